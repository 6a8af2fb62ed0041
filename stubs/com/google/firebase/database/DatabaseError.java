// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which is
// not served by any registry reachable here. Only the members the project calls.
package com.google.firebase.database;

/**
 * The in-memory database never cancels a listener, so nothing here makes one; the type exists for
 * the listeners' onCancelled.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
