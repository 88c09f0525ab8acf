package com.obdelia.com.common;

import android.os.Environment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * App-wide paths, server addresses and the flags that screens use to tell each other what
 * happened (set by one screen, read and reset by another).
 */
public class Constants {

    /** Root folder of the app on external storage. */
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/2cloo";

    /** Downloaded book texts, one sub-folder per article id. */
    public static final String OBDELIA_BOOK = ROOT + "/downBook";
    /** Cached images (book covers and the like). */
    public static final String OBDELIA_IMGCACHE = ROOT + "/imgCache";
    /** Photos prepared for the user's album. */
    public static final String OBDELIA_PHOTO_ALBUM = ROOT + "/photoAlbum";
    /** Photos taken or picked for a post. */
    public static final String OBDELIA_PHOTO_DISCOVER = ROOT + "/photoDiscover";
    /** Cached user and group icons. */
    public static final String OBDELIA_USER_ICON_IMGCACHE = ROOT + "/userIcon";

    /** Campaign page; already carries a query, so parameters are appended with "&". */
    public static final String HUODONG_URL = "http://api.bookapp.example/activity-activity_page?appid=1";
    /** Campaign exchange page; "&userid=..." is appended. */
    public static final String HUODONG_DUIHUAN_URL = "http://api.bookapp.example/activity-exchange?appid=1";

    /**
     * Several VIP chapters of a book for a signed-in user. Format arguments: articleid,
     * comma-separated chapter ids, uid, token, auth, t, v, ct, pt, srcid.
     */
    public static final String REQUEST_URL = "http://api.bookshelf.example/book-vip_texts?articleid=%s&textids=%s&uid=%s&token=%s&auth=%s&t=%s&v=%s&ct=%s&pt=%s&srcid=%s&data=json";
    /**
     * Several chapters without a signed-in user. Format arguments: chapter ids, srcid, pt, imei, v.
     */
    public static final String REQUEST_UNLOGIN_URL = "http://api.bookshelf.example/book-texts?textids=%s&srcid=%s&pt=%s&imei=%s&v=%s&ct=android&data=json";

    /** Sayings shown at random while a list loads; never empty. */
    public static final String[] WELL_KNOWS_AYINGS = {
            "书籍是人类进步的阶梯。——高尔基",
            "读书破万卷，下笔如有神。——杜甫",
            "书山有路勤为径，学海无涯苦作舟。——韩愈",
            "黑发不知勤学早，白首方悔读书迟。——颜真卿",
            "读一本好书，就是和许多高尚的人谈话。——歌德",
            "知识就是力量。——培根"
    };

    /**
     * Reading page background colours by background index: 0-4 are the day backgrounds the
     * reader offers, 5 is night mode.
     */
    public static final List<Integer> READ_BG_LIST = Collections.unmodifiableList(Arrays.asList(
            0xFFF5EFDC, 0xFFE3EDD6, 0xFFDCE6EE, 0xFFF2E0E3, 0xFFE6E6E6, 0xFF1C1C1C));

    /** How the user signed in. */
    public enum LoginType {
        /** With the app's own account. */
        def,
        /** With QQ. */
        qq
    }

    public static boolean isConsumed = false;
    public static boolean isRefreshByMyPage = false;
    public static boolean isModifyInfo = false;
    public static boolean isMakeWishComplete = false;
    public static boolean isFromRecharge = false;
    public static boolean isFromSign = false;
    public static boolean isFromOfferwall = false;
    public static boolean isCheckBFBook = false;
    public static boolean isCheckUpInfo = false;
    public static boolean IS_CLEAR_HISTROY = false;
    public static boolean IS_CLEAR_NOTICE = false;

    /** Set when a WeChat share starts, so WXEntryActivity treats the reply as a share. */
    public static boolean isWechatShare = false;
    /** The running WeChat share goes to the timeline (only those earn coupons). */
    public static boolean isShareTimeline = false;
    /** The running WeChat share is a book shared from the discover pages. */
    public static boolean isShareFromDiscover = false;
    /** The running WeChat share is the reader's hot red-packet share. */
    public static boolean isShareFromHotBag = false;
    /** Set by WXEntryActivity once a share has gone through. */
    public static boolean isShareSuccess = false;
}
