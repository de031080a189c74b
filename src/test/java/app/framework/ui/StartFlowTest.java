/*
 * Follows the app's start-up path from the splash screen through the one-time guide into the main
 * screen's tabs, and tests the side work that happens along the way: account creation, IM login,
 * push tokens, the rate prompt, the permission dialog and a contacts watcher. Each test builds its
 * activities in sequence and passes the Intent that one screen started into the next screen
 * through the next helper, which also checks the target class. Timing is driven with idleFor and
 * waitFor on Robolectric's main looper, so delays such as the splash countdown are stepped through
 * explicitly. State is shared through SharePreferUtil, the IM TIMManager singleton, the test
 * NewsServer, and the static version in ContactsStore. firstInstallKey marks a test as a later run
 * of the same version.
 */
package app.framework.ui;

import static app.framework.ui.Helpers.idle;
import static app.framework.ui.Helpers.idleFor;
import static app.framework.ui.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.framework.config.Constants;
import app.framework.data.UserAccountInfoManager;
import app.framework.net.API;
import app.framework.permission.RuntimePermissionUtil;
import app.framework.entity.data.NewsList;
import app.framework.server.NewsServer;
import app.framework.thirdpush.GoogleFCMMsgService;
import app.framework.ui.activity.GuidanceOnceActivity;
import app.framework.ui.activity.LoginActivity;
import app.framework.ui.activity.MainActivity;
import app.framework.ui.activity.NewsDetailActivity;
import app.framework.ui.activity.SplashActivity;
import app.framework.ui.activity.TestActivity;
import app.framework.ui.view.CustomDialog;
import app.framework.utils.GetAppInfo;
import app.framework.utils.SharePreferUtil;

import com.flyco.tablayout.CommonTabLayout;
import com.sun.net.httpserver.HttpServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.torletix.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The fixed phone-sized screen makes the tab layout and the first country row get laid out, so
 * findViewByPosition and getChildAt find views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartFlowTest extends Helpers.WithServer {

    /** The user allows what the main screen asks for (the permission bridge needs a real device). */
    @Before
    public void grantPermissions() {
        // Runs before every test, so no screen opened here is stopped by a permission request for
        // phone state, location or storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Takes the next activity started by the given one and fails unless its class is the expected
     * one; an activity with no pending start gives a null intent and the test fails there. The
     * intent is returned so the next screen can be built from it with its extras.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The first-install flag is stored per version code, so writing false under this key makes the
     * app treat the launch as a later run of the current version.
     */
    private static String firstInstallKey() {
        return "first_install" + GetAppInfo.getVersionCode(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunGoesSplashThenGuideThenMain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2.9 s the splash has not moved on yet, and by 3.1 s it has started the guide, which
        // brackets the splash delay at about three seconds.
        idleFor(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(200);
        next(splash, GuidanceOnceActivity.class);
        assertTrue(splash.isFinishing());

        Activity guide = Robolectric.buildActivity(GuidanceOnceActivity.class).setup().get();
        // Skipping before a country is chosen starts nothing and only shows a tip toast.
        guide.findViewById(R.id.btn_skip).performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertEquals(guide.getString(R.string.guience_once_tips_03), ShadowToast.getTextOfLatestToast());

        RecyclerView countries = guide.findViewById(R.id.rv_country);
        // Lets the country list lay out so that row 0 exists before it is clicked.
        idleFor(100);
        countries.getLayoutManager().findViewByPosition(0).findViewById(R.id.cb_iso).performClick();
        assertEquals("EG", SharePreferUtil.getString("guide_country_iso", ""));
        assertEquals("EG_all", SharePreferUtil.getString("iso_control", ""));
        guide.findViewById(R.id.btn_skip).performClick();
        next(guide, MainActivity.class);
        // Reaching the main screen clears the first-install flag for this version, so the next
        // launch skips the guide.
        assertFalse(SharePreferUtil.getBoolean(firstInstallKey(), true));
    }

    @Test
    public void guideWithTheSimCountryChosenThenUncheckedKeepsNoCountry() {
        Activity guide = Robolectric.buildActivity(GuidanceOnceActivity.class).setup().get();
        shadowOf((android.telephony.TelephonyManager) guide.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimCountryIso("eg");
        RecyclerView countries = guide.findViewById(R.id.rv_country);
        idleFor(100);
        countries.getLayoutManager().findViewByPosition(0).findViewById(R.id.cb_iso).performClick();
        assertEquals("EG_all", SharePreferUtil.getString("iso_control", ""));

        // Clicking the same row again unchecks it: the guide's chosen country is cleared, and the
        // control value becomes "all_EG", with the order of the two parts swapped.
        countries.getLayoutManager().findViewByPosition(0).findViewById(R.id.cb_iso).performClick();
        assertEquals("", SharePreferUtil.getString("guide_country_iso", ""));
        assertEquals("all_EG", SharePreferUtil.getString("iso_control", ""));
    }

    @Test
    public void skipTappedTwiceOnAFirstRunOpensTheMainPageOnce() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_skip_splash).performClick();
        splash.findViewById(R.id.tv_skip_splash).performClick();
        // Only one MainActivity start is queued despite two taps, and idling past the three-second
        // timer shows that the countdown does not start a second one later.
        next(splash, MainActivity.class);
        idleFor(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterRunGoesSplashToMainAndSkipWorks() {
        SharePreferUtil.putBoolean(firstInstallKey(), false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(1000);
        // After one second the skip label counts down to "skip 2", and the remaining two seconds
        // bring the splash to the main screen.
        assertEquals("skip 2", ((TextView) splash.findViewById(R.id.tv_skip_splash)).getText().toString());
        idleFor(2000);
        next(splash, MainActivity.class);

        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A tap on skip leaves immediately without waiting for the countdown, and the splash
        // finishes itself.
        again.findViewById(R.id.tv_skip_splash).performClick();
        next(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void personalTabWithoutTokenOpensLoginAndKeepsNews() {
        SharePreferUtil.putBoolean(firstInstallKey(), false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.ctl_tab);
        ViewPager pager = main.findViewById(R.id.vp_main);
        // The main screen opens on tab 3, the news tab.
        assertEquals(3, tabs.getCurrentTab());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        next(main, LoginActivity.class);
        // Without a token, tab 0 opens login instead of switching, and both the tab bar and the
        // pager stay on tab 3.
        assertEquals(3, tabs.getCurrentTab());
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void reTappingSubscribeSendsItsListToTopAndNewsStillRefreshes() {
        SharePreferUtil.putBoolean(firstInstallKey(), false);
        // A stored token lets tab clicks switch pages instead of sending the user to login.
        SharePreferUtil.putString("token", "token-of-a-session");
        SettingsTest.Events events = new SettingsTest.Events();
        org.greenrobot.eventbus.EventBus.getDefault().register(events);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.ctl_tab);
        // Waits for the first news load to finish, so the later refresh check is not confused with
        // the start-up load.
        waitFor(() -> events.types.contains(Constants.NEWSLIST_REFRESH_END));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // Clicking the icon of the tab that is already selected is a re-tap, which posts
        // SUBSCRIBE_BACK_TO_TOP; the message tab's icon, number 1, must not be animated by it.
        tabs.getIconView(2).performClick();
        assertTrue(events.types.contains(Constants.SUBSCRIBE_BACK_TO_TOP));
        assertNull(tabs.getIconView(1).getAnimation());

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // lastIndexOf gives the newest occurrence, or -1 when there is none, so this waits until
        // the latest refresh that started has also ended before the news icon is re-tapped.
        waitFor(() -> events.types.lastIndexOf(Constants.NEWSLIST_REFRESH_END) > events.types.lastIndexOf(Constants.NEWSLIST_REFRESH_START));
        tabs.getIconView(3).performClick();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(events);
        // The expected event is REFRESH_NEWSLIST followed by the current channel id, which falls
        // back to the first fixed channel when none is stored.
        String channel = SharePreferUtil.getString("CURRENT_CHANNEL",
                main.getResources().getStringArray(R.array.default_fixed_channel_ids)[0]);
        assertTrue(events.types.contains(Constants.REFRESH_NEWSLIST + channel));
    }

    @Test
    public void ratePromptComesAWeekAfterTheFirstLaunch() {
        SharePreferUtil.putBoolean(firstInstallKey(), false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first main launch stores a due time one week later; 604800000 ms is 7 days, and one
        // minute is taken off to allow for the time the test itself takes.
        long due = SharePreferUtil.getLong("is_comment", 0);
        assertTrue(due > System.currentTimeMillis() + 604800000L - 60000L);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustomDialog));

        // Moving the due time back by a week puts it at about now, so the next launch shows the
        // rate dialog.
        SharePreferUtil.putLong("is_comment", due - 604800000L);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void ratePromptGoWithNoStoreAppKeepsTheMainScreen() {
        SharePreferUtil.putBoolean(firstInstallKey(), false);
        // A due time of 1 ms after the epoch is long past, so the rate dialog opens as soon as the
        // main screen starts.
        SharePreferUtil.putLong("is_comment", 1L);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn_double_dialog).performClick();
        // After the left button, the stored due time is -1 even though no store app could be
        // opened, and the main screen stays open.
        assertEquals(-1L, SharePreferUtil.getLong("is_comment", 0));
        assertFalse(main.isFinishing());
    }

    @Test
    public void reTappingMessageKeepsItsOwnIcon() {
        SharePreferUtil.putBoolean(firstInstallKey(), false);
        SharePreferUtil.putString("token", "token-of-a-session");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.ctl_tab);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        tabs.getIconView(1).performClick();
        // Both the icon and the title of the already selected message tab are re-tapped, and
        // neither may animate its icon.
        tabs.getTitleView(1).performClick();
        assertNull(tabs.getIconView(1).getAnimation());
    }

    @Test
    public void notificationIdOpensItsNews() {
        SharePreferUtil.putBoolean(firstInstallKey(), false);
        // The news id from a push arrives as the "id" extra on the splash intent, and it must
        // survive through the intent passed to main.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("id", "1001");
        Activity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        splash.findViewById(R.id.tv_skip_splash).performClick();
        Intent home = next(splash, MainActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Intent detail = next(main, NewsDetailActivity.class);
        // Main opens the detail screen straight away with a NewsList that holds only that id, and
        // marks it as coming from a notification.
        assertEquals("1001", ((NewsList) detail.getSerializableExtra(Constants.NEWS_DETAIL_ID)).getId());
        assertTrue(detail.getBooleanExtra(Constants.NOTIFICATION_NEWS, false));
    }

    @Test
    public void splashGetsAnAccountThenRegistersTheDeviceAndSignsInToIm() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // On a first run the splash fetches an account from the server, which fills userID and
        // device_id in the preferences.
        waitFor(() -> !SharePreferUtil.getString("userID", "").isEmpty());
        String userId = SharePreferUtil.getString("userID", "");
        assertFalse(SharePreferUtil.getString("device_id", "").isEmpty());

        SharePreferUtil.putBoolean(firstInstallKey(), false);
        SharePreferUtil.putString("token", "token-of-a-session");
        SharePreferUtil.putString("user_sig", "sig");
        // With a token and an IM signature stored, a later splash logs into IM as the stored user,
        // and then registers the device with the server asynchronously.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(userId, TIMManager.getInstance().getLoginUser());
        waitFor(() -> NewsServer.calls().toString().contains("device/register"));
    }

    @Test
    public void anAccountAnswerWithoutDataKeepsTheStoredAccount() throws Exception {
        // Port 0 lets the system pick a free port, and every path gets the same error JSON, which
        // has no data field, to stand in for the account server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicBoolean answered = new AtomicBoolean();
        server.createContext("/", exchange -> {
            byte[] body = "{\"error_code\":1001,\"error_msg\":\"Busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            answered.set(true);
        });
        server.start();
        try {
            // The base host ends with "%s", so request paths are filled in after the local
            // server's address.
            API.setBaseHost("http://127.0.0.1:" + server.getAddress().getPort() + "/%s");
            SharePreferUtil.putString("userID", "501");
            UserAccountInfoManager.getSingleton().fakeLogin();
            waitFor(answered::get);
            // About 300 ms of alternating main-looper idling and real sleeping, so the reply is
            // processed on both the network thread and the main thread before the check runs.
            for (int i = 0; i < 30; i++) {
                idleFor(10);
                Thread.sleep(10);
            }
            assertEquals("501", SharePreferUtil.getString("userID", ""));
        } finally {
            server.stop(0);
            // Stops the local server and restarts the helper's test server for the tests that
            // follow.
            Helpers.startServer();
        }
    }

    @Test
    public void permanentlyRefusedPermissionPromptShowsTheCallersText() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RuntimePermissionUtil.showSettingDialog(host, "Needed to save pictures",
                Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The dialog text ends with a newline followed by the caller's reason, which the assertion
        // message shows if it fails.
        assertTrue(message, message.endsWith("\nNeeded to save pictures"));
    }

    @Test
    public void newPushTokenIsStoredAndHandedToIm() {
        // An IM login is started before the token arrives, with callbacks that ignore the result.
        TIMManager.getInstance().login("7", "sig-7", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // The service is created through Robolectric, and onNewToken is called on it directly, as
        // Firebase would call it.
        Robolectric.setupService(GoogleFCMMsgService.class).onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", TIMManager.getInstance().getOfflinePushToken());
    }

    /** The phone's contacts: one raw contact (id 7) whose version a test can raise. */
    public static class ContactsStore extends ContentProvider {
        /**
         * Static and never reset, so a value raised by one test is still there in later tests that
         * use this provider.
         */
        static int sVersion = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Always one row: the "version" column gets sVersion, "_id" gets 7, and every other
            // requested column gets the same fixed name string.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = "version".equals(projection[i]) ? sVersion : "_id".equals(projection[i]) ? 7 : "Omar";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts report success with row id 1, deletes report one row, and updates report
            // none; nothing is stored.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * True only if a message logged under the tag CLog equals the given text exactly.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("CLog").stream().anyMatch(log -> text.equals(log.msg));
    }

    @Test
    public void contactsWatchReportsAChangedVersion() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        Activity watch = Robolectric.setupActivity(TestActivity.class);
        Uri contacts = ContactsContract.Contacts.CONTENT_URI;
        // TestActivity registers its contacts observer asynchronously, so notifications sent
        // before this would be missed.
        waitFor(() -> !shadowOf(watch.getContentResolver()).getContentObservers(contacts).isEmpty());
        watch.findViewById(com.facebook.R.id.start).performClick();
        // Start reads the contact from the provider, which logs its version as the base version.
        waitFor(() -> logged("version = 1"));
        ContactsStore.sVersion = 2;
        // After the version is raised, a change notification makes the watcher compare the base
        // version 1 with the new version 2.
        watch.getContentResolver().notifyChange(contacts, null);
        idle();
        assertTrue(logged("base version = 1 realize version = 2"));
        assertFalse(SharePreferUtil.getBoolean("contact_change", true));
    }

    /** The phone's contacts once the raw contact is synced or deleted: no dirty row. */
    public static class CleanContactsStore extends ContactsStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }
    }

    @Test
    public void contactsWatchReportsAGoneContactAndStopsWatchingWhenClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
        ActivityController<TestActivity> watch = Robolectric.buildActivity(TestActivity.class).setup();
        ContentResolver resolver = watch.get().getContentResolver();
        Uri contacts = ContactsContract.Contacts.CONTENT_URI;
        waitFor(() -> !shadowOf(resolver).getContentObservers(contacts).isEmpty());
        watch.get().findViewById(com.facebook.R.id.start).performClick();
        waitFor(() -> logged("id = 7"));
        resolver.notifyChange(contacts, null);
        idle();
        // sVersion is read rather than assumed, because the other contacts test may already have
        // raised it to 2.
        String version = String.valueOf(ContactsStore.sVersion);
        assertTrue(logged("base version = " + version + " realize version = " + version));
        // The contact is then no longer dirty: the next change reports it gone.
        Robolectric.setupContentProvider(CleanContactsStore.class, ContactsContract.AUTHORITY);
        resolver.notifyChange(contacts, null);
        idle();
        assertTrue(logged("delete-----------------------------------------------------"));
        assertTrue(SharePreferUtil.getBoolean("contact_change", false));
        // Destroying the activity must unregister its observer from the contacts URI.
        watch.pause().stop().destroy();
        assertTrue(shadowOf(resolver).getContentObservers(contacts).isEmpty());
    }
}
