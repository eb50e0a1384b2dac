// Stand-in for the Firebase Realtime Database client: the listener that a read reports to.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
