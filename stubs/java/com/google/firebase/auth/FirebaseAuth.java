// Stand-in for Firebase Auth's FirebaseAuth: plain local sign-in. Accounts are kept in auth.json
// in the store folder (com.google.firebase.LocalStore) under their sign-in id (the email, or
// "twitter:<token>" for a Twitter credential, which signs in or creates its account without further
// check) with uid, email and SHA-256 of the password. The sign-in lasts as long as the process.
// Results and auth-state callbacks arrive on the main looper.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.LocalStore;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        JsonObject json = LocalStore.readJson("auth.json");
        JsonObject account = accounts(json).getAsJsonObject(email);
        if (account == null) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (!account.has("password") || !hash(password).equals(account.get("password").getAsString())) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        return signedIn(null, account);
    }

    /**
     * Creates the account and signs it in, as Firebase does.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        JsonObject json = LocalStore.readJson("auth.json");
        if (accounts(json).has(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        JsonObject account = newAccount(json, email);
        account.addProperty("email", email);
        account.addProperty("password", hash(password));
        return signedIn(json, account);
    }

    /**
     * Signs in the provider's account for this token, creating it the first time.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        JsonObject json = LocalStore.readJson("auth.json");
        String id = credential.provider + ":" + credential.token;
        JsonObject account = accounts(json).getAsJsonObject(id);
        return account != null ? signedIn(null, account) : signedIn(json, newAccount(json, id));
    }

    private static JsonObject newAccount(JsonObject json, String id) {
        StringBuilder uid = new StringBuilder();
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 28; i++) uid.append(chars.charAt(random.nextInt(chars.length())));
        JsonObject account = new JsonObject();
        account.addProperty("uid", uid.toString());
        accounts(json).add(id, account);
        return account;
    }

    private static FirebaseUser user(JsonObject account) {
        return new FirebaseUser(account.get("uid").getAsString(),
                account.has("email") ? account.get("email").getAsString() : null);
    }

    /**
     * As with Firebase, the listener is also called once right after it is added.
     */
    public void addAuthStateListener(@NonNull final AuthStateListener listener) {
        listeners.add(listener);
        LocalStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Saves the accounts first when json, which holds them, has a new one; null: nothing to save. */
    private Task<AuthResult> signedIn(JsonObject json, JsonObject account) {
        try {
            if (json != null) {
                LocalStore.writeJson("auth.json", json);
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        currentUser = user(account);
        notifyListeners();
        return Tasks.forResult(new AuthResult() {
        });
    }

    private void notifyListeners() {
        for (final AuthStateListener listener : new ArrayList<>(listeners)) {
            LocalStore.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            });
        }
    }

    private static JsonObject accounts(JsonObject json) {
        if (!json.has("accounts")) {
            json.add("accounts", new JsonObject());
        }
        return json.getAsJsonObject("accounts");
    }

    private static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }
}
