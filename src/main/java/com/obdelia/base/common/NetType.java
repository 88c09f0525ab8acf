package com.obdelia.base.common;

/**
 * Kind of the active network connection, as reported by NetUtils.checkNet().
 */
public enum NetType {
    /** No connected network. */
    TYPE_NONE,
    /** Connected through Wi-Fi. */
    TYPE_WIFI,
    /** Connected through any other network (mobile data and the like). */
    TYPE_MOBILE
}
