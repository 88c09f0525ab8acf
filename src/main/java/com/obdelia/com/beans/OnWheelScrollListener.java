package com.obdelia.com.beans;

import kankan.wheel.widget.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * There are two methods, notifying user what events happened.
 * </p>
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
