// Stand-in for Realm (its native library cannot load on a JVM): one in-memory store per configuration
// name, shared by every instance in the process, kept in a JSON file of that name in the app's files
// directory, written on each commit and read when first opened after its last instance was closed.
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Realm {
    private static File directory;
    private static final Map<String, Realm> STORES = new HashMap<>();

    private final File file;
    private int instances;
    final List<RealmObject> rows = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(File file) {
        this.file = file;
    }

    /** Starts the process's Realm: later stores live in the app's files directory. */
    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
        STORES.clear();
    }

    /** Each store is opened with its own configuration, so the default is not kept. */
    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    /**
     * One store object is shared by every thread in this stub, unlike Realm, whose instances are
     * confined to the thread that opened them.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = STORES.get(configuration.name);
        if (realm == null) {
            if (directory == null) throw new IllegalStateException("Call Realm.init(Context) first");
            realm = new Realm(new File(directory, configuration.name));
            realm.load();
            STORES.put(configuration.name, realm);
        }
        realm.instances++;
        return realm;
    }

    /** Gives back one instance; closing the last one closes the store. */
    public void close() {
        synchronized (Realm.class) {
            if (--instances == 0) STORES.remove(file.getName());
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * No write transaction is checked in this stub, unlike Realm, which throws
     * IllegalStateException when an object is created outside one.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            object.realm = this;
            rows.add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " cannot be created", e);
        }
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        save();
    }

    /**
     * If execute throws, rows it created stay in memory though nothing is saved, whereas Realm
     * cancels the transaction and discards them.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    private void save() {
        try {
            JSONArray array = new JSONArray();
            for (RealmObject row : rows) {
                JSONObject object = new JSONObject().put("class", row.getClass().getName());
                for (Field f : row.getClass().getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    object.put(f.getName(), f.get(row) == null ? JSONObject.NULL : f.get(row));
                }
                array.put(object);
            }
            Files.write(file.toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }

    private void load() {
        if (!file.exists()) return;
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                RealmObject row = createObject(Class.forName(object.getString("class")).asSubclass(RealmObject.class));
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (key.equals("class")) continue;
                    Field f = row.getClass().getDeclaredField(key);
                    f.setAccessible(true);
                    Object value = object.get(key);
                    if (value == JSONObject.NULL) value = null;
                    else if (f.getType() == int.class) value = ((Number) value).intValue();
                    else if (f.getType() == long.class) value = ((Number) value).longValue();
                    f.set(row, value);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
