package com.obdelia.com.beans;

/**
 * Whether the user's profile is complete: is_full is "1" when it is.
 */
public class UserCompleteInfo {
    private String code;
    private String is_full;
    private String message;

    public void setCode(String code) {
        this.code = code;
    }

    public String getIs_full() {
        return is_full;
    }

    public void setIs_full(String is_full) {
        this.is_full = is_full;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
