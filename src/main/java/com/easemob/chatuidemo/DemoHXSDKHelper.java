package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMMessage;

/**
 * The app's chat helper: adds the notification switch and the reading of robot menu messages.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    /**
     * A robot menu message carries its menu text under this attribute.
     */
    private static final String ATTR_ROBOT_MENU = "robot_menu";

    private boolean closeNotify;

    /**
     * true silences the notices of new chat messages.
     */
    public void setCloseNotify(boolean closeNotify) {
        this.closeNotify = closeNotify;
    }

    public boolean isRobotMenuMessage(EMMessage message) {
        return message.getStringAttribute(ATTR_ROBOT_MENU, null) != null;
    }

    public String getRobotMenuMessageDigest(EMMessage message) {
        return message.getStringAttribute(ATTR_ROBOT_MENU, null);
    }
}
