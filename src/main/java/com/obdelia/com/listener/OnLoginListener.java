/*
 * Callback contract for a sign-in event: receives the user id and a map of user info, and returns
 * a boolean.
 */
package com.obdelia.com.listener;

import java.util.HashMap;

public interface OnLoginListener {


    public boolean onSignin(String userId, HashMap<String, Object> userInfo);

}
