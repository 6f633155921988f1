// Stand-in for the Firebase realtime database client: a reference whose value comes from /realtime-db.properties.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Properties data = new Properties();
        String problem = "No value at " + path;
        try (InputStream in = DatabaseReference.class.getResourceAsStream("/realtime-db.properties")) {
            if (in == null) {
                throw new IOException("No /realtime-db.properties");
            }
            data.load(in);
        } catch (IOException e) {
            problem = e.getMessage();
        }
        final String value = data.getProperty(path);
        final String message = problem;
        // Calls back only once, and reports a missing value through onCancelled, while the library
        // keeps calling on each change and gives an empty snapshot.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (value != null) {
                listener.onDataChange(new DataSnapshot(value));
            } else {
                listener.onCancelled(new DatabaseError(message));
            }
        });
        return listener;
    }
}
