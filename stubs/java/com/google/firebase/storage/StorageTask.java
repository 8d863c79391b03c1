// Stand-in for Firebase Storage's StorageTask, the base of UploadTask and FileDownloadTask: the
// local copy is done when the task is made, so listeners are only told the outcome, on the main
// looper. A local copy never pauses, so paused listeners are never called.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.LocalStore;

public abstract class StorageTask<S> {
    private final TaskCompletionSource<S> source = new TaskCompletionSource<>();
    private S snapshot;

    void finish(S snapshot) {
        this.snapshot = snapshot;
        source.setResult(snapshot);
    }

    void fail(Exception e) {
        source.setException(e);
    }

    public StorageTask<S> addOnSuccessListener(OnSuccessListener<? super S> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    public StorageTask<S> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    /**
     * Called once with the finished snapshot (all bytes transferred).
     */
    public StorageTask<S> addOnProgressListener(final OnProgressListener<? super S> listener) {
        final S s = snapshot;
        if (s != null) {
            LocalStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(s);
                }
            });
        }
        return this;
    }

    public StorageTask<S> addOnPausedListener(OnPausedListener<? super S> listener) {
        return this;
    }
}
