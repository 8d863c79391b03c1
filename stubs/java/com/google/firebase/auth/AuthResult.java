// Stand-in for Firebase Auth's AuthResult: the result of a local sign-in (see FirebaseAuth); the
// app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
