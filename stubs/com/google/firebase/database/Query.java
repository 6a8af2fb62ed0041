// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which is
// not served by any registry reachable here. Only the members the project calls.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A place in the tree to listen to, with its children optionally ordered by one child's value.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        database.listen(path, orderBy, listener, true);
    }

    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        database.listen(path, orderBy, listener, false);
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    public Query orderByChild(@NonNull String path) {
        return new Query(database, this.path, path);
    }
}
