// Stand-in for Firebase Realtime Database's FirebaseDatabase: one local JSON tree kept in memory and
// saved to database.json in the store folder (com.google.firebase.LocalStore) after every write.
package com.google.firebase.database;

import com.google.firebase.LocalStore;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    /**
     * Maps objects to the tree and back by their fields, leaving out @Exclude ones.
     */
    static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private static FirebaseDatabase instance;
    private JsonObject root;

    private FirebaseDatabase() {
        root = LocalStore.readJson("database.json");
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join(new ArrayList<String>(), path));
    }

    /**
     * Paths may carry leading, trailing or double slashes ("/logos/" + key + "/likes").
     */
    static List<String> join(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String s : path.split("/")) {
            if (!s.isEmpty()) result.add(s);
        }
        return result;
    }

    /**
     * A copy of the node at path, or null when nothing is stored there.
     */
    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String s : path) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(s);
        }
        return node == null ? null : node.deepCopy();
    }

    /**
     * Replaces the node at path; null (or an empty object) removes it, as in Firebase.
     */
    synchronized void write(List<String> path, Object value) throws IOException {
        JsonElement json = value == null ? null : prune(GSON.toJsonTree(value));
        if (path.isEmpty()) {
            root = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } else {
            JsonObject node = root;
            for (String s : path.subList(0, path.size() - 1)) {
                JsonElement child = node.get(s);
                if (child == null || !child.isJsonObject()) {
                    child = new JsonObject();
                    node.add(s, child);
                }
                node = child.getAsJsonObject();
            }
            if (json == null) {
                node.remove(path.get(path.size() - 1));
            } else {
                node.add(path.get(path.size() - 1), json);
            }
            prune(root);
        }
        LocalStore.writeJson("database.json", root);
    }

    /**
     * Drops nulls and empty objects; gives null when nothing is left.
     */
    private static JsonElement prune(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Iterator<Map.Entry<String, JsonElement>> it = e.getAsJsonObject().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, JsonElement> entry = it.next();
                JsonElement v = prune(entry.getValue());
                if (v == null) {
                    it.remove();
                } else {
                    entry.setValue(v);
                }
            }
            return e.getAsJsonObject().size() == 0 ? null : e;
        }
        return e;
    }

    /**
     * The plain Java value Firebase hands out: HashMap, ArrayList, Boolean, Long (whole numbers),
     * Double or String.
     */
    static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) e) list.add(toJava(item));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            String s = p.getAsString();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException ex) {
                double d = Double.parseDouble(s);
                return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
            }
        }
        return p.getAsString();
    }
}
