/*
 * Stand-in for Realm's Java API (io.realm), written for this project: an in-memory object store, no
 * native code. ObjectStore is the one store of the process: a table per entity class holding the
 * stored (managed) objects themselves, write transactions with rollback, deep copies by @PrimaryKey.
 * Fields are the Java fields of the entity classes (static and transient ones are not stored).
 */
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class ObjectStore {

    static final ObjectStore INSTANCE = new ObjectStore();
    static final int UNMANAGED = 0, MANAGED = 1, DELETED = 2;

    private static final class Meta {
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;
    }

    /**
     * Stored objects are plain Java objects kept here as they are, so assigning a field on one
     * changes the store at once, even outside a write transaction, where Realm's managed objects
     * throw IllegalStateException from their setters; only rolling back a transaction that was
     * open at the time undoes such a change.
     */
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final Map<Class<?>, Meta> metas = new ConcurrentHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    // State at beginTransaction, put back by rollback.
    private Map<Class<?>, List<RealmObject>> savedTables;
    private IdentityHashMap<RealmObject, Object[]> savedFields;
    private IdentityHashMap<RealmList<?>, Object[]> savedLists;

    private Meta meta(Class<?> type) {
        return metas.computeIfAbsent(type, c -> {
            Meta m = new Meta();
            for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    // Every instance field except static and transient ones is stored and copied,
                    // including a field marked @Ignore, which Realm leaves out of the database and
                    // out of its copies.
                    if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    m.fields.add(f);
                    m.byName.putIfAbsent(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) m.primaryKey = f;
                }
            }
            return m;
        });
    }

    Field field(Class<?> type, String name) {
        Field f = meta(type).byName.get(name);
        if (f == null) {
            throw new IllegalArgumentException("Illegal Argument: '" + type.getSimpleName() + "' has no property: '" + name + "'");
        }
        return f;
    }

    boolean hasPrimaryKey(Class<?> type) {
        return meta(type).primaryKey != null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + f, e);
        }
    }

    private static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot write " + f, e);
        }
    }

    private static Class<?> elementClass(Field f) {
        Type t = f.getGenericType();
        if (t instanceof ParameterizedType) {
            Type a = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (a instanceof Class) return (Class<?>) a;
        }
        return Object.class;
    }

    // Comparison of two non-null values of one kind (numbers of any width, strings, booleans, dates).
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            boolean real = x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float;
            return real ? Double.compare(x.doubleValue(), y.doubleValue()) : Long.compare(x.longValue(), y.longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    static Object kind(Class<?> c) {
        if (c.isPrimitive()) return c == boolean.class ? Boolean.class : Number.class;
        return Number.class.isAssignableFrom(c) ? Number.class : c;
    }

    // Realm's sort: ascending puts null first, descending last; ties keep their order.
    <E> Comparator<E> order(Class<?> type, String[] names, Sort[] orders) {
        if (names.length == 0 || names.length != orders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        Comparator<E> result = null;
        for (int i = 0; i < names.length; i++) {
            Field f = field(type, names[i]);
            Object kind = kind(f.getType());
            if (kind != Number.class && kind != String.class && kind != Boolean.class && kind != java.util.Date.class) {
                throw new IllegalArgumentException("Field '" + names[i] + "' cannot be used for sorting.");
            }
            Comparator<E> one = Comparator.comparing(o -> get(f, o), Comparator.nullsFirst(ObjectStore::compare));
            if (orders[i] == Sort.DESCENDING) one = one.reversed();
            result = result == null ? one : result.thenComparing(one);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> type) {
        List<RealmObject> table = tables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table);
    }

    void checkWrite(String message) {
        if (!writeLock.isHeldByCurrentThread()) throw new IllegalStateException(message);
    }

    // copyToRealm (update false) and copyToRealmOrUpdate (update true), deep: links and lists too.
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copy(E source, boolean update, Map<RealmObject, RealmObject> done) {
        if (source == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (source.state == MANAGED) return source;
        if (source.state == DELETED) throw new IllegalArgumentException("Only valid managed objects can be copied into Realm.");
        RealmObject target = done.get(source);
        if (target != null) return (E) target;
        checkWrite("Cannot modify managed objects outside of a write transaction.");
        Class<?> type = source.getClass();
        Meta m = meta(type);
        if (m.primaryKey != null) {
            Object key = get(m.primaryKey, source);
            for (RealmObject o : tables.getOrDefault(type, List.of())) {
                if (Objects.equals(get(m.primaryKey, o), key)) target = o;
            }
            if (target != null && !update) {
                throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + key + " .");
            }
        }
        if (target == null) {
            target = newInstance(type);
            target.state = MANAGED;
            tables.computeIfAbsent(type, k -> new ArrayList<>()).add(target);
        }
        done.put(source, target);
        for (Field f : m.fields) {
            Object value = get(f, source);
            if (value instanceof RealmObject) {
                value = copy((RealmObject) value, update, done);
            } else if (RealmList.class.isAssignableFrom(f.getType())) {
                Object current = get(f, target);
                RealmList<Object> list = current instanceof RealmList && ((RealmList<?>) current).clazz != null
                        ? (RealmList<Object>) current : new RealmList<>((Class<Object>) elementClass(f));
                List<Object> items = new ArrayList<>();
                if (value != null) {
                    for (Object item : (List<?>) value) {
                        items.add(item instanceof RealmObject ? copy((RealmObject) item, update, done) : item);
                    }
                }
                list.restore(items);
                value = list;
            }
            set(f, target, value);
        }
        return (E) target;
    }

    // copyFromRealm: an unmanaged deep copy of a stored object, its links and lists too.
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E detach(E source, Map<RealmObject, RealmObject> done) {
        if (source.state != MANAGED) throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        RealmObject target = done.get(source);
        if (target != null) return (E) target;
        target = newInstance(source.getClass());
        done.put(source, target);
        for (Field f : meta(source.getClass()).fields) {
            Object value = get(f, source);
            if (value instanceof RealmObject) {
                value = detach((RealmObject) value, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (List<?>) value) list.add(item instanceof RealmObject ? detach((RealmObject) item, done) : item);
                value = list;
            }
            set(f, target, value);
        }
        return (E) target;
    }

    // What a managed RealmList does with an added object: objects with a primary key are upserted.
    @SuppressWarnings("unchecked")
    <E> E adopt(E item) {
        if (!(item instanceof RealmObject)) return item;
        RealmObject o = (RealmObject) item;
        return (E) copy(o, hasPrimaryKey(o.getClass()), new IdentityHashMap<>());
    }

    private static RealmObject newInstance(Class<?> type) {
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return (RealmObject) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an instance of " + type.getName(), e);
        }
    }

    // Deletes the object and, as Realm does, the links and list entries that point to it.
    synchronized void delete(RealmObject o) {
        checkWrite("Cannot modify managed objects outside of a write transaction.");
        if (o.state == UNMANAGED) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (o.state == DELETED) throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        tables.get(o.getClass()).removeIf(x -> x == o);
        o.state = DELETED;
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject owner : table) {
                for (Field f : meta(owner.getClass()).fields) {
                    Object value = get(f, owner);
                    if (value == o) set(f, owner, null);
                    else if (value instanceof RealmList) ((RealmList<?>) value).removeIf(x -> x == o);
                }
            }
        }
    }

    /** Empties every table: a database in another folder (another app install) starts empty. */
    synchronized void clear() {
        tables.clear();
    }

    void begin() {
        writeLock.lock();
        synchronized (this) {
            savedTables = new LinkedHashMap<>();
            savedFields = new IdentityHashMap<>();
            savedLists = new IdentityHashMap<>();
            tables.forEach((type, table) -> {
                savedTables.put(type, new ArrayList<>(table));
                List<Field> fields = meta(type).fields;
                for (RealmObject o : table) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = get(fields.get(i), o);
                        if (values[i] instanceof RealmList) savedLists.put((RealmList<?>) values[i], ((RealmList<?>) values[i]).toArray());
                    }
                    savedFields.put(o, values);
                }
            });
        }
    }

    // Commit checks what Realm's setters check at once: links and lists of stored objects hold
    // valid stored objects only. A list field set to another list gets its content, as in Realm.
    @SuppressWarnings("unchecked")
    synchronized void commit() {
        try {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject o : table) {
                    List<Field> fields = meta(o.getClass()).fields;
                    Object[] saved = savedFields.get(o);
                    for (int i = 0; i < fields.size(); i++) {
                        Field f = fields.get(i);
                        Object value = get(f, o);
                        if (value instanceof RealmObject) {
                            checkValid((RealmObject) value);
                        } else if (RealmList.class.isAssignableFrom(f.getType())) {
                            RealmList<Object> list = (RealmList<Object>) value;
                            if (list == null || list.clazz == null) {
                                RealmList<Object> managed = saved != null && saved[i] instanceof RealmList
                                        ? (RealmList<Object>) saved[i] : new RealmList<>((Class<Object>) elementClass(f));
                                managed.restore(list == null ? List.of() : new ArrayList<>(list));
                                set(f, o, managed);
                                list = managed;
                            }
                            for (Object item : list) if (item instanceof RealmObject) checkValid((RealmObject) item);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            rollback();
            throw e;
        }
        end();
    }

    private static void checkValid(RealmObject o) {
        if (o.state != MANAGED) throw new IllegalArgumentException("'value' is not a valid managed object.");
    }

    synchronized void rollback() {
        for (List<RealmObject> table : tables.values()) for (RealmObject o : table) o.state = DELETED;
        tables.clear();
        tables.putAll(savedTables);
        savedFields.forEach((o, values) -> {
            o.state = MANAGED;
            List<Field> fields = meta(o.getClass()).fields;
            for (int i = 0; i < values.length; i++) set(fields.get(i), o, values[i]);
        });
        savedLists.forEach((list, items) -> list.restore(Arrays.asList(items)));
        end();
    }

    private void end() {
        savedTables = null;
        savedFields = null;
        savedLists = null;
        writeLock.unlock();
    }
}
