// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which is
// not served by any registry reachable here. Only the members the project calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * One in-memory database per process. The tree is null when empty; otherwise every inner node is an
 * unmodifiable map of children (in key order) and every leaf is a value (the app stores Strings).
 * A write builds new maps along its path and never changes a map already made, so a snapshot can
 * keep the node it was given. If the system property "cpplanner.database" names a JSON file, the
 * tree starts as that file's content (numbers and booleans as their string form).
 */
public class FirebaseDatabase {

    /**
     * Firebase's key order: keys that are 32-bit integers first, by value, then the others as strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = intKey(a);
            Long y = intKey(b);
            if (x != null && y != null) {
                int c = Long.compare(x, y);
                return c != 0 ? c : Integer.compare(a.length(), b.length());
            }
            if (x != null) {
                return -1;
            }
            if (y != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("cpplanner.database");
            if (file != null) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    instance.root = fromJson(JsonParser.parseReader(reader));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read the database file " + file, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized Object read(List<String> path) {
        return nodeAt(root, path);
    }

    /**
     * Puts node (null deletes) at path, prunes parents left empty and tells the live listeners whose
     * data changed.
     */
    synchronized void write(List<String> path, Object node) {
        Object oldRoot = root;
        root = setAt(root, path, 0, node);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.once || !related(registration.path, path)) {
                continue;
            }
            Object after = nodeAt(root, registration.path);
            if (!Objects.equals(nodeAt(oldRoot, registration.path), after)) {
                raise(registration, after);
            }
        }
    }

    synchronized void listen(List<String> path, String orderBy, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, orderBy, listener, once);
        registrations.add(registration);
        raise(registration, nodeAt(root, path));
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.path.equals(path)) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Delivers the data as it is now on the main looper, unless the registration has been removed by
     * then. A single-value registration ends with its delivery.
     */
    private void raise(final Registration registration, Object node) {
        String key = registration.path.isEmpty() ? null : registration.path.get(registration.path.size() - 1);
        final DataSnapshot snapshot = new DataSnapshot(key, node, registration.orderBy);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                    if (registration.once) {
                        registrations.remove(registration);
                    }
                }
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object setAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(index);
        Object child = setAt(children.get(key), path, index + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableMap(children);
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static Object fromJson(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        Map<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) {
                    children.put(String.valueOf(i), child);
                }
            }
        } else {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) {
                    children.put(entry.getKey(), child);
                }
            }
        }
        return children.isEmpty() ? null : Collections.unmodifiableMap(children);
    }

    private static Long intKey(String key) {
        if (!key.matches("-?[0-9]{1,10}")) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? value : null;
    }

    private static class Registration {
        final List<String> path;
        final String orderBy;
        final ValueEventListener listener;
        final boolean once;

        Registration(List<String> path, String orderBy, ValueEventListener listener, boolean once) {
            this.path = path;
            this.orderBy = orderBy;
            this.listener = listener;
            this.once = once;
        }
    }
}
