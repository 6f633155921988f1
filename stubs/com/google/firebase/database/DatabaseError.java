// Stand-in for the Firebase realtime database client: a read error.
package com.google.firebase.database;

public class DatabaseError {
    final String message;

    public DatabaseError(String message) {
        this.message = message;
    }
}
