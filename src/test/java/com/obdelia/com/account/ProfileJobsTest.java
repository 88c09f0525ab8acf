/*
 * Robolectric tests of profile upkeep for "guqinghe" (uid 10003), who is logged in again before
 * each test. They cover editing the nickname and signature, uploading an avatar from the gallery,
 * the privacy settings kept both at the server and in MySharedPreferences, feedback and the update
 * check. After a change, the server's stored records are read through Until.record. Where the
 * change should be visible to a friend, friendsTrends logs in as "zhoulan" and reads the first
 * trend row. Because that helper switches the logged-in user, it is called last in each test.
 */
package com.obdelia.com.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.com.R;
import com.obdelia.com.StandIn;
import com.obdelia.com.social.Jobs;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.EditProfileActivity;
import com.obdelia.com.xsdq.activitys.FeedbackActivity;
import com.obdelia.com.xsdq.activitys.MoreSetActivity;
import com.obdelia.com.xsdq.activitys.MyaccountActivity;
import com.obdelia.com.xsdq.activitys.PrivacySettingsActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;
import com.obdelia.com.xsdq.activitys.TrendsActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Kept so the tests can read the server's tables and lock its answers object.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StandIn.start();
    }

    @Before
    public void logIn() throws Exception {
        BookApp.cleanUser();
        StandIn.logIn("guqinghe", "qinghe66");
    }




    @Test
    public void theProfileIsEditedFromTheAccountPage() throws Exception {
        // Tapping the avatar on the account page opens the editor, and the signature is filled in
        // from the server after setup, so the test waits for it.
        Activity account = Robolectric.buildActivity(MyaccountActivity.class).setup().get();
        account.findViewById(R.id.user_logo).performClick();
        final EditProfileActivity edit = Until.opened(account, EditProfileActivity.class);
        final EditText nickname = (EditText) edit.findViewById(R.id.edit_profile_nickname);
        final EditText sign = (EditText) edit.findViewById(R.id.edit_profile_sign);
        Until.holds("the profile is shown", new Callable<Boolean>() {
            public Boolean call() {
                return sign.getText().toString().equals("仙侠老读者，只看完本。");
            }
        });
        assertEquals("顾青禾", nickname.getText().toString());

        nickname.setText("青禾");
        sign.setText("只看完本的仙侠老读者");
        // Saving finishes the editor. The server record then holds the new nickname and signature,
        // and sex 1 is kept.
        edit.findViewById(R.id.edit_profile_save).performClick();
        Until.finished(edit);

        Map<String, Object> user = Until.record("users", "uid", "10003");
        assertEquals("青禾", user.get("nickname"));
        assertEquals("只看完本的仙侠老读者", user.get("sign"));
        assertEquals("1", user.get("sex"));
        // What the editor does not show stays as it was.
        assertEquals("仙侠控", user.get("mark"));
        assertEquals("成都", user.get("home_city"));
        assertEquals("1993", String.valueOf(user.get("birth_year")));
        // BookApp's user takes the new nickname too, not only the server.
        assertEquals("青禾", BookApp.getUser_2().getNickname());

        // 周岚, a friend, sees the new signature in 好友圈, and its avatar opens his page.
        ListView trends = friendsTrends();
        // The first row after the list's headers is the newest friend trend, which here is the one
        // for 10003.
        View row = trends.getAdapter().getView(trends.getHeaderViewsCount(), null, trends);
        assertEquals("个性签名：只看完本的仙侠老读者", ((TextView) row.findViewById(R.id.tv_sign_content)).getText().toString());
        row.findViewById(R.id.iv_userhead).performClick();
        assertEquals("10003", Until.opened((Activity) trends.getContext(), TAUserCenterActivity.class).getIntent().getStringExtra("toUserid"));
    }

    @Test
    public void aNewAvatarFromTheGalleryIsUploaded() throws Exception {
        // Clicking the logo asks for an image with ACTION_GET_CONTENT; the test then answers that
        // request itself.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        edit.findViewById(R.id.edit_profile_logo).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A 64 by 64 green PNG is registered at a content uri and returned as the chosen image, so
        // the activity reads real image bytes through its ContentResolver.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

        // The upload sets the static flag and stores a logo path containing /avatar/10003_ on the
        // server. The rest of the file name is not fixed, so only the prefix is checked.
        Until.toasted("头像上传成功");
        assertTrue(EditProfileActivity.uploadIconSuccessed);
        String logo = String.valueOf(Until.record("users", "uid", "10003").get("logo"));
        assertTrue(logo.contains("/avatar/10003_"));

        // 周岚, a friend, sees the new avatar in 好友圈, and it opens his page.
        ListView trends = friendsTrends();
        ImageView avatar = (ImageView) trends.getAdapter().getView(trends.getHeaderViewsCount(), null, trends).findViewById(R.id.iv_headlogo);
        // The image loader's uri for the friend's avatar view starts with the stored logo, so the
        // friend sees the new picture.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(avatar).startsWith(logo));
        avatar.performClick();
        assertEquals("10003", Until.opened((Activity) trends.getContext(), TAUserCenterActivity.class).getIntent().getStringExtra("toUserid"));
    }

    /** 好友圈 (TrendsActivity of type 1) as 周岚, a friend of 顾青禾, once it lists her friends' trends. */
    private static ListView friendsTrends() throws Exception {
        // Logs in as "zhoulan", replacing the test's user, and opens trends with type "1".
        StandIn.logIn("zhoulan", "zhoulan88");
        TrendsActivity trends = Robolectric.buildActivity(TrendsActivity.class, new Intent().putExtra("type", "1")).setup().get();
        final ListView list = ((PullToRefreshListView) trends.findViewById(R.id.listview)).mRefreshableView;
        Until.holds("the friends' trends", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter counts header and footer views too, so the list has real rows only
                // when its count is more than those together.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        return list;
    }

    @Test
    public void privacySettingsAreKeptAtTheServerAndOnTheDevice() throws Exception {
        // PrivacySettingsActivity is started from a plain activity and then obtained through
        // Until.opened. The settings are fetched from the server after that, so the test waits
        // until the key private_chat_set_10003 appears in MySharedPreferences.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        main.startActivity(new Intent(main, PrivacySettingsActivity.class));
        final PrivacySettingsActivity first = Until.opened(main, PrivacySettingsActivity.class);
        final CheckBox chat = (CheckBox) first.findViewById(R.id.privacy_chat);
        Until.holds("the server's settings fetched", new Callable<Boolean>() {
            public Boolean call() {
                return MySharedPreferences.getMySharedPreferences(first).getValue("private_chat_set_10003", null) != null;
            }
        });
        assertTrue("the server's value: friends only", chat.isChecked());
        // Unchecking sends 0 to the server. A second screen built afterwards shows both boxes
        // unchecked, read from what the first one stored.
        chat.performClick();
        Until.toasted("设置成功");
        assertEquals("0", Until.record("users", "uid", "10003").get("private_chat_set"));

        PrivacySettingsActivity again = Robolectric.buildActivity(PrivacySettingsActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.privacy_chat)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.privacy_data)).isChecked());
    }

    private FeedbackActivity openFeedback() throws Exception {
        // Feedback is reached the way a user reaches it, from the more-settings screen.
        Activity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        more.findViewById(R.id.more_set_feedback).performClick();
        return Until.opened(more, FeedbackActivity.class);
    }

    @Test
    public void feedbackIsSent() throws Exception {
        FeedbackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.content)).setText("夜间模式下目录的字太暗了");
        feedback.findViewById(R.id.submit).performClick();
        Until.finished(feedback);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The sent record holds uid 10003 and, in tel, the login name "guqinghe".
        Map<String, Object> sent = Until.record("feedback", "msg", "夜间模式下目录的字太暗了");
        assertEquals("10003", sent.get("uid"));
        assertEquals("guqinghe", sent.get("tel"));
    }

    @Test
    public void anUpdateCheckTappedAgainBeforeTheFirstIsReadStillAnswers() throws Exception {
        Activity more = Robolectric.buildActivity(MoreSetActivity.class).setup().get();
        more.findViewById(R.id.more_set_update).performClick();
        ((Thread) Jobs.field(more, "versionThread")).join();
        // the second check waits at the stand-in while the first one's answer is read
        synchronized (server.answers()) {
            // The first check's thread has already been joined, so its answer is in. While the
            // server's answers object is locked here, a second check started now cannot be
            // answered, so the toast that the main looper shows must come from the first check's
            // result.
            more.findViewById(R.id.more_set_update).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        // This is the server's live feedback list, so its size before the click is compared with
        // its size after.
        List<Map<String, Object>> received = server.answers().table("feedback");
        int before = received.size();
        FeedbackActivity feedback = openFeedback();
        feedback.findViewById(R.id.submit).performClick();
        // The pause and the idle give any request that might have started the time to reach the
        // server before the asserts. The list size stays the same and the screen stays open, with
        // only the prompt to write something.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("请输入您的问题或建议~", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, received.size());
    }
}
