/*
 * Stand-in for the pull-to-refresh widget library (com.handmark.pulltorefresh.library): the
 * pull-to-refresh container around a ScrollView. Children given in a layout go into the
 * ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // The id in the layout belongs to this container, not to the inner scroll view.
        scrollView.setId(NO_ID);
        return scrollView;
    }
}
