package com.obdelia.com.common;

/**
 * Listener type of the reader's share action (BaseReadBook.readBookShareListener). The reader
 * only declares the field; nothing calls through it.
 */
public interface ReadBookShareListener {
}
