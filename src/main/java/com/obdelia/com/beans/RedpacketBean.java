/*
 * Exposes four public fields directly, with no accessors, defaulting to 0, null and false.
 */
package com.obdelia.com.beans;

public class RedpacketBean {
    public long resid;
    public String brief;
    public boolean isSelected;
    public int level;
}
