// Stand-in for Firebase Auth's TwitterAuthProvider: wraps a Twitter access token as a credential;
// the local FirebaseAuth keeps one account per token.
package com.google.firebase.auth;

public class TwitterAuthProvider {
    private TwitterAuthProvider() {
    }

    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential("twitter", token);
    }
}
