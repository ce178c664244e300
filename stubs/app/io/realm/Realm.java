/*
 * Stand-in for Realm's Android database (io.realm), written for this app: Realm's core is a native
 * library built for Android devices and needs its Gradle bytecode transformer, so it can't run on
 * the JVM under Robolectric. Only the members the app calls are here. Every instance shares one
 * in-memory store for the process; rows are copied on insert and read back by reflection.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    /** The rows of each model class, in insertion order. */
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    /** Told after every transaction; RealmRecyclerViewAdapter registers here. */
    static final List<Runnable> LISTENERS = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        for (Runnable listener : new ArrayList<>(LISTENERS)) {
            listener.run();
        }
    }

    /**
     * Stores a copy of the object, replacing the row with the same @PrimaryKey value if there is
     * one, so later changes to the object don't reach the store.
     */
    public void insertOrUpdate(RealmObject object) {
        RealmObject copy = copy(object);
        List<RealmObject> rows = rows(object.getClass());
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                for (int i = 0; i < rows.size(); i++) {
                    if (Objects.equals(value(rows.get(i), field.getName()), value(copy, field.getName()))) {
                        rows.set(i, copy);
                        return;
                    }
                }
            }
        }
        rows.add(copy);
    }

    public void close() {
    }

    static List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> rows = STORE.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            STORE.put(clazz, rows);
        }
        return rows;
    }

    static Object value(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + row.getClass().getName(), e);
        }
    }

    private static RealmObject copy(RealmObject object) {
        try {
            RealmObject copy = object.getClass().getDeclaredConstructor().newInstance();
            for (Field field : object.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't copy " + object.getClass().getName(), e);
        }
    }
}
