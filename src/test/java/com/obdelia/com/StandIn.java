package com.obdelia.com;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dk.view.drop.CoverManager;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.task.DownloadGif;
import com.easemob.chatuidemo.task.EmotionSystem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdelia.base.http.LoadImgProvider;
import com.obdelia.base.sync.EasyTask;
import com.obdelia.com.common.ChangeDayOrNight;
import com.obdelia.com.common.CloseActivity;
import com.obdelia.com.common.Constants;
import com.obdelia.com.common.HCData;
import com.obdelia.com.common.IMControllerUtil;
import com.obdelia.com.common.OkHttpClientManager;
import com.obdelia.com.fragment.ChatContactFragment;
import com.obdelia.com.fragment.ChatMyInfoFragment;
import com.obdelia.com.fragment.ChatMyTrendsFragment;
import com.obdelia.com.fragment.ChatRecommendFragment;
import com.obdelia.com.fragment.ChatRecommendTrendsFragment;
import com.obdelia.com.fragment.DiscoverFragment;
import com.obdelia.com.fragment.DiscoverMainFragment;
import com.obdelia.com.fragment.QualityReviewFragment;
import com.obdelia.com.fragment.SearchKeyWordsFragment;
import com.obdelia.com.fragment.SendCommandRedPacketFragment;
import com.obdelia.com.fragment.SendLuckRedPacketFragment;
import com.obdelia.com.fragment.SendNormalRedPacketFragment;
import com.obdelia.com.fragment.SendQARedPacketFragment;
import com.obdelia.com.fragment.ShareFragmentFactory;
import com.obdelia.com.fragment.SquareFragment;
import com.obdelia.com.http.DownloadOffwallPlugService;
import com.obdelia.com.singlebook.InitLocalBook;
import com.obdelia.com.task.BookShelfInitTask;
import com.obdelia.com.threads.AdSystem;
import com.obdelia.com.threads.LoginThread;
import com.obdelia.com.threads.PublishFeedThread;
import com.obdelia.com.threads.RewardEffectsSystem;
import com.obdelia.com.utils.MySharedPreferences;
import com.obdelia.com.xsdq.activitys.BookApp;
import com.obdelia.com.xsdq.activitys.EditProfileActivity;
import com.obdelia.com.xsdq.activitys.GeneralWithoutFreshActivity;
import com.obdelia.com.xsdq.activitys.GroupSendRedpacketActivity;
import com.obdelia.com.xsdq.activitys.MyUserCenterActivity;
import com.obdelia.com.xsdq.activitys.NovelDetailedActivity;
import com.obdelia.com.xsdq.activitys.ShupingReplyActivity;
import com.obdelia.com.xsdq.activitys.TAUserCenterActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.conscrypt.Conscrypt;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedLooper;

import server.StubServer;

/**
 * Starts the server stand-in once per test run and points the app's HTTP clients at it; before each test, gives the
 * app the state of a new process (Robolectric runs all test classes in one JVM, one class loader for each set
 * of settings).
 */
public final class StandIn {
    private static StubServer server;
    private static String testClass;
    /** Stops this class's stand-in; the running one's is kept in the JVM's properties (see start). */
    private static Runnable stopper;

    private StandIn() {
    }

    /**
     * The app (BookApp) as it runs on the phone of every test (robolectric.properties names it): the phone has a
     * device id, as a phone has, which the app sends as its imei (PhoneUtils.getPhoneImei) and by which the
     * stand-in knows the device that signed in.
     */
    public static class App extends BookApp {
        @Override
        public void onCreate() {
            Shadows.shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId("861530042217385");
            super.onCreate();
        }
    }

    public static synchronized StubServer start() throws IOException {
        // A test class with other Robolectric settings (real graphics) runs in a class loader of its own, with its
        // own copy of this class; the stand-in that another copy started holds the ports, so that one stops first.
        Object running = System.getProperties().get("stub.running");
        if (server != null && running != stopper) {
            server = null;
        }
        if (server == null) {
            if (running instanceof Runnable) {
                ((Runnable) running).run();
            }
            // Port 80 serves the clients that ignore the proxy settings and connect straight to the
            // host, which the run's hosts file (jdk.net.hosts.file) maps to this machine.
            String address = System.getProperty("stub.address", "127.0.0.1");
            // The app's https clients run on Robolectric's Conscrypt, and the JDK's own TLS on the server side does not
            // complete their handshakes (they time out); so the stand-in's TLS is made with Conscrypt as well, also
            // when the first start comes before any test has run (a @BeforeClass of the first class), when Robolectric
            // has not installed it yet.
            boolean added = Security.getProvider("Conscrypt") == null && Security.insertProviderAt(Conscrypt.newProvider(), 1) > 0;
            try {
                server = StubServer.start(address, 0, 80);
            } finally {
                if (added) {
                    Security.removeProvider("Conscrypt");
                }
            }
            System.setProperty("http.proxyHost", address);
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            final StubServer started = server;
            stopper = new Runnable() {
                public void run() {
                    started.stop();
                }
            };
            System.getProperties().put("stub.running", stopper);
        }
        // Each test class starts from the shipped records, whatever the classes before it wrote.
        String caller = testClass();
        if (caller != null && !caller.equals(testClass)) {
            if (testClass != null) {
                server.reset();
                emptyChatServer();
            }
            testClass = caller;
        }
        return server;
    }

    /** How long a test waits for the workers that the test before it left running. */
    private static final long WORKERS_LIMIT_MS = 10000;

    /**
     * Run before every test (by FreshProcess, whatever the test class): a test starts as a new process of the app
     * would. Waits (for a limited time) until the worker threads of the test before have finished, so that none of
     * them posts into this test's main looper, drops what they posted, and puts the app's process-wide static state
     * back to what a new process starts with: app fields, singletons bound to an earlier test's application, and
     * what the chat SDK stand-in keeps for the signed-in client.
     */
    static void newProcess() throws Exception {
        closeShelves();
        awaitWorkers();
        ShadowPausedLooper.resetLoopers();

        BookApp.setUser(null);
        BookApp.setGuide(null);
        BookApp.isInit = false;
        BookApp.isControlDiscover = false;
        set(BookApp.class, "dialog", null);
        set(BookApp.class, "firstTime", 0L);
        CloseActivity.curActivity = null;
        ((List<?>) get(CloseActivity.class, null, "ACTIVITIES")).clear();
        ChatActivity.activityInstance = null;
        ChangeDayOrNight.dayornight = 0;
        HCData.downingBook.clear();
        HCData.downOK.clear();
        DownloadOffwallPlugService.isRunning = false;
        // The flags that screens leave for other screens (all start false)
        for (Field f : Constants.class.getDeclaredFields()) {
            if (f.getType() == boolean.class && Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setBoolean(null, false);
            }
        }
        GeneralWithoutFreshActivity.isFromSign = false;
        MyUserCenterActivity.isFromSign = false;
        TAUserCenterActivity.isFromSign = false;
        ShupingReplyActivity.isOutway = false;
        NovelDetailedActivity.isJumpToReply = false;
        NovelDetailedActivity.isFromCityOrReadpage = false;
        EditProfileActivity.uploadIconSuccessed = false;
        GroupSendRedpacketActivity.mCurrentFragment = 0;
        GroupSendRedpacketActivity.mRules = null;
        SendNormalRedPacketFragment.focused = false;
        SendLuckRedPacketFragment.focused = false;
        SendCommandRedPacketFragment.focused = false;
        SendQARedPacketFragment.focused = false;
        // Tabs that load once per process
        ChatContactFragment.isLazyLoad = false;
        ChatMyTrendsFragment.isMyTrendLoaded = false;
        ChatRecommendTrendsFragment.isLoaded = false;
        DiscoverFragment.isResumeDiscover = false;
        DiscoverMainFragment.isLoadedDiscoverOnce = false;
        QualityReviewFragment.isResumeShuping = false;
        SearchKeyWordsFragment.keywords = null;
        ShareFragmentFactory.map.clear();
        ChatMyInfoFragment.contentFragment = null;
        set(SquareFragment.class, "contentFragment", null);
        set(ChatRecommendFragment.class, "contentFragment", null);
        set(DiscoverMainFragment.class, "contentFragment", null);
        set(QualityReviewFragment.class, "fragment", null);
        // Singletons made on first use, with the context or data of the test that made them
        set(MySharedPreferences.class, "instance", null);
        set(AdSystem.class, "instance", null);
        set(OkHttpClientManager.class, "instance", null);
        set(PublishFeedThread.class, "instance", null);
        set(RewardEffectsSystem.class, "instance", null);
        set(EmotionSystem.class, "instance", null);
        set(DownloadGif.class, "Instance", null);
        set(IMControllerUtil.class, "IMControllerUtil", null);
        set(CoverManager.class, "sInstance", null);
        set(InitLocalBook.class, "dbAdapter", null);
        ((Map<?, ?>) get(LoadImgProvider.class, null, "PROVIDERS")).clear();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        if (HXSDKHelper.getInstance() != null) {
            ((Collection<?>) get(HXSDKHelper.class, HXSDKHelper.getInstance(), "syncContactsListeners")).clear();
        }
        // The chat client: nobody signed in, no group loaded
        set(EMChatManager.class, EMChatManager.getInstance(), "currentUser", null);
        ((Map<?, ?>) get(EMGroupManager.class, EMGroupManager.getInstance(), "loadedGroups")).clear();
    }

    /** Empties the chat server that the chat SDK stand-in keeps: accounts, conversations, blacklists, groups. */
    private static void emptyChatServer() throws IOException {
        try {
            ((Map<?, ?>) get(EMChatManager.class, EMChatManager.getInstance(), "passwords")).clear();
            ((Map<?, ?>) get(EMChatManager.class, EMChatManager.getInstance(), "conversationsByUser")).clear();
            ((Map<?, ?>) get(EMContactManager.class, EMContactManager.getInstance(), "blackLists")).clear();
            ((Map<?, ?>) get(EMGroupManager.class, EMGroupManager.getInstance(), "groups")).clear();
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    private static Object get(Class<?> c, Object o, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Class<?> c, String name, Object value) throws ReflectiveOperationException {
        set(c, null, name, value);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /**
     * A bookshelf that a test opened (MainActivity's first tab) watches the downloads in a thread until the shelf is
     * destroyed, which no test does; under Robolectric its SystemClock.sleep does not wait but moves the clock on, so
     * that thread spins and moves every later test's clock. Ends the watch as BookShelfFragment.onDestroy does.
     */
    private static void closeShelves() throws ReflectiveOperationException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals(BookShelfInitTask.class.getName() + "$2")) {
                // the shelf may be of another test class loader's copy of the app (see start)
                Object task = get(t.getClass(), t, "this$0");
                Object shelf = get(Class.forName(EasyTask.class.getName(), false, t.getClass().getClassLoader()), task,
                        "caller");
                shelf.getClass().getMethod("setFinish", boolean.class).invoke(shelf, true);
            }
        }
    }

    /** Waits until no thread but this one runs code of the app or of its stand-ins (an HTTP call, a callback). */
    private static void awaitWorkers() throws InterruptedException {
        long end = System.currentTimeMillis() + WORKERS_LIMIT_MS;
        List<String> busy;
        while (!(busy = busyWorkers()).isEmpty()) {
            if (System.currentTimeMillis() > end) {
                System.err.println("StandIn: still running after " + WORKERS_LIMIT_MS + " ms: " + busy);
                return;
            }
            Thread.sleep(20);
        }
    }

    private static List<String> busyWorkers() {
        List<String> busy = new ArrayList<String>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("com.obdelia.") || c.startsWith("com.easemob.") || c.startsWith("com.squareup.okhttp.Call$AsyncCall")) {
                    busy.add(e.getKey().getName() + " in " + frame);
                    break;
                }
            }
        }
        return busy;
    }

    private static String testClass() {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            if (e.getClassName().endsWith("Test")) {
                return e.getClassName();
            }
        }
        return null;
    }

    /** Logs in through the app's own LoginThread, as LoginActivity does, with a user of the stand-in's records. */
    public static void logIn(String name, String password) throws IOException {
        start();
        new LoginThread(Robolectric.buildActivity(Activity.class).create().get(), name, password, new Handler(Looper.getMainLooper())).run();
    }
}
