package com.obdelia.base.cache;

/**
 * A keyed cache of values of one type.
 */
public interface Cache<T> {

    /**
     * Returns the value stored under key, or dflt when there is none.
     */
    T get(String key, T dflt);

    /**
     * Stores value under key, replacing any earlier value.
     */
    void put(String key, T value);
}
