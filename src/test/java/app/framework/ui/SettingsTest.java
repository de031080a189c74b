/*
 * Exercises the settings, about and country-choice screens under Robolectric, driving each one
 * through real clicks and checking the results through SharePreferUtil, toasts, dialogs, started
 * activities and services, and EventBus posts. The setOnline and notificationSwitch helpers
 * prepare connectivity and stored preferences before a screen is built, because the click's
 * outcome depends on both. The update tests go through checkUpdate, which sets the test server's
 * version code and then waits for whichever reply the about screen shows. The Events subscriber
 * records posted event types and is also used by StartFlowTest.
 */
package app.framework.ui;

import static app.framework.ui.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.framework.config.Constants;
import app.framework.customview.SwitchView;
import app.framework.entity.MessageEvent;
import app.framework.firebase.FirebaseMessagingService;
import app.framework.server.NewsServer;
import app.framework.ui.activity.AboutActivity;
import app.framework.ui.activity.ChooseISOActivity;
import app.framework.ui.activity.FeedbackActivity;
import app.framework.ui.activity.SettingsActivity;
import app.framework.ui.activity.WebContentActivity;
import app.framework.umeng.UMpushIntentService;
import app.framework.utils.SharePreferUtil;

import com.google.firebase.messaging.FirebaseMessaging;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Helpers.WithServer {

    /**
     * EventBus subscriber that keeps, in posting order, the type string of every MessageEvent
     * delivered while it is registered; callers register it before acting and read types
     * afterwards.
     */
    public static class Events {
        /**
         * Ordered list with duplicates kept, so callers can use contains or compare lastIndexOf
         * positions of two types.
         */
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            types.add(event.getType());
        }
    }

    /**
     * Sets the shadowed ConnectivityManager's active network to a connected Wi-Fi NetworkInfo when
     * online, or to null when offline, which is how the app sees the device as having no network.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Stores the notification switch as off and the notification country as "eg" before building
     * SettingsActivity, so the single click is always a switch from off to on; it returns the
     * switch so the caller can check whether the screen accepted or refused the change.
     */
    private static SwitchView notificationSwitch() {
        SharePreferUtil.putBoolean("sw_notification_mode", false);
        SharePreferUtil.putString("notifition_iso", "eg");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchView sw = settings.findViewById(R.id.sw_notification_mode);
        sw.performClick();
        return sw;
    }

    @Test
    public void notificationSwitchOfflineStaysOffWithToast() {
        setOnline(false);
        SwitchView sw = notificationSwitch();
        assertFalse(sw.isOpened());
        assertFalse(SharePreferUtil.getBoolean("sw_notification_mode", true));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("eg"));
        // Offline, the switch refuses to turn on, nothing is subscribed, and the user is told the
        // network is unavailable.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_is_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationSwitchOnlineSubscribesStoredTopicAndStartsPush() {
        setOnline(true);
        SwitchView sw = notificationSwitch();
        assertTrue(sw.isOpened());
        assertTrue(SharePreferUtil.getBoolean("sw_notification_mode", false));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("eg"));
        // getNextStartedService takes started services in the order they were started, so these
        // two asserts also check that the Firebase service starts before the Umeng push service.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(FirebaseMessagingService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(UMpushIntentService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void nightModeStoresFlagAndPostsRefresh() {
        // The subscriber is registered before the activity is built and unregistered right after
        // the click, so only events posted during this screen's setup and the toggle are counted.
        Events events = new Events();
        EventBus.getDefault().register(events);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.sw_night_mode).performClick();
        EventBus.getDefault().unregister(events);
        assertTrue(SharePreferUtil.getBoolean("sp_night_mode", false));
        assertTrue(events.types.contains(Constants.REFRESH_CHANNEL));
    }

    /** Runs "check for update" against the server's version code; returns the dialog shown, or null. */
    private static Dialog checkUpdate(int serverVersion) {
        // The server reports this version code, and the about screen compares it with the app's
        // own when the update row is clicked.
        NewsServer.setVersionCode(serverVersion);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rela_update).performClick();
        // The check runs over the network, so the helper waits until either an update dialog or a
        // "latest version" toast appears; a null return means only the toast was shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getTextOfLatestToast() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateDialogOnlyForHigherServerVersion() throws Exception {
        // 225 is above the app's version code, so a dialog opens and shows the release notes that
        // the server sends.
        Dialog dialog = checkUpdate(225);
        assertTrue(dialog.isShowing());
        assertEquals("Faster news lists and bug fixes.", ((TextView) dialog.findViewById(R.id.tv_update_notes)).getText().toString());
    }

    @Test
    public void sameServerVersionIsTheLatest() throws Exception {
        // 224 is treated as equal to the app's version, so no dialog opens and only the toast is
        // shown.
        assertNull(checkUpdate(224));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_is_the_latest), ShadowToast.getTextOfLatestToast());
    }

    /** "Send" only confirms and closes: the typed feedback goes nowhere. */
    @Test
    public void feedbackFromAboutConfirmsAndCloses() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_feedback).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
        ((EditText) feedback.findViewById(R.id.editText_content)).setText("Please add sports news");
        // The server's call count is taken just before Send, so the equality at the end proves
        // that the click issued no request.
        int calls = NewsServer.calls().size();
        feedback.findViewById(R.id.feedback_send).performClick();
        assertEquals(feedback.getString(R.string.ok), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertEquals(calls, NewsServer.calls().size());
    }

    @Test
    public void storeRowWithNoStoreAppKeepsAboutOpen() {
        // With checkActivities on, Robolectric throws when no installed activity can handle a
        // started intent, so this checks that the about screen survives having no store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.google_play).performClick();
        assertFalse(about.isFinishing());
    }

    @Test
    public void newsCountryOfTheSimIsSavedOnce() {
        Activity choose = Robolectric.buildActivity(ChooseISOActivity.class).setup().get();
        // The SIM country is set after setup, so it is read only when the row is clicked, and the
        // first row's click stores the country key with the "_all" suffix.
        shadowOf((TelephonyManager) choose.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("eg");
        RecyclerView countries = choose.findViewById(R.id.rv_country);
        countries.getLayoutManager().findViewByPosition(0).findViewById(R.id.cb_iso).performClick();
        assertEquals("EG_all", SharePreferUtil.getString("iso_control", ""));
    }

    @Test
    public void newsCountryRowsTakeTheDividerColour() {
        Activity choose = Robolectric.buildActivity(ChooseISOActivity.class).setup().get();
        RecyclerView countries = choose.findViewById(R.id.rv_country);
        android.view.View line = countries.getLayoutManager().findViewByPosition(0).findViewById(R.id.item_line);
        // The row's divider background must be a plain ColorDrawable in the theme's divider
        // colour; the cast fails if the background is any other drawable.
        assertEquals(choose.getColor(R.color.bg_item_line), ((android.graphics.drawable.ColorDrawable) line.getBackground()).getColor());
    }

    @Test
    public void helpOpensItsWebPage() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_help).performClick();
        // The help row starts an intent, and that same intent is used to launch the web page, so
        // the title and the loaded page come from its extras.
        Intent open = shadowOf(about).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(WebContentActivity.class, open).setup().get();
        assertEquals(page.getString(R.string.help), ((TextView) page.findViewById(R.id.tv_base_bar)).getText().toString());
        WebView web = page.findViewById(R.id.web_content);
        assertEquals("https://news.example/ar/share/help.html", shadowOf(web).getLastLoadedUrl());
    }
}
