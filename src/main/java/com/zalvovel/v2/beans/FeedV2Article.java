package com.zalvovel.v2.beans;

import java.io.Serializable;

/**
 * One updated chapter in a book-update feed item, filled by Gson from the key "name".
 */
public class FeedV2Article implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}
