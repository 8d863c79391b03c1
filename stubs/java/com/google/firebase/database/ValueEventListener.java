// Stand-in for Firebase Realtime Database's ValueEventListener: called on the main looper with a
// snapshot of the local store (see Query).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
