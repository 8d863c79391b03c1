// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the local tree
// (FirebaseDatabase). Writes are saved at once; their callbacks run on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LocalStore;

import java.util.List;
import java.util.Random;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastTime;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, null, -1);
    }

    /**
     * Firebase throws on a path holding '.', '#', '$', '[' or ']'; this stub checks nothing and
     * only splits on slashes.
     */
    public DatabaseReference child(String childPath) {
        return new DatabaseReference(db, FirebaseDatabase.join(path, childPath));
    }

    /**
     * A child with a new 20-character key: 8 characters of the time, then 12 random ones
     * (incremented within the same millisecond), so keys sort by creation time.
     */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (lastRandom) {
            long now = System.currentTimeMillis();
            boolean sameTime = now == lastTime;
            lastTime = now;
            for (int i = 7; i >= 0; i--) {
                key[i] = PUSH_CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            if (!sameTime) {
                for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
            } else {
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
                if (i >= 0) lastRandom[i]++;
            }
            for (int i = 0; i < 12; i++) key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return child(new String(key));
    }

    public Task<Void> setValue(Object value) {
        try {
            db.write(path, value);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public void setValue(Object value, final CompletionListener listener) {
        DatabaseError error = null;
        try {
            db.write(path, value);
        } catch (Exception e) {
            error = new DatabaseError(e.getMessage());
        }
        final DatabaseError result = error;
        LocalStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(result, DatabaseReference.this);
            }
        });
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    /**
     * Firebase gives the location's full https URL; this stub gives local:/ followed by the joined
     * path.
     */
    @Override
    public String toString() {
        return "local:/" + String.join("/", path);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }
}
