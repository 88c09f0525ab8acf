/*
 * Builds beans from the replies to the app's own HttpComm requests and checks their fields. It
 * also checks the null that each parser gives for bad input. StandIn.start runs once, before any
 * test in the class. ask joins HOST and a path, and the result goes through JsonToBean or
 * JsonUtils the way the app parses it.
 */
package com.obdelia.com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obdelia.base.util.JsonUtils;
import com.obdelia.com.StandIn;
import com.obdelia.com.beans.BookMarkBean;
import com.obdelia.com.beans.Chapterinfo;
import com.obdelia.com.beans.RechargeChannelBean;
import com.obdelia.com.beans.Shubenmulu;
import com.obdelia.com.beans.SubResultBean;
import com.obdelia.com.beans.SynMyfavorResultBean;
import com.obdelia.com.beans.User;
import com.obdelia.com.beans.UserCenterNewbean;
import com.obdelia.com.http.HttpComm;

import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The beans made from the server stand-in's replies, as the app's own requests bring them. */
@RunWith(RobolectricTestRunner.class)
public class JsonToBeanTest {

    /**
     * Every request path is appended to this base, and the recharge channel addresses are expected
     * to start with it too.
     */
    private static final String HOST = "http://api.bookshelf.example/";

    @BeforeClass
    public static void server() throws Exception {
        StandIn.start();
    }

    private static JSONObject ask(String path) {
        return HttpComm.sendJSONToServer(HOST + path);
    }

    @Test
    public void loginAndUserCentreRepliesMakeUsers() throws Exception {
        // The password travels as Util.md5 of the plain text in passwdhash; a wrong one gives code
        // "3" with the server's message.
        User user = JsonToBean.JsonToUser(ask("user-login?username=zhoulan&passwdhash=" + Util.md5("zhoulan88")));
        assertEquals(User.LOGIN_SUCCESS, user.getCode());
        assertEquals("10002", user.getUid());
        assertEquals("08bed8bbbca7baa0", user.getToken());
        assertEquals("周岚", user.getNickname());

        User refused = JsonToBean.JsonToUser(ask("user-login?username=zhoulan&passwdhash=" + Util.md5("wrong")));
        assertEquals("3", refused.getCode());
        assertEquals("用户名和密码不匹配", refused.getMessage());
        assertNull("a reply without a code is bad data", JsonToBean.JsonToUser(new JSONObject("{\"uid\":\"1\"}")));

        UserCenterNewbean centre = JsonToBean.JsonToUserCenterNewBean(ask("user-user_index?uid=10002"));
        assertEquals("260", centre.getYuedubi_count());
        assertEquals("80", centre.getShuquan_count());
        assertEquals("2", centre.getGender());
        // An unknown uid gives null rather than an empty bean.
        assertNull(JsonToBean.JsonToUserCenterNewBean(ask("user-user_index?uid=99999")));
    }

    @Test
    public void aChapterIndexLinksEachChapterToItsNeighbours() {
        // The -1 argument comes back as the middle chapter's getCurF.
        Shubenmulu index = JsonToBean.JsonToShubenmulu(ask("book-index_info_all?articleid=3101"), -1);
        List<Chapterinfo> chapters = index.getMulist();
        assertEquals(3, chapters.size());
        assertEquals("雾港旧灯", index.getTitle());
        // Of 3 chapters, the middle one at index 1 links back to 90001 and on to 90003. The first
        // chapter's preid and the last one's nextid are null.
        Chapterinfo middle = chapters.get(1);
        assertEquals("90002", middle.getId());
        assertEquals("90001", middle.getPreid());
        assertEquals("90003", middle.getNextid());
        assertNull(chapters.get(0).getPreid());
        assertNull(chapters.get(2).getNextid());
        assertEquals(-1, middle.getCurF());
        // An article without chapters gives an empty list, not null.
        assertEquals(0, JsonToBean.JsonToShubenmulu(ask("book-index_info_all?articleid=1"), -1).getMulist().size());
    }

    @Test
    public void rechargeChannelsAndTheGsonFilledBeansReadTheServersKeys() {
        // sendJSONToServer2 returns the reply in a form jsonToRechargeChannel accepts, the same as
        // the JSON string literal below.
        RechargeChannelBean channels = JsonToBean.jsonToRechargeChannel(
                HttpComm.sendJSONToServer2(HOST + "user-recharge_channel_list"));
        assertEquals(HOST + "alipay-alipay_pay", channels.getAlipay());
        assertEquals(HOST + "pay-bank_card", channels.getYhk());
        // A channel missing from the reply stays null, while a reply without the expected
        // structure makes the whole bean null.
        assertNull(channels.getSms());
        assertNull(JsonToBean.jsonToRechargeChannel("{\"type\":\"alipay\"}"));

        JSONObject marks = ask("book-mark_list?articleid=3101");
        // Only the first marklist entry is parsed, and its url keeps the %s placeholder as the
        // server sent it.
        BookMarkBean mark = JsonUtils.fromJson(marks.optJSONArray("marklist").optJSONObject(0).toString(), BookMarkBean.class);
        assertEquals("港城", mark.getTitle());
        assertEquals("/book-mark_books?mark=港城&token=%s", mark.getUrl());

        assertEquals("2", JsonUtils.fromJson(ask("book-sub_text?aid=3101").toString(), SubResultBean.class).getCode());
        SynMyfavorResultBean sync = JsonUtils.fromJson(
                ask("book-synchro_myfavor?uid=10005&add_ids=3103&del_ids=").toString(), SynMyfavorResultBean.class);
        assertEquals("1", sync.getAdd());
        assertEquals("0", sync.getDel());
        // A JSON array given for an object bean yields null rather than an exception.
        assertNull(JsonUtils.fromJson("[1,2]", SubResultBean.class));
    }
}
