/*
 * Null-tolerant list, set and map helpers: a null collection behaves as empty, a bad index yields
 * null or false, and list results are new ArrayLists the caller may change. Many public methods
 * only forward to another, so the behaviour lives in a few bodies such as getOrNull, distinctBy,
 * map and findFirst. The nested interfaces are the callbacks these helpers take.
 */
package com.talnodex.util;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {

    /**
     * Callback used by map, distinctBy, filterByKeys and mapToSet to turn an item into a value or
     * key.
     */
    public interface Mapper<T, R> {
        R map(T t);
    }

    public interface Transformer<T> {
        T transform(T from);
    }

    public interface Predicate<T> {
        boolean test(T t);
    }

    public interface IndexedConsumer<T> {
        void accept(T t, int index);
    }

    /**
     * Has the same shape as Matcher2 but is a separate type: indexOf takes this one, findFirst and
     * find take Matcher2, and an instance of one cannot be passed where the other is expected.
     */
    public interface Matcher<T, K> {
        boolean matches(T t, K key);
    }

    public interface Matcher2<T, K> {
        boolean matches(T t, K key);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    /**
     * Only null or zero length counts as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(Collection<?> collection) {
        return size(collection);
    }

    public static boolean isValidIndex(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static boolean isValidIndex(float[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    /**
     * A null element and a missing one both give null, so the result cannot tell them apart.
     */
    public static <T> T getOrNull(List<T> list, int index) {
        return isValidIndex(list, index) ? list.get(index) : null;
    }

    /**
     * Same as getOrNull, as are getAt, getItem and safeGet.
     */
    public static <T> T get(List<T> list, int index) {
        return getOrNull(list, index);
    }

    public static <T> T getAt(List<T> list, int index) {
        return getOrNull(list, index);
    }

    public static <T> T getItem(List<T> list, int index) {
        return getOrNull(list, index);
    }

    public static <T> T safeGet(List<T> list, int index) {
        return getOrNull(list, index);
    }

    /**
     * Does nothing when either list is null.
     */
    public static <T> void addAll(List<T> target, List<T> items) {
        if (target != null && items != null) {
            target.addAll(items);
        }
    }

    /**
     * Always a fresh ArrayList holding the same element references, so adding to it or removing
     * from it does not touch the source.
     */
    public static <T> List<T> copyOf(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }

    public static <T> List<T> toList(Collection<T> collection) {
        return collection == null ? new ArrayList<T>() : new ArrayList<>(collection);
    }

    /**
     * Comparing instead of subtracting avoids overflow: Long.MIN_VALUE - 1 would wrap to a
     * positive number and report the wrong order.
     */
    public static int compare(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public static int compareLong(long a, long b) {
        return compare(a, b);
    }

    /**
     * Two nulls are equal and one null is not. Otherwise equal size plus containsAll means the
     * same elements, so {1,2} equals {2,1}.
     */
    public static <T> boolean equalsSet(Set<T> a, Set<T> b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.size() == b.size() && a.containsAll(b);
    }

    public static <T> boolean sameElements(Set<T> a, Set<T> b) {
        return equalsSet(a, b);
    }

    public static <K, V> List<Map.Entry<K, V>> entryList(Map<K, V> map) {
        return map == null ? new ArrayList<Map.Entry<K, V>>() : new ArrayList<>(map.entrySet());
    }

    public static <K, V> List<Map.Entry<K, V>> toEntryList(Map<K, V> map) {
        return entryList(map);
    }

    /**
     * Keeps first as it is, duplicates included, then appends the items of second not already
     * present: [a,a,b] and [b,c,c] give [a,a,b,c]. Each contains call scans the list, so the cost
     * grows with the product of the sizes.
     */
    public static <T> List<T> merge(List<T> first, List<T> second) {
        List<T> result = new ArrayList<>();
        if (first != null) {
            result.addAll(first);
        }
        if (second != null) {
            for (T item : second) {
                if (!result.contains(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static <T> void move(List<T> list, int from, int to) {
        if (isValidIndex(list, from) && isValidIndex(list, to)) {
            // to indexes the list after the removal: moving from 0 to 2 in [a,b,c,d] gives
            // [b,c,a,d]. to may be the last index, which appends.
            list.add(to, list.remove(from));
        }
    }

    /**
     * Returns the deepest element that all non-null paths share at the same position, not the
     * whole prefix: [a,b,c] and [a,b,d] give b. No shared first element, or only null paths, give
     * null.
     */
    public static String findCommonPrefix(String[][] paths) {
        String common = null;
        for (int depth = 0; ; depth++) {
            String value = null;
            boolean any = false;
            for (String[] path : paths) {
                if (path == null) {
                    continue;
                }
                any = true;
                // A path that ends, or that differs from the earlier paths at this depth, stops
                // the walk.
                if (depth >= path.length || (value != null && !value.equals(path[depth]))) {
                    return common;
                }
                value = path[depth];
            }
            if (!any || value == null) {
                return common;
            }
            common = value;
        }
    }

    public static <T, R> List<R> map(Collection<T> items, Mapper<T, R> mapper) {
        List<R> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                result.add(mapper.map(item));
            }
        }
        return result;
    }

    public static <T> List<T> map(Collection<T> items, Transformer<T> transformer) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                result.add(transformer.transform(item));
            }
        }
        return result;
    }

    public static <T, R> List<R> mapAll(Collection<T> items, Mapper<T, R> mapper) {
        return map(items, mapper);
    }

    /**
     * Keeps the first item seen for each key, in order of first appearance: keyed by length, [ab,
     * cd, e] gives [ab, e]. A null key counts as one key.
     */
    public static <T, K> List<T> distinctBy(Collection<T> items, Mapper<T, K> keyMapper) {
        Map<K, T> byKey = new LinkedHashMap<>();
        if (items != null) {
            for (T item : items) {
                K key = keyMapper.map(item);
                if (!byKey.containsKey(key)) {
                    byKey.put(key, item);
                }
            }
        }
        return new ArrayList<>(byKey.values());
    }

    public static <T, K> List<T> mapList(Collection<T> items, Mapper<T, K> keyMapper) {
        return distinctBy(items, keyMapper);
    }

    /**
     * Excluded keys go into a HashSet for fast lookups. A null key collection excludes nothing,
     * and the kept items stay in their order.
     */
    public static <T, K> List<T> filterByKeys(Collection<T> items, Collection<K> excludedKeys, Mapper<T, K> keyMapper) {
        Set<K> excluded = excludedKeys == null ? Collections.<K>emptySet() : new HashSet<>(excludedKeys);
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (!excluded.contains(keyMapper.map(item))) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static <T> List<T> filter(Collection<T> items, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * Calls the consumer with each element and its position, reading each element by index.
     */
    public static <T> void forEachIndexed(List<T> items, IndexedConsumer<T> consumer) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                consumer.accept(items.get(i), i);
            }
        }
    }

    public static <T> void forEach(List<T> items, IndexedConsumer<T> consumer) {
        forEachIndexed(items, consumer);
    }

    public static <T, K> int indexOf(List<T> items, K key, Matcher<T, K> matcher) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (matcher.matches(items.get(i), key)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Arrays.asList wraps the array without copying, so the search sees it in place.
     */
    public static <T, K> int indexOf(T[] items, K key, Matcher<T, K> matcher) {
        return items == null ? -1 : indexOf(Arrays.asList(items), key, matcher);
    }

    /**
     * Returns the first match in iteration order, or null when none matches or items is null.
     */
    public static <T, K> T findFirst(Collection<T> items, K key, Matcher2<T, K> matcher) {
        if (items != null) {
            for (T item : items) {
                if (matcher.matches(item, key)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static <T, K> T find(Collection<T> items, K key, Matcher2<T, K> matcher) {
        return findFirst(items, key, matcher);
    }

    /**
     * The HashSet drops repeated keys and keeps no order.
     */
    public static <T, K> Set<K> mapToSet(Collection<T> items, Mapper<T, K> mapper) {
        Set<K> result = new HashSet<>();
        if (items != null) {
            for (T item : items) {
                result.add(mapper.map(item));
            }
        }
        return result;
    }
}
