// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which is
// not served by any registry reachable here. Only the members the project calls.
package com.google.firebase.database;

/**
 * Thrown for a path the database can't hold, and handed out by DatabaseError.toException().
 */
public class DatabaseException extends RuntimeException {

    DatabaseException(String message) {
        super(message);
    }
}
