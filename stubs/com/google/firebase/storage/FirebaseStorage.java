// Stand-in for the Firebase Storage client (com.google.firebase:firebase-storage), which is not
// served by any registry reachable here. Only the members the project calls.
package com.google.firebase.storage;

/**
 * Keeps uploaded files under (java.io.tmpdir)/cpplanner-storage/.
 */
public class FirebaseStorage {
    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
