/*
 * Stand-in for Realm's Java API (io.realm.RealmQuery), written for this project: an in-memory
 * object store, no native code. Conditions join with AND unless or() stands between them (AND
 * binds tighter); beginGroup/endGroup bracket them. sort and limit apply in the order they are
 * called, as in Realm. Field names are the Java field names of the entity class.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public class RealmQuery<E> {

    private static final ObjectStore STORE = ObjectStore.INSTANCE;

    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    // Each group is a list of OR alternatives, each alternative a list of AND conditions.
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private final List<UnaryOperator<List<E>>> descriptors = new ArrayList<>();

    RealmQuery(Class<E> clazz, Supplier<List<E>> source) {
        this.clazz = clazz;
        this.source = source;
        beginGroup();
    }

    /**
     * Only a field declared on the class itself is found. A linked path such as "owner.name",
     * which Realm queries accept, throws IllegalArgumentException here.
     */
    private Field field(String name, Object value) {
        Field f = STORE.field(clazz, name);
        if (value != null && ObjectStore.kind(f.getType()) != ObjectStore.kind(value.getClass())) {
            throw new IllegalArgumentException("Field '" + name + "': type mismatch. Was " + f.getType().getSimpleName()
                    + ", compared with " + value.getClass().getSimpleName() + ".");
        }
        return f;
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private RealmQuery<E> equal(String fieldName, Object value, boolean wanted) {
        Field f = field(fieldName, value);
        return add(o -> {
            Object v = ObjectStore.get(f, o);
            boolean same = v == null || value == null ? v == value : ObjectStore.compare(v, value) == 0;
            return same == wanted;
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return equal(fieldName, value, false);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return equal(fieldName, value, false);
    }

    public RealmQuery<E> isNull(String fieldName) {
        Field f = field(fieldName, null);
        return add(o -> ObjectStore.get(f, o) == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        Field f = field(fieldName, null);
        return add(o -> ObjectStore.get(f, o) != null);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        Field f = field(fieldName, value);
        return add(o -> {
            Object v = ObjectStore.get(f, o);
            return v != null && ObjectStore.compare(v, value) < 0;
        });
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) throw new IllegalStateException("endGroup() without a matching beginGroup().");
        List<List<Predicate<Object>>> group = complete(groups.pop());
        return add(o -> matches(group, o));
    }

    public RealmQuery<E> or() {
        List<List<Predicate<Object>>> group = groups.peek();
        if (group.get(group.size() - 1).isEmpty()) throw new IllegalStateException("Missing left-hand side of OR.");
        group.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[] {fieldName}, new Sort[] {sortOrder});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        java.util.Comparator<E> order = STORE.order(clazz, fieldNames, sortOrders);
        descriptors.add(list -> {
            list.sort(order);
            return list;
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        descriptors.add(list -> new ArrayList<>(list.subList(0, (int) Math.min(limit, list.size()))));
        return this;
    }

    private static List<List<Predicate<Object>>> complete(List<List<Predicate<Object>>> group) {
        if (group.size() > 1 && group.get(group.size() - 1).isEmpty()) {
            throw new IllegalStateException("Missing right-hand side of OR.");
        }
        return group;
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object o) {
        for (List<Predicate<Object>> alternative : group) {
            if (alternative.stream().allMatch(condition -> condition.test(o))) return true;
        }
        return false;
    }

    private List<E> run() {
        if (groups.size() != 1) throw new IllegalStateException("Missing endGroup().");
        List<List<Predicate<Object>>> root = complete(groups.peek());
        List<E> result = new ArrayList<>();
        for (E o : source.get()) if (matches(root, o)) result.add(o);
        for (UnaryOperator<List<E>> descriptor : descriptors) result = descriptor.apply(result);
        return result;
    }

    /**
     * The objects are matched once, when this runs, and the results get only that list, while
     * Realm's RealmResults are live and follow later changes to the data.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, run());
    }

    public E findFirst() {
        List<E> result = run();
        return result.isEmpty() ? null : result.get(0);
    }
}
