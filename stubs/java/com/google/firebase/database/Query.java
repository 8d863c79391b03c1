// Stand-in for Firebase Realtime Database's Query: evaluated on the local tree when a listener asks
// for it. Children are ordered by the orderByChild value (Firebase order: missing, false, true,
// numbers, strings, objects; ties by key) or by key, then filtered by equalTo, then cut by
// limitToLast.
package com.google.firebase.database;

import com.google.firebase.LocalStore;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final JsonElement equal;
    private final int limitLast;

    Query(FirebaseDatabase db, List<String> path, String orderBy, JsonElement equal, int limitLast) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
        this.limitLast = limitLast;
    }

    /**
     * Firebase throws when a query gets a second orderBy; here the later child replaces the
     * earlier one.
     */
    public Query orderByChild(String child) {
        return new Query(db, path, child, equal, limitLast);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, new JsonPrimitive(value), limitLast);
    }

    public Query equalTo(boolean value) {
        return new Query(db, path, orderBy, new JsonPrimitive(value), limitLast);
    }

    /**
     * Firebase throws for a limit below 1 or a second limit; here 0 empties the result.
     */
    public Query limitToLast(int limit) {
        return new Query(db, path, orderBy, equal, limit);
    }

    /**
     * The snapshot is taken now; the listener gets it on the main looper.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = snapshot();
        LocalStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    DataSnapshot snapshot() {
        JsonElement node = db.read(path);
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        if (node == null || !node.isJsonObject()) {
            return new DataSnapshot(key, node);
        }
        List<Map.Entry<String, JsonElement>> children = new ArrayList<>(node.getAsJsonObject().entrySet());
        children.sort((a, b) -> {
            int c = compare(sortValue(a), sortValue(b));
            // Ties and key order use plain string order of keys; Firebase sorts keys that parse as
            // 32-bit integers first, numerically, ahead of all other keys.
            return c != 0 ? c : a.getKey().compareTo(b.getKey());
        });
        if (equal != null) {
            children.removeIf(e -> compare(sortValue(e), equal) != 0);
        }
        if (limitLast >= 0 && children.size() > limitLast) {
            children = children.subList(children.size() - limitLast, children.size());
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> e : children) {
            result.add(e.getKey(), e.getValue());
        }
        return new DataSnapshot(key, result.size() == 0 ? null : result);
    }

    private JsonElement sortValue(Map.Entry<String, JsonElement> child) {
        if (orderBy == null) return new JsonPrimitive(child.getKey());
        JsonElement v = child.getValue();
        for (String s : FirebaseDatabase.join(new ArrayList<String>(), orderBy)) {
            v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(s) : null;
        }
        return v;
    }

    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (!e.isJsonPrimitive()) return 5;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean() ? 2 : 1;
        return p.isNumber() ? 3 : 4;
    }

    private static int compare(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (ra == 4) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }
}
