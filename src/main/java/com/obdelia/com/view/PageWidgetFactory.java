package com.obdelia.com.view;

import com.obdelia.com.common.LocalStore;
import com.obdelia.com.xsdq.activitys.BaseReadBook;

/**
 * Picks the reader's page view from the page turning mode the user chose (LocalStore page type).
 */
public class PageWidgetFactory {

    /** Page type of the real page curl. */
    public static final int PAGE_TYPE_CURL = 1;
    /** Page type of the vertical scrolling page. */
    public static final int PAGE_TYPE_VERTICAL = 2;

    /**
     * @param sw screen width, the page width
     * @param sh screen height, the page height
     */
    public static PageWidget createPageWidget(BaseReadBook act, int sw, int sh) {
        int pageType = LocalStore.getPageType(act);
        if (pageType == PAGE_TYPE_VERTICAL) {
            return new VerticalPageWidget(act, sw, sh);
        }
        return new PageWidget(act, pageType == PAGE_TYPE_CURL);
    }
}
