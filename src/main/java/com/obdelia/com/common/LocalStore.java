package com.obdelia.com.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdelia.com.R;
import com.obdelia.com.beans.User;
import com.obdelia.com.task.GuideLanguageTask;

/**
 * The app's own settings and small saved values, kept in one SharedPreferences file.
 * Where a setter and its getter are spelled differently (setSplashImage/getSpalshImage,
 * setTuijina/getTuijian, setRechargeChannleDatas/getRechargeChannelDatas, setPush/getIsSetPush)
 * both use the same key. The login user and the guide texts are kept as JSON.
 */
public class LocalStore {
    private static final String PREFS_NAME = "obdelia_local_store";

    private static final String KEY_MRNT = "mrnt";
    private static final String KEY_MRBG = "mrbg";
    private static final String KEY_MRLD = "mrld";
    private static final String KEY_FONTSIZE = "fontsize";
    private static final String KEY_FIRST_READ = "first_read";
    private static final String KEY_FIRST_INSTALL = "first_install";
    private static final String KEY_FIRST_INSTALL2 = "first_install2";
    private static final String KEY_FIRST_LOGIN = "first_login";
    private static final String KEY_FIRSTLOAD = "firstload";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_USER_SEX = "user_sex";
    private static final String KEY_TOP_BG_COLOR = "top_background_color";
    private static final String KEY_MAIN_TOP_BG_COLOR = "main_top_background_color";
    private static final String KEY_WIFI_ALARM = "wifi_alarm";
    private static final String KEY_PAGE_TYPE = "page_type";
    private static final String KEY_TXT_RANGE = "txt_range";
    private static final String KEY_UPDATE = "update";
    private static final String KEY_UPTIME = "uptime";
    private static final String KEY_STIME = "stime";
    private static final String KEY_LAST_READ = "last_read";
    private static final String KEY_NEW_USER_YDB = "new_user_present_ydb";
    private static final String KEY_CHAT_MODE = "chat_mode";
    private static final String KEY_PUSH = "push";
    private static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
    private static final String KEY_FULL_START = "full_start";
    private static final String KEY_VERSION_UPDATE = "version_update";
    private static final String KEY_REPLY_SUCCESS = "reply_success";
    private static final String KEY_FROM_PUBLISH = "from_publish";
    private static final String KEY_ACTIVATE = "activate";
    private static final String KEY_ACTIVATE_CODE = "activate_code";
    private static final String KEY_AID = "share_aid";
    private static final String KEY_TID = "share_tid";
    private static final String KEY_LAST_UID = "last_uid";
    private static final String KEY_SPLASH_IMAGE = "splash_image";
    private static final String KEY_RECHARGE_CHANNEL = "recharge_channel_datas";
    private static final String KEY_SHOW_BOOK_CITY = "show_book_city";
    private static final String KEY_UNSYNC_BOOKS = "unsynchronized_books";
    private static final String KEY_TUIJIAN = "tuijian_";
    private static final String KEY_CUR_USER = "cur_login_user";
    private static final String KEY_GUIDE = "guide_language";
    private static final String KEY_VISITS_SUCCESSFUL = "visits_successful";
    private static final String KEY_YOUMI_POINTS = "youmi_points";
    private static final String KEY_WANPU_POINTS = "wanpu_points";
    private static final String KEY_DIANLE_POINTS = "dianle_points";
    private static final String KEY_DUOMENG_POINTS = "duomeng_points";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    private static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /** A null value removes the key, so its getter gives the default again. */
    private static void putString(Context context, String key, String value) {
        if (value == null) {
            prefs(context).edit().remove(key).commit();
        } else {
            prefs(context).edit().putString(key, value).commit();
        }
    }

    /** Night mode: 1 is night, 0 is day. */
    public static int getMrnt(Context context) {
        return getInt(context, KEY_MRNT, 0);
    }

    public static void setMrnt(Context context, int mrnt) {
        putInt(context, KEY_MRNT, mrnt);
    }

    /** Index of the reading background (0 to 4). */
    public static int getMrbg(Context context) {
        return getInt(context, KEY_MRBG, 0);
    }

    public static void setMrbg(Context context, int mrbg) {
        putInt(context, KEY_MRBG, mrbg);
    }

    /** Reading brightness, as the brightness seek bar's progress. */
    public static int getMrld(Context context) {
        return getInt(context, KEY_MRLD, 50);
    }

    public static void setMrld(Context context, int mrld) {
        putInt(context, KEY_MRLD, mrld);
    }

    /** Reading font size; the page factory starts at 32. */
    public static int getFontsize(Context context) {
        return getInt(context, KEY_FONTSIZE, 32);
    }

    public static void setFontsize(Context context, int fontsize) {
        putInt(context, KEY_FONTSIZE, fontsize);
    }

    /** 0 until the reading help has been shown once. */
    public static int getFirstRead(Context context) {
        return getInt(context, KEY_FIRST_READ, 0);
    }

    public static void setFirstRead(Context context, int firstRead) {
        putInt(context, KEY_FIRST_READ, firstRead);
    }

    /** 0 until the first start after installing has run. */
    public static int getFirstInstall(Context context) {
        return getInt(context, KEY_FIRST_INSTALL, 0);
    }

    public static void setFirstInstall(Context context, int firstInstall) {
        putInt(context, KEY_FIRST_INSTALL, firstInstall);
    }

    /** 0 on the first start (colours follow the user's sex), 1 on later starts. */
    public static int getFristInstall2(Context context) {
        return getInt(context, KEY_FIRST_INSTALL2, 0);
    }

    public static void setFristInstall2(Context context, int firstInstall2) {
        putInt(context, KEY_FIRST_INSTALL2, firstInstall2);
    }

    public static int getFirstLogin(Context context) {
        return getInt(context, KEY_FIRST_LOGIN, 0);
    }

    /** "0" until the splash has led to the guide once. */
    public static String getfirstload(Context context) {
        return getString(context, KEY_FIRSTLOAD, "0");
    }

    public static void setfirstload(Context context, String firstload) {
        putString(context, KEY_FIRSTLOAD, firstload);
    }

    /** 0 for an account login, 2 for a QQ login. */
    public static int getLoginType(Context context) {
        return getInt(context, KEY_LOGIN_TYPE, 0);
    }

    public static void setLoginType(Context context, int loginType) {
        putInt(context, KEY_LOGIN_TYPE, loginType);
    }

    /** 1 is male (green colours), anything else female (pink). */
    public static int getUserSex(Context context) {
        return getInt(context, KEY_USER_SEX, 1);
    }

    /** Colour of the top bars, as a colour value. */
    public static int getTopBackgroundColor(Context context) {
        return getInt(context, KEY_TOP_BG_COLOR,
                context.getResources().getColor(R.color.topbar));
    }

    /** Colour choice of the main top bars: 1 is green, 2 is pink. */
    public static int getMianTopBackgroundColor(Context context) {
        return getInt(context, KEY_MAIN_TOP_BG_COLOR, 1);
    }

    /** 1 when the user wants to be asked before downloading off WiFi. */
    public static int getisWifiAlarm(Context context) {
        return getInt(context, KEY_WIFI_ALARM, 0);
    }

    /** Page turning mode: 1 is the real page curl, 0 the cover mode. */
    public static int getPageType(Context context) {
        return getInt(context, KEY_PAGE_TYPE, 0);
    }

    public static void setPageType(Context context, int pageType) {
        putInt(context, KEY_PAGE_TYPE, pageType);
    }

    /** Line spacing: 0 small, 1 normal, 2 big. */
    public static int getTxtRange(Context context) {
        return getInt(context, KEY_TXT_RANGE, 1);
    }

    public static void setTxtRange(Context context, int txtRange) {
        putInt(context, KEY_TXT_RANGE, txtRange);
    }

    /** When the shelf checks for book updates: 0 or 1 at each start, 2 daily, 3 weekly. */
    public static int getUpdate(Context context) {
        return getInt(context, KEY_UPDATE, 0);
    }

    public static void setUpdate(Context context, int update) {
        putInt(context, KEY_UPDATE, update);
    }

    /** Time of the last update check, as yyyyMMddHH. */
    public static String getUptime(Context context) {
        return getString(context, KEY_UPTIME, "0");
    }

    public static void setUptime(Context context, String uptime) {
        putString(context, KEY_UPTIME, uptime);
    }

    /** Day of the last full login, as yyyyMMdd. */
    public static String getStime(Context context) {
        return getString(context, KEY_STIME, "0");
    }

    public static void setLastRead(Context context, int lastRead) {
        putInt(context, KEY_LAST_READ, lastRead);
    }

    public static void setNewUserWithPresentYDB(Context context, int present) {
        putInt(context, KEY_NEW_USER_YDB, present);
    }

    /** true plays chat notifications, false is the silent mode. */
    public static boolean getChatMode(Context context) {
        return getBoolean(context, KEY_CHAT_MODE, true);
    }

    public static void setChatMode(Context context, boolean chatMode) {
        putBoolean(context, KEY_CHAT_MODE, chatMode);
    }

    public static boolean getIsSetPush(Context context) {
        return getBoolean(context, KEY_PUSH, false);
    }

    public static void setPush(Context context, boolean push) {
        putBoolean(context, KEY_PUSH, push);
    }

    public static boolean getKeepScreenOn(Context context) {
        return getBoolean(context, KEY_KEEP_SCREEN_ON, false);
    }

    /** true from the splash until the shelf has handled a full start. */
    public static boolean getIsFullStart(Context context) {
        return getBoolean(context, KEY_FULL_START, false);
    }

    public static void setIsFullStart(Context context, boolean fullStart) {
        putBoolean(context, KEY_FULL_START, fullStart);
    }

    public static boolean getisversionUpdate(Context context) {
        return getBoolean(context, KEY_VERSION_UPDATE, true);
    }

    public static boolean getisReplySuccess(Context context) {
        return getBoolean(context, KEY_REPLY_SUCCESS, false);
    }

    public static void setisReplySuccess(Context context, boolean replySuccess) {
        putBoolean(context, KEY_REPLY_SUCCESS, replySuccess);
    }

    public static boolean getisfromPublish(Context context) {
        return getBoolean(context, KEY_FROM_PUBLISH, false);
    }

    public static void setisfromPublish(Context context, boolean fromPublish) {
        putBoolean(context, KEY_FROM_PUBLISH, fromPublish);
    }

    /** true once the server has recorded this install. */
    public static boolean getActivate(Context context) {
        return getBoolean(context, KEY_ACTIVATE, false);
    }

    public static void setActivate(Context context, boolean activate) {
        putBoolean(context, KEY_ACTIVATE, activate);
    }

    public static String getActivateCode(Context context) {
        return getString(context, KEY_ACTIVATE_CODE, "");
    }

    public static void setActivateCode(Context context, String activateCode) {
        putString(context, KEY_ACTIVATE_CODE, activateCode);
    }

    /** Book id of the last share, for the share reward. */
    public static String getAid(Context context) {
        return getString(context, KEY_AID, "");
    }

    public static void setAid(Context context, String aid) {
        putString(context, KEY_AID, aid);
    }

    /** Post id of the last share, for the share reward. */
    public static String getTid(Context context) {
        return getString(context, KEY_TID, "");
    }

    public static void setTid(Context context, String tid) {
        putString(context, KEY_TID, tid);
    }

    /** The uid last used on this device; "0" while none has been saved. */
    public static String getLastUid(Context context) {
        return getString(context, KEY_LAST_UID, "0");
    }

    public static void setLastUid(Context context, String uid) {
        putString(context, KEY_LAST_UID, uid);
    }

    public static String getSpalshImage(Context context) {
        return getString(context, KEY_SPLASH_IMAGE, "");
    }

    public static void setSplashImage(Context context, String splashImage) {
        putString(context, KEY_SPLASH_IMAGE, splashImage);
    }

    /** The server's recharge channel list as it came; null when none is kept. */
    public static String getRechargeChannelDatas(Context context) {
        return getString(context, KEY_RECHARGE_CHANNEL, null);
    }

    public static void setRechargeChannleDatas(Context context, String datas) {
        putString(context, KEY_RECHARGE_CHANNEL, datas);
    }

    public static void setShowBookCity(Context context, String show) {
        putString(context, KEY_SHOW_BOOK_CITY, show);
    }

    /** Adds a book id to the comma separated list of shelf changes not yet sent to the server. */
    public static void setUnSychronizedBooks(Context context, String aid) {
        String books = getString(context, KEY_UNSYNC_BOOKS, "");
        if (TextUtils.isEmpty(books)) {
            books = aid;
        } else if (!("," + books + ",").contains("," + aid + ",")) {
            books = books + "," + aid;
        }
        putString(context, KEY_UNSYNC_BOOKS, books);
    }

    /** Whether this user has recommended this book, going by the local record. */
    public static boolean getTuijian(Context context, String uid, String aid) {
        return getBoolean(context, KEY_TUIJIAN + uid + "_" + aid, false);
    }

    public static void setTuijina(Context context, String uid, String aid, boolean tuijian) {
        putBoolean(context, KEY_TUIJIAN + uid + "_" + aid, tuijian);
    }

    /** The signed-in user, or null. */
    public static User getCurLoginUser(Context context) {
        String json = getString(context, KEY_CUR_USER, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, User.class);
    }

    /** Stores the signed-in user; null removes it. */
    public static void setCurLoginUser(Context context, User user) {
        putString(context, KEY_CUR_USER, user == null ? null : new Gson().toJson(user));
    }

    public static GuideLanguageTask.GuideLanguage getGuide(Context context) {
        String json = getString(context, KEY_GUIDE, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, GuideLanguageTask.GuideLanguage.class);
    }

    public static void setGuide(Context context, GuideLanguageTask.GuideLanguage guide) {
        putString(context, KEY_GUIDE, guide == null ? null : new Gson().toJson(guide));
    }

    public static int getVisitsSuccessful(Context context) {
        return getInt(context, KEY_VISITS_SUCCESSFUL, 0);
    }

    public static int getYoumiPoints(Context context) {
        return getInt(context, KEY_YOUMI_POINTS, 0);
    }

    public static int getWanpuPoints(Context context) {
        return getInt(context, KEY_WANPU_POINTS, 0);
    }

    public static int getDianlePoints(Context context) {
        return getInt(context, KEY_DIANLE_POINTS, 0);
    }

    public static int getDuomengSdkPoints(Context context) {
        return getInt(context, KEY_DUOMENG_POINTS, 0);
    }
}
