// Stand-in for Firebase Storage's StorageReference: a path under storage/ in the local store
// folder. Uploads and downloads are file copies; download URLs are http URLs of the local server
// (system property "firebase.storage.url", set by stubs.server.LocalServer), or file:// URIs when
// it is not running.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LocalStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        StringBuilder sb = new StringBuilder(path);
        for (String s : childPath.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return new StorageReference(bucket, sb.toString());
    }

    private File file() {
        return new File(new File(LocalStore.dir(), "storage"), path);
    }

    /**
     * Unlike Firebase, which uploads in the background, the file is copied before this returns, so
     * the task has already finished when listeners are added.
     */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        UploadTask task = new UploadTask();
        try {
            File target = file();
            target.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.finish(new UploadTask.TaskSnapshot(target.length(), new StorageMetadata(metadata.contentType, this)));
        } catch (Exception e) {
            task.fail(e);
        }
        return task;
    }

    /**
     * As with putFile, the copy happens before this returns, unlike Firebase's background
     * download.
     */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            if (!file().isFile()) {
                throw new FileNotFoundException("Object does not exist at location.");
            }
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.finish(new FileDownloadTask.TaskSnapshot(this));
        } catch (Exception e) {
            task.fail(e);
        }
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location."));
        }
        String host = System.getProperty("firebase.storage.url");
        return Tasks.forResult(host != null ? Uri.parse(host + path) : Uri.fromFile(file));
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
