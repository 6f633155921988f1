// Stand-in for the Firebase realtime database client: a data snapshot.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    public DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        // This is a plain cast, so another type throws ClassCastException, while the library
        // converts the value or throws DatabaseException.
        return type.cast(value);
    }
}
