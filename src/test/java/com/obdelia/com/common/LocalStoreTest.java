/*
 * Checks LocalStore round trips under Robolectric: a value written through each setter is read
 * back through its getter, even where the setter's and getter's names differ. Clearing is also
 * checked: a null login user reads back as null, and a null splash image reads back as an empty
 * string.
 */
package com.obdelia.com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obdelia.com.beans.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    /**
     * The Robolectric application context is passed to every LocalStore call in both tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settersAndGettersSpelledTwoWaysReachOneValue() {
        LocalStore.setSplashImage(context, "http://cdn.example/splash.png");
        assertEquals("http://cdn.example/splash.png", LocalStore.getSpalshImage(context));

        // The flag is keyed by both ids. Only the pair 10002/3101 was set, so changing either id
        // reads false.
        LocalStore.setTuijina(context, "10002", "3101", true);
        assertTrue(LocalStore.getTuijian(context, "10002", "3101"));
        assertFalse(LocalStore.getTuijian(context, "10002", "3102"));
        assertFalse(LocalStore.getTuijian(context, "10003", "3101"));

        LocalStore.setRechargeChannleDatas(context, "[{\"type\":\"alipay\"}]");
        assertEquals("[{\"type\":\"alipay\"}]", LocalStore.getRechargeChannelDatas(context));

        LocalStore.setPush(context, true);
        assertTrue(LocalStore.getIsSetPush(context));

        LocalStore.setFristInstall2(context, 1);
        assertEquals(1, LocalStore.getFristInstall2(context));
    }

    @Test
    public void theLoginUserIsKeptWholeAndNullForgetsIt() {
        // This is read before anything is written in this test, so an unset store yields null
        // rather than an empty user.
        assertNull(LocalStore.getCurLoginUser(context));
        User user = new User();
        user.setUid("10002");
        user.setToken("08bed8bbbca7baa0");
        user.setNickname("周岚");
        LocalStore.setCurLoginUser(context, user);

        // Uid, token and nickname all come back as set, so the stored user keeps every field the
        // test filled in.
        User back = LocalStore.getCurLoginUser(context);
        assertEquals("10002", back.getUid());
        assertEquals("08bed8bbbca7baa0", back.getToken());
        assertEquals("周岚", back.getNickname());

        // Passing null removes the stored user, and a null splash image then reads as an empty
        // string, not null.
        LocalStore.setCurLoginUser(context, null);
        assertNull(LocalStore.getCurLoginUser(context));
        LocalStore.setSplashImage(context, null);
        assertEquals("", LocalStore.getSpalshImage(context));
    }
}
