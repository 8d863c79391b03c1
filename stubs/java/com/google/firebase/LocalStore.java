// Not a Firebase class: the local folder shared by the stand-ins for Firebase Realtime Database,
// Storage and Auth. The folder comes from the system property "firebase.stub.dir" (default
// <java.io.tmpdir>/firebase-stub); when it is empty it is filled from the seed folder given by
// "firebase.stub.seed" (default stubs/firebase-data). It holds database.json (the whole tree),
// storage/<path> (stored files) and auth.json (accounts and the signed-in user).
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class LocalStore {
    private static File dir;

    private LocalStore() {
    }

    public static synchronized File dir() {
        if (dir == null) {
            dir = new File(System.getProperty("firebase.stub.dir",
                    new File(System.getProperty("java.io.tmpdir"), "firebase-stub").getPath()));
            String[] names = dir.list();
            if (names == null || names.length == 0) {
                File seed = new File(System.getProperty("firebase.stub.seed", "stubs/firebase-data"));
                try {
                    if (seed.isDirectory()) copyTree(seed, dir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            dir.mkdirs();
        }
        return dir;
    }

    private static void copyTree(File from, File to) throws IOException {
        to.mkdirs();
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copyTree(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Reads a JSON object file of the store folder; a missing file gives an empty object.
     */
    public static JsonObject readJson(String name) {
        File file = new File(dir(), name);
        try {
            if (file.exists()) {
                JsonElement e = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (e.isJsonObject()) return e.getAsJsonObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new JsonObject();
    }

    public static void writeJson(String name, JsonObject json) throws IOException {
        Files.write(new File(dir(), name).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Callbacks run on the main looper, as Firebase delivers them.
     */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
