/*
 * Caches values behind soft references. Each value is created on demand by the subclass's
 * createValueForKey and created again when the garbage collector has cleared it.
 */
package com.ralmezo.justbecause.util;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public abstract class SoftReferenceStorage<K, V> {

    /**
     * Static, so one map is shared by every subclass and type argument; equal keys from different
     * storages hit the same entry.
     */
    private static HashMap<Object, SoftReference<Object>> objectsHash = new HashMap<Object, SoftReference<Object>>();

    protected abstract V createValueForKey(K key);

    /**
     * On a miss, or on a hit whose reference was cleared, a new value is created and stored under
     * the key before it is returned.
     */
    @SuppressWarnings("unchecked")
    public V get(K key) {
        SoftReference<Object> reference;
        if (objectsHash.containsKey(key)) {
            reference = objectsHash.get(key);
            Object res = reference.get();
            if (res == null) {
                reference = new SoftReference<Object>(createValueForKey(key));
                objectsHash.put(key, reference);
                res = objectsHash.get(key).get();
            }
            return (V) res;
        } else {
            reference = new SoftReference<Object>(createValueForKey(key));
            objectsHash.put(key, reference);
            Object res = objectsHash.get(key).get();
            return (V) res;
        }
    }

}
