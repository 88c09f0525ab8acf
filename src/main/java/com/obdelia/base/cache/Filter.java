package com.obdelia.base.cache;

/**
 * Decides whether a value is acceptable, e.g. whether a server reply may be kept in a cache.
 */
public interface Filter<T> {

    boolean accept(T t);
}
