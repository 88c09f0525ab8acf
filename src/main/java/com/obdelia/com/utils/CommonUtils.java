package com.obdelia.com.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdelia.base.common.CommonApp;
import com.obdelia.base.common.NetType;
import com.obdelia.base.util.PhoneUtils;
import com.obdelia.base.util.ViewUtils;
import com.obdelia.com.R;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.LocalStore;
import com.obdelia.com.common.Util;
import com.obdelia.com.view.AutoResizeFlowLayout;
import com.obdelia.com.widget.notifydialog.Effectstype;
import com.obdelia.com.widget.notifydialog.NiftyDialogBuilder;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.GeneralActivity;
import com.obdelia.com.xsdq.activitys.LoginActivity;
import com.obdelia.com.xsdq.activitys.ReadbookDown;
import com.obdelia.com.xsdq.activitys.SignInActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * App-wide helpers: the common request parameters, app and network facts, login and navigation,
 * time and amount formatting, the shared dialogs and the day/night colours of common views.
 */
public class CommonUtils {

    /** Salt of the tokens and auth codes the server checks (same as HttpImpl's). */
    private static final String AUTH_SALT = "AUTH_SALT_PLACEHOLDER";

    /** Green and pink theme colours; the user picks one, or the sex decides on first start. */
    private static final int MAIN_GREEN = 0xFF3BB296;
    private static final int MAIN_PINK = 0xFFE8718C;

    /** Page of the monthly subscription (包月) offer, opened in GeneralActivity. */
    private static final String BAOYUE_URL = "http://app.example/user-baoyue?token=%s";

    // ------------------------------------------------------------------ request parameters

    /**
     * Query parameters every request carries, as a fragment starting with "&": client type, app
     * type, version code, device id and channel. Callers append it to a URL that already has a
     * "?" and may add more parameters after it.
     */
    public static String getPublicArgs(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("&ct=android");
        sb.append("&pt=").append(encode(context.getResources().getString(R.string.apptype)));
        sb.append("&v=").append(getAppVersionCode(context));
        sb.append("&imei=").append(encode(PhoneUtils.getPhoneImei(context)));
        sb.append("&srcid=").append(encode(context.getResources().getString(R.string.channel)));
        return sb.toString();
    }

    /**
     * The login token the server derives for a uid.
     */
    public static String logInToken(String uid) {
        return Util.md5(uid + AUTH_SALT).substring(0, 10);
    }

    /**
     * Auth code of the app's channel for the timestamp t (seconds), sent as "srcauth".
     */
    public static String getCustomAuth(long t) {
        String channel = CommonApp.getInstance().getResources().getString(R.string.channel);
        return Util.md5(channel + t + AUTH_SALT).substring(0, 10);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // ------------------------------------------------------------------ app and device

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAppName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public static String getAppPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * The distribution channel (srcid) the app was built for.
     */
    public static String getChannel(Activity activity) {
        return activity.getResources().getString(R.string.channel);
    }

    /**
     * The app type ("client" for the full app), the same value requests send as pt.
     */
    public static String getAppStyle(Activity activity) {
        return activity.getResources().getString(R.string.apptype);
    }

    public static String getImei(Activity activity) {
        return PhoneUtils.getPhoneImei(activity);
    }

    /**
     * Type name of the active network ("WIFI", "MOBILE", ...), or null without a connection.
     */
    public static String getCurrentNetType() {
        ConnectivityManager cm = (ConnectivityManager) CommonApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getTypeName();
    }

    public static boolean isNetWorkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Pictures are left out when there is no network to load them over (无图模式).
     */
    public static boolean isNoNeedPic(NetType netType) {
        return NetType.TYPE_NONE.equals(netType);
    }

    /**
     * True when the external storage that books are saved to is mounted; otherwise tells the user.
     */
    public static boolean sdCardCheck(Activity activity) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        ViewUtils.toastOnUI(activity, "未找到SD卡", Toast.LENGTH_SHORT);
        return false;
    }

    // ------------------------------------------------------------------ login and navigation

    /**
     * Opens the login screen; fromTag tells it where the user came from (extra "Tag").
     */
    public static void goToLogin(Activity activity, String fromTag) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("Tag", fromTag);
        activity.startActivity(intent);
    }

    /**
     * Remembers the signed-in uid for the next start and the way the user signed in.
     */
    public static void saveLoginStatus(Context context, String uid, Constants.LoginType loginType) {
        saveLoginStatus(context, uid);
        LocalStore.setLoginType(context, loginType == Constants.LoginType.qq ? 2 : 0);
    }

    /**
     * Remembers the signed-in uid for the next start; the stored login type is kept.
     */
    public static void saveLoginStatus(Context context, String uid) {
        LocalStore.setLastUid(context, uid);
    }

    public static void goSignIn(Activity activity) {
        activity.startActivity(new Intent(activity, SignInActivity.class));
    }

    /**
     * Opens the monthly subscription page. The page reports the result through the JS bridge,
     * which GeneralActivity wires only for the "menu" (and push/active) pages, so the full URL is
     * built here.
     */
    public static void goBaoyue(Activity activity) {
        String token = "";
        if (BookApp.getUser_2() != null && BookApp.getUser_2().getToken() != null) {
            token = BookApp.getUser_2().getToken();
        }
        String url = String.format(BAOYUE_URL, token) + "&night=" + LocalStore.getMrnt(activity)
                + getPublicArgs(activity);
        Intent intent = new Intent(activity, GeneralActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "包月");
        intent.putExtra("from", "menu");
        activity.startActivity(intent);
    }

    /**
     * Opens a web page of the user's account; url has a "%s" for the token, which GeneralActivity
     * fills in.
     */
    public static void goGeneralActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, GeneralActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("from", "");
        activity.startActivity(intent);
    }

    /**
     * Opens the reader on a book that is read over the network: at the chapter the reader was
     * left at, or else at the book's first chapter (extras "aid" and "textid"). "WEB" is "1" for
     * online reading; BaseReadBook keeps it in isFromWeb and hands it on to the catalogue. The
     * other details travel as extras "title", "booklogo", "first_chapter_is_vip" and
     * "first_vip_chapter_displayorder".
     */
    public static void readOnline(Activity activity, String aid, String firstChapterId,
            String firstChapterIsVip, String bookLogo, String title,
            String firstVipChapterDisplayorder, boolean isOnline) {
        String textid = ReadbookDown.getLastChapterId(activity, aid);
        if (textid == null) {
            textid = firstChapterId;
        }
        Intent intent = new Intent(activity, ReadbookDown.class);
        intent.putExtra("aid", aid);
        intent.putExtra("textid", textid);
        intent.putExtra("WEB", isOnline ? "1" : "0");
        intent.putExtra("title", title);
        intent.putExtra("booklogo", bookLogo);
        intent.putExtra("first_chapter_is_vip", firstChapterIsVip);
        intent.putExtra("first_vip_chapter_displayorder", firstVipChapterDisplayorder);
        activity.startActivity(intent);
    }

    /**
     * Keeps the screen on while the activity's window is shown, or lets it turn off again.
     */
    public static void keepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // ------------------------------------------------------------------ time, amounts, text

    /**
     * Relative time of a server timestamp in seconds: 刚刚, N分钟前, N小时前, N天前 within 30
     * days, then the date as yyyy-MM-dd.
     */
    public static String getTime(long time) {
        long diff = System.currentTimeMillis() / 1000 - time;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 86400L * 30) {
            return diff / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
    }

    /**
     * Publish time of a feed item (server timestamp in seconds): HH:mm today, 昨天 HH:mm
     * yesterday, MM-dd HH:mm earlier this year, else yyyy-MM-dd.
     */
    public static String getPublishTimeInFeedV2(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time * 1000);
        Calendar now = Calendar.getInstance();
        Date date = then.getTime();
        if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm").format(date);
            } else if (days == 1) {
                return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
            }
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Today's date as yyyyMMdd; a value that changes once a day.
     */
    public static String calTime() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * An amount the server gives in hundredths (点券) as 元宝 with the given number of decimals,
     * e.g. (2, "1234") gives 12.34.
     */
    public static BigDecimal formatDecimal(int scale, String value) {
        return new BigDecimal(value).divide(new BigDecimal(100)).setScale(scale,
                BigDecimal.ROUND_HALF_UP);
    }

    /**
     * A reward item id, which is the amount in hundredths, as 元宝 without trailing zeros, e.g.
     * "500" gives 5 and "50" gives 0.5.
     */
    public static BigDecimal formatDecimalByReward(String itemid) {
        BigDecimal value = formatDecimal(2, itemid).stripTrailingZeros();
        // stripTrailingZeros turns 10 into 1E+1; keep plain digits.
        return value.scale() < 0 ? value.setScale(0) : value;
    }

    /**
     * Cuts text that is wider than limit (a CJK character counts 2, any other 1) and marks the cut
     * with "...".
     */
    public static String getLimitSubstring(String text, int limit) {
        if (text == null) {
            return null;
        }
        if (textWidth(text) <= limit) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int w = isWide(c) ? 2 : 1;
            if (width + w > limit) {
                break;
            }
            width += w;
            sb.append(c);
        }
        return sb.append("...").toString();
    }

    /**
     * True when text is wider than max or narrower than min (a CJK character counts 2, any other
     * 1).
     */
    public static boolean checkLimitCharacter(String text, int max, int min) {
        int width = textWidth(text == null ? "" : text);
        return width > max || width < min;
    }

    private static int textWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += isWide(text.charAt(i)) ? 2 : 1;
        }
        return width;
    }

    private static boolean isWide(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    /**
     * Decodes a name that arrives percent-encoded in the given charset; a name without the marker
     * is returned as it is.
     */
    public static String decodeName(String name, String charset, String marker) {
        if (name == null || !name.contains(marker)) {
            return name;
        }
        try {
            return URLDecoder.decode(name, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Lets the money field take a decimal number with at most two decimals (设置金额输入框的格式).
     */
    public static void setPricePoint(final EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String fixed = text;
                int dot = fixed.indexOf('.');
                if (dot >= 0 && fixed.length() - 1 - dot > 2) {
                    fixed = fixed.substring(0, dot + 3);
                }
                if (fixed.startsWith(".")) {
                    fixed = "0" + fixed;
                }
                if (fixed.startsWith("0") && fixed.length() > 1 && fixed.charAt(1) != '.') {
                    fixed = fixed.substring(1);
                }
                if (!fixed.equals(text)) {
                    editText.setText(fixed);
                    editText.setSelection(fixed.length());
                }
            }
        });
    }

    // ------------------------------------------------------------------ dialogs

    /**
     * Confirm dialog with title, message, a confirm button (button 1) and a cancel button
     * (button 2). The caller sets the button listeners and shows it.
     */
    public static NiftyDialogBuilder commentNotifyDialog(Activity activity, String title,
            String message, String okText, String cancelText, Effectstype effect) {
        NiftyDialogBuilder builder = NiftyDialogBuilder.getInstance(activity);
        builder.withTitle(title)
                .withMessage(message)
                .withButton1Text(okText)
                .withButton2Text(cancelText)
                .withEffect(effect)
                .isCancelableOnTouchOutside(true);
        return builder;
    }

    /**
     * Shows the tip (打赏) dialog: the title, four fixed amounts (50, 100, 500, 1000 元宝; views
     * fiftybtn/fiftytv … thousandbtn/thousandtv inside R.id.moneylayout), a hidden grid for
     * server amounts (R.id.moneygridlayout), the message field R.id.edit and the confirm button
     * R.id.confirmbutton. The caller wires the views and cancels the dialog.
     */
    public static Dialog dashangDialog(Activity activity, String title, String buttonText) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = verticalLayout(activity);
        root.addView(dialogTitle(activity, title));

        LinearLayout moneyLayout = new LinearLayout(activity);
        moneyLayout.setId(R.id.moneylayout);
        moneyLayout.setOrientation(LinearLayout.HORIZONTAL);
        moneyLayout.addView(moneyButton(activity, R.id.fiftybtn, R.id.fiftytv, "50元宝", true));
        moneyLayout.addView(moneyButton(activity, R.id.hundredbtn, R.id.hundredtv, "100元宝", false));
        moneyLayout.addView(moneyButton(activity, R.id.fivehundredbtn, R.id.fivehundredtv, "500元宝", false));
        moneyLayout.addView(moneyButton(activity, R.id.thousandbtn, R.id.thousandtv, "1000元宝", false));
        root.addView(moneyLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView gridView = new GridView(activity);
        gridView.setId(R.id.moneygridlayout);
        gridView.setNumColumns(4);
        gridView.setVisibility(View.GONE);
        root.addView(gridView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText edit = new EditText(activity);
        edit.setId(R.id.edit);
        root.addView(edit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(activity);
        confirm.setId(R.id.confirmbutton);
        confirm.setText(buttonText);
        root.addView(confirm, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private static LinearLayout moneyButton(Activity activity, int buttonId, int textId,
            String text, boolean selected) {
        LinearLayout button = new LinearLayout(activity);
        button.setId(buttonId);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(selected ? R.drawable.button_light_gray_shape_pressed
                : R.drawable.button_light_gray_shape_normal);
        int pad = DisplayUtil.dip2px(8);
        button.setPadding(pad, pad, pad, pad);
        TextView tv = new TextView(activity);
        tv.setId(textId);
        tv.setText(text);
        tv.setTextColor(activity.getResources().getColor(selected ? R.color.red_text : R.color.gray_text));
        button.addView(tv);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        int margin = DisplayUtil.dip2px(4);
        lp.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(lp);
        return button;
    }

    /**
     * Shows a chooser with an optional title and three rows, e.g. 用手机拍照 / 从相册选取 / 取消
     * (相册选取、拍照). Each row runs its listener; the caller cancels the dialog there.
     */
    public static Dialog modifyiconDialog(Activity activity, String title, String first,
            String second, String cancel, View.OnClickListener firstListener,
            View.OnClickListener secondListener, View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = verticalLayout(activity);
        if (!TextUtils.isEmpty(title)) {
            root.addView(dialogTitle(activity, title));
        }
        root.addView(rowButton(activity, first, firstListener));
        root.addView(rowButton(activity, second, secondListener));
        root.addView(rowButton(activity, cancel, cancelListener));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a message dialog with an optional title (null for none), an OK and a cancel button.
     * cancelable says whether back or a touch outside may close it.
     */
    public static Dialog myDialog(Activity activity, String title, String message,
            boolean cancelable, String okText, String cancelText,
            View.OnClickListener okListener, View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        LinearLayout root = verticalLayout(activity);
        if (!TextUtils.isEmpty(title)) {
            root.addView(dialogTitle(activity, title));
        }
        TextView msg = new TextView(activity);
        msg.setText(message);
        msg.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(16);
        msg.setPadding(pad, pad, pad, pad);
        root.addView(msg);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button ok = rowButton(activity, okText, okListener);
        Button cancel = rowButton(activity, cancelText, cancelListener);
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    public static void cancelProgressDialog(ProgressDialog pd) {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    private static LinearLayout verticalLayout(Activity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = DisplayUtil.dip2px(8);
        root.setPadding(pad, pad, pad, pad);
        return root;
    }

    private static TextView dialogTitle(Activity activity, String title) {
        TextView tv = new TextView(activity);
        tv.setText(title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(activity.getResources().getColor(R.color.two_black));
        tv.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(10);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static Button rowButton(Activity activity, String text, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    // ------------------------------------------------------------------ day and night colours

    private static boolean isNight(Activity activity) {
        return LocalStore.getMrnt(activity) == 1;
    }

    private static int color(Activity activity, int resId) {
        return activity.getResources().getColor(resId);
    }

    /**
     * The theme colour: on first start it follows the saved sex (1 green, else pink), later the
     * top bar colour the user chose (1 green, 2 pink, else the stored top bar colour).
     */
    public static int getMainColor(Activity activity) {
        if (LocalStore.getFristInstall2(activity) == 0) {
            return LocalStore.getUserSex(activity) == 1 ? MAIN_GREEN : MAIN_PINK;
        }
        int choosed = LocalStore.getMianTopBackgroundColor(activity);
        if (choosed == 1) {
            return MAIN_GREEN;
        } else if (choosed == 2) {
            return MAIN_PINK;
        }
        return LocalStore.getTopBackgroundColor(activity);
    }

    /** Page background: white by day. */
    public static void setWhiteBackgroundByDayOrNight(Activity activity, View view) {
        view.setBackgroundColor(color(activity, isNight(activity) ? R.color.night_mode_bg : R.color.white));
    }

    /** Secondary background (search areas, list rows): light grey by day. */
    public static void setBackgroundByDayOrNight(Activity activity, View view) {
        view.setBackgroundColor(color(activity, isNight(activity)
                ? R.color.feed_gift_colleciton_container_night_bg
                : R.color.feed_gift_colleciton_container_day_bg));
    }

    /** Background of a content block drawn with a drawable by day. */
    public static void setBackgroundByDayOrNightWithDrawable(Activity activity, View view) {
        view.setBackgroundResource(isNight(activity) ? R.color.night_mode_bg
                : R.drawable.item_feed_container_bg);
    }

    /** Background of the discover list rows and their parts. */
    public static void setDisacoverBackgroundByDayOrNight(Activity activity, View view) {
        view.setBackgroundColor(color(activity, isNight(activity) ? R.color.night_mode_bg : R.color.white));
    }

    /** Background of the rows of a settings-like list. */
    public static void setItemBackgroundByDayOrNight(Activity activity, View view) {
        view.setBackgroundColor(color(activity, isNight(activity)
                ? R.color.feed_gift_colleciton_container_night_bg : R.color.white));
    }

    /** Title bar: the stored top bar colour by day. */
    public static void setTopBackgroundByDayOrNight(Activity activity, View view) {
        if (isNight(activity)) {
            view.setBackgroundColor(color(activity, R.color.feed_gift_colleciton_container_night_bg));
        } else {
            view.setBackgroundColor(LocalStore.getTopBackgroundColor(activity));
        }
    }

    /** Title bar of the main tabs: the theme colour by day. */
    public static void setMainTopBackGrundLayout(Activity activity, View view) {
        if (isNight(activity)) {
            view.setBackgroundColor(color(activity, R.color.feed_gift_colleciton_container_night_bg));
        } else {
            view.setBackgroundColor(getMainColor(activity));
        }
    }

    /** Title bar of the user centre screens: the theme colour by day. */
    public static void setUserCenterTitlebarBackgroundByDayOrNight(Activity activity, View view) {
        setMainTopBackGrundLayout(activity, view);
    }

    /** Search box: white by day. */
    public static void setSearchbarBackgroundByDayOrNight(Activity activity, View view) {
        view.setBackgroundColor(color(activity, isNight(activity)
                ? R.color.feed_gift_colleciton_container_night_bg : R.color.white));
    }

    /** Thin separator line (分隔线). */
    public static void setFengexianBackgroundByDayOrNight(Activity activity, View view) {
        view.setBackgroundColor(color(activity, isNight(activity)
                ? R.color.feed_separate_night : R.color.feed_separate_day));
    }

    /** Separator line of settings-like lists, drawn with the list divider drawables. */
    public static void setMoreSetFengexianBackgroundByDayOrNight(Activity activity, View view) {
        view.setBackgroundResource(isNight(activity) ? R.drawable.book_grade_line_black
                : R.drawable.line);
    }

    public static void setPinkButtonbackgroundByDayOrNight(Activity activity, Button button) {
        button.setBackgroundResource(isNight(activity) ? R.drawable.circle_ret_gray
                : R.drawable.button_pink_click_selector);
    }

    public static void setGreenButtonbackgroundByDayOrNight(Activity activity, Button button) {
        button.setBackgroundResource(isNight(activity) ? R.drawable.circle_ret_gray
                : R.drawable.circle_ret_green);
    }

    /** Small "new"/status label. */
    public static void setNewflagBackgroundByDayOrNight(Activity activity, TextView textView) {
        textView.setBackgroundResource(isNight(activity) ? R.drawable.circle_ret_gray
                : R.drawable.circle_ret_red);
        textView.setTextColor(Color.WHITE);
    }

    public static void setDiscoverContentTextColorByDayOrNight(Activity activity, TextView textView) {
        textView.setTextColor(color(activity, isNight(activity) ? R.color.discover_night
                : R.color.discover_content));
    }

    public static void setDiscoverTitleTextColorByDayOrNight(Activity activity, TextView textView) {
        textView.setTextColor(color(activity, isNight(activity) ? R.color.qian_gray
                : R.color.two_black));
    }

    /** Function labels and user names on discover screens. */
    public static void setDiscoverGongnengTextColorByDayOrNight(Activity activity, TextView textView) {
        textView.setTextColor(color(activity, isNight(activity) ? R.color.discover_night
                : R.color.usercenter_text));
    }

    public static void setChatTextColorByDayOrNight(Activity activity, TextView textView) {
        textView.setTextColor(color(activity, isNight(activity) ? R.color.discover_night
                : R.color.two_black));
    }

    public static void setGrayTextColor(Activity activity, TextView textView) {
        textView.setTextColor(color(activity, R.color.gray_text));
    }

    /**
     * Shows the official mark for usermark "1", the author mark for "2" and noneRes otherwise.
     */
    public static void setCharacteristics(ImageView imageView, String usermark, int officialRes,
            int authorRes, int noneRes) {
        if ("1".equals(usermark)) {
            imageView.setImageResource(officialRes);
        } else if ("2".equals(usermark)) {
            imageView.setImageResource(authorRes);
        } else {
            imageView.setImageResource(noneRes);
        }
    }

    /**
     * Fills the badge row with the user's relation to the book (CommonConstants
     * USERBOOKSTATUS_* codes "1" to "15") and the level rank; empty values add no badge.
     */
    public static void setUserLevel(Activity activity, AutoResizeFlowLayout layout,
            String userBookStatus, String userLevelRank) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        String status = bookStatusLabel(userBookStatus);
        if (status != null) {
            layout.addView(badge(activity, status));
        }
        if (!TextUtils.isEmpty(userLevelRank) && !"0".equals(userLevelRank)) {
            layout.addView(badge(activity, "Lv" + userLevelRank));
        }
    }

    private static String bookStatusLabel(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        int n;
        try {
            n = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return null;
        }
        switch (n) {
        case 1:
            return "书架";
        case 2:
            return "收藏过";
        case 3:
            return "消费10";
        case 4:
            return "消费100";
        case 5:
            return "消费200";
        case 6:
            return "消费500";
        case 7:
            return "消费1000";
        case 8:
            return "消费10000";
        default:
            // 9 to 15: one to seven crowns.
            return n >= 9 && n <= 15 ? "皇冠x" + (n - 8) : null;
        }
    }

    private static TextView badge(Activity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundResource(R.drawable.circle_ret_chengse);
        int pad = DisplayUtil.dip2px(3);
        tv.setPadding(pad, 0, pad, 0);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(13));
        lp.rightMargin = pad;
        tv.setLayoutParams(lp);
        return tv;
    }
}
