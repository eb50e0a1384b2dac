// Stand-in for the Firebase Realtime Database client: a path into the JSON file that FirebaseDatabase names.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    /** The listeners added and not removed, with the path each listens to. */
    private static final Map<ValueEventListener, String> LISTENING = new HashMap<>();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Reads the node at this path and hands it to onDataChange on the main thread, unless the listener
     * has been removed by then. A failed read cancels the listener, which removes it.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        LISTENING.put(listener, path);
        try {
            Object node = new JSONTokener(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("firebase.database.file"))), StandardCharsets.UTF_8)).nextValue();
            String key = null;
            for (String part : path.split("/")) {
                if (part.isEmpty()) continue;
                key = part;
                if (node instanceof JSONObject) {
                    node = ((JSONObject) node).opt(part);
                } else if (node instanceof JSONArray && part.matches("\\d+")) {
                    node = ((JSONArray) node).opt(Integer.parseInt(part));
                } else {
                    node = null;
                }
            }
            final DataSnapshot snapshot = new DataSnapshot(key, node);
            main.post(() -> {
                if (path.equals(LISTENING.get(listener))) listener.onDataChange(snapshot);
            });
        } catch (Exception e) {
            main.post(() -> {
                if (LISTENING.remove(listener, path)) listener.onCancelled(new DatabaseError());
            });
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENING.remove(listener, path);
    }
}
