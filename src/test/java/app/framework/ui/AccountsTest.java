/*
 * Runs the account flows in Robolectric against NewsServer, which is started once for the class
 * and used as the API base. The helpers act like a user: type fills a field, login sets up
 * LoginActivity, fills phone and password and presses the button, and personal attaches
 * PersonalFragment to an empty host activity. Tests drive registration, password reset, login,
 * third-party login, logout and favourites, then check toasts, stored preferences, the next
 * started activity and the server's call log. Signed-in state and favourites are often written
 * straight into SharePreferUtil and the news database instead of going through the server.
 */
package app.framework.ui;

import static app.framework.ui.Helpers.idle;
import static app.framework.ui.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.config.Constants;
import app.framework.entity.data.NewsList;
import app.framework.net.API;
import app.framework.server.NewsServer;
import app.framework.ui.activity.CountryNumberActivity;
import app.framework.ui.activity.FavoriteActicity;
import app.framework.ui.activity.LoginActivity;
import app.framework.ui.activity.MainActivity;
import app.framework.ui.activity.NewsDetailActivity;
import app.framework.ui.activity.RegisterActivity;
import app.framework.ui.activity.UserActivity;
import app.framework.ui.fragment.PersonalFragment;
import app.framework.ui.view.CustomDialog;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.UserAccountUtil;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.torletix.news.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Server base returned by startServer. It is a format pattern that String.format fills with a
     * path such as "img/a.png", and it is restored as the API base after a test redirects
     * requests.
     */
    private static String sBase;

    @BeforeClass
    public static void startServer() {
        sBase = Helpers.startServer();
    }

    @AfterClass
    public static void stopServer() {
        NewsServer.stop();
    }

    @After
    public void resetHooks() {
        // Clears any test account given to LoginManager so a third-party sign-in cannot carry over
        // into later tests.
        LoginManager.setTestAccount(null);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static LoginActivity login(String phone, String password) {
        // setupActivity creates, starts and resumes the activity, so its views exist before
        // anything is typed.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static PersonalFragment personal() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        PersonalFragment fragment = new PersonalFragment();
        // commitNow attaches the fragment synchronously, so its view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void registerAndResetWithIssuedCodesThenLogIn() throws Exception {
        // The same Intent is reused below with the type extra replaced, which turns the screen
        // into password reset.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(RegisterActivity.TYPE_INTENT, RegisterActivity.EXTRA_VALUE_REGISTER);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(register, R.id.et_phone, "1007654321");
        register.findViewById(R.id.tv_again_code).performClick();
        // Only after the code-sent toast has the server issued a code that getVerifyCode can
        // return for this number.
        waitFor(() -> register.getString(R.string.code_send_success).equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.et_code, NewsServer.getVerifyCode("1007654321"));
        type(register, R.id.et_password, "pass99");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(register::isFinishing);
        // A finished registration closes the screen and starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // Logs out so the reset flow starts without a signed-in account.
        UserAccountUtil.logout();
        intent.putExtra(RegisterActivity.TYPE_INTENT, RegisterActivity.EXTRA_VALUE_FORGET);
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        type(reset, R.id.et_phone, "1007654321");
        // The call count is taken before the click and polled after it, because here the new
        // request, not a toast, shows that a code was issued.
        int calls = NewsServer.calls().size();
        reset.findViewById(R.id.tv_again_code).performClick();
        waitFor(() -> NewsServer.calls().size() > calls);
        type(reset, R.id.et_code, NewsServer.getVerifyCode("1007654321"));
        type(reset, R.id.et_password, "pass77");
        reset.findViewById(R.id.btn_register).performClick();
        waitFor(reset::isFinishing);
        // A successful reset leaves the user signed in.
        assertTrue(UserAccountUtil.isLogin());

        UserAccountUtil.logout();
        // The old password must now fail with the server's own message, and the new one must sign
        // in.
        login("1007654321", "pass99");
        waitFor(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity login = login("1007654321", "pass77");
        waitFor(login::isFinishing);
        assertTrue(UserAccountUtil.isLogin());
        // The stored full number is the country code prefix joined to the typed number.
        assertEquals("+201007654321", SharePreferUtil.getString("full_phone_number", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        LoginActivity login = login("1001234567", "wrong");
        waitFor(() -> "Wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginRejectedByHttpStatusSaysSo() throws Exception {
        // Inserting "retired/" into the API path sends every request to a path the server rejects
        // by HTTP status; the finally block puts the base back for the other tests.
        API.setBaseHost(sBase.replace("/api/v1/", "/api/v1/retired/"));
        try {
            LoginActivity login = login("1001234567", "secret1");
            // The expected toast uses the load_failed string from the list library's resources,
            // not the app's own strings.
            waitFor(() -> login.getString(com.chad.library.R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.isFinishing());
            // Asking for a code on the register screen
            ShadowToast.reset();
            Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(RegisterActivity.TYPE_INTENT, RegisterActivity.EXTRA_VALUE_REGISTER);
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
            type(register, R.id.et_phone, "1007654321");
            register.findViewById(R.id.tv_again_code).performClick();
            // Registration's code request must fail with the same toast once the earlier toast has
            // been cleared.
            waitFor(() -> login.getString(com.chad.library.R.string.load_failed).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            API.setBaseHost(sBase);
        }
    }

    @Test
    public void shortPhoneRefusedBeforeAnyRequest() throws Exception {
        int calls = NewsServer.calls().size();
        LoginActivity login = login("12345", "secret1");
        // A five-digit number is refused on the device: idle only runs what is due, and the
        // server's call count must not change.
        idle();
        assertEquals(login.getString(R.string.input_correct_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, NewsServer.calls().size());
    }

    @Test
    public void logoutClearsStoredAccount() throws Exception {
        // Storing token, user id and name directly makes the fragment show a signed-in header
        // without any request.
        SharePreferUtil.putString("token", "tk-501");
        SharePreferUtil.putString("userID", "501");
        SharePreferUtil.putString("user_name", "Amira");
        PersonalFragment personal = personal();
        assertTrue(personal.getView().findViewById(R.id.tv_user_name).isShown());
        personal.getView().findViewById(R.id.iv_user).performClick();
        // The right button of the double dialog confirms logout here.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn_double_dialog).performClick();
        assertFalse(UserAccountUtil.isLogin());
        assertEquals("", SharePreferUtil.getString("userID", ""));
        // The fragment updates its own view at once, so the hidden name needs no wait.
        assertFalse(personal.getView().findViewById(R.id.tv_user_name).isShown());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(personal.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedNameWithoutPortraitThenAChangedUserNameShows() throws Exception {
        // A stored OAUTH_NAME alone is shown on the phone-number line of the header.
        SharePreferUtil.putString("OAUTH_NAME", "Lina");
        PersonalFragment header = personal();
        assertEquals("Lina", ((TextView) header.getView().findViewById(R.id.tv_phone_number)).getText().toString());
        // Clearing that name and storing only a token gives a signed-in user without a user name,
        // so the name row stays hidden.
        SharePreferUtil.putString("OAUTH_NAME", "");
        SharePreferUtil.putString("token", "tk-501");
        PersonalFragment personal = personal();
        TextView name = personal.getView().findViewById(R.id.tv_user_name);
        assertFalse(name.isShown());
        personal.getView().findViewById(R.id.rl_user_name_modify).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.custom_input_dialog_content)).setText("Noor");
        // The left button sends the new name; the row only appears after the request returns, with
        // the user_name label, a colon and the name.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn_double_dialog).performClick();
        waitFor(name::isShown);
        assertEquals(personal.getString(R.string.user_name) + ":Noor", name.getText().toString());
    }

    @Test
    public void dialogButtonsSendTheirOwnCodeAndAButtonWithoutListenerCloses() {
        Activity host = Robolectric.setupActivity(FragmentActivity.class);
        // which[0] and which[1] record the button code each listener receives.
        int[] which = new int[2];
        CustomDialog dialog = new CustomDialog.Builder(host)
                .setPositiveButton("OK", (d, w) -> which[0] = w)
                .setNegativeButton("Cancel", (d, w) -> which[1] = w).create();
        dialog.show();
        dialog.findViewById(R.id.left_btn_double_dialog).performClick();
        dialog.findViewById(R.id.right_btn_double_dialog).performClick();
        // The left button is the positive one and the right the negative, each passing its own
        // DialogInterface code.
        assertEquals(DialogInterface.BUTTON_POSITIVE, which[0]);
        assertEquals(DialogInterface.BUTTON_NEGATIVE, which[1]);
        CustomDialog plain = new CustomDialog.Builder(host).setMessage("Saved")
                .setPositiveButton("OK", null).setNegativeButton("Close", null).create();
        plain.show();
        // With null listeners each button still closes the dialog, which is shown again in between
        // to try the other button.
        plain.findViewById(R.id.right_btn_double_dialog).performClick();
        assertFalse(plain.isShowing());
        plain.show();
        plain.findViewById(R.id.left_btn_double_dialog).performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void facebookSignInReachesServerAndFillsHeader() throws Exception {
        // Profile JSON for the test account: id, name, and a picture URL under picture.data.url
        // that points at NewsServer.
        JSONObject me = new JSONObject().put("id", "fb-77").put("name", "Lina").put("picture",
                new JSONObject().put("data", new JSONObject().put("url", String.format(sBase, "img/lina.png"))));
        LoginManager.setTestAccount(new AccessToken("fb-token", me));
        PersonalFragment personal = personal();
        personal.getView().findViewById(R.id.btn_facebook).performClick();
        TextView header = personal.getView().findViewById(R.id.tv_phone_number);
        waitFor(() -> "Lina".equals(header.getText().toString()));
        // This sign-in stores auth_type 1.
        assertEquals(1, SharePreferUtil.getInt("auth_type", 0));
        // The call log must show a third_login call whose parameters begin with the profile's id.
        assertTrue(NewsServer.calls().toString().contains("user/third_login {id=fb-77"));
    }

    @Test
    public void pickedCountryCodeComesBackToLogin() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView code = login.findViewById(R.id.tv_country_code);
        code.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
        // 1002 is the request code LoginActivity uses when it opens the country picker.
        assertEquals(1002, pick.requestCode);
        CountryNumberActivity picker = Robolectric.buildActivity(CountryNumberActivity.class, pick.intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.rv_country_number);
        idle();
        // Row 1 of the picker holds the "+966" entry.
        View row = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("+966", ((TextView) row.findViewById(R.id.tv_pnumber_code)).getText().toString());
        row.performClick();
        assertTrue(picker.isFinishing());
        // The result comes back as RESULT_CANCELED with no data, yet the label still changes, so
        // the choice does not travel in the result Intent. A fresh LoginActivity also shows it, so
        // the choice is stored.
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("+966", code.getText().toString());
        TextView again = Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.tv_country_code);
        assertEquals("+966", again.getText().toString());
    }

    @Test
    public void userScreenShowsPlatformAccountAndLogsOut() throws Exception {
        // A device id is present before the third-party login request is built.
        SharePreferUtil.putString("device_id", "dev-17");
        PersonalFragment personal = personal();
        TextView header = personal.getView().findViewById(R.id.tv_phone_number);
        // Calls the third-party login API directly with a "twitter" account instead of pressing a
        // button.
        API.thirdPlatform(API.getLogin("tw-17", String.format(sBase, "img/omar.png"), "Omar", "tw-token", "twitter"));
        waitFor(() -> "Omar".equals(header.getText().toString()));
        personal.getView().findViewById(R.id.ll_user).performClick();
        Intent open = shadowOf(personal.getActivity()).getNextStartedActivity();
        UserActivity user = Robolectric.buildActivity(UserActivity.class, open).setup().get();
        assertEquals("Omar", ((TextView) user.findViewById(R.id.tv_name)).getText().toString());
        user.findViewById(R.id.btn_logout).performClick();
        assertTrue(user.isFinishing());
        // Logout from UserActivity must clear the header, OAUTH_NAME and auth_type together.
        assertEquals("", header.getText().toString());
        assertEquals("", SharePreferUtil.getString("OAUTH_NAME", "?"));
        assertEquals(0, SharePreferUtil.getInt("auth_type", -1));
        // The logout request is sent asynchronously, so the call log is polled.
        waitFor(() -> NewsServer.calls().toString().contains("user/third_logout"));
    }

    @Test
    public void favoritesNewestFirstAndTapOpensTheNews() {
        for (String[] n : new String[][]{{"1003", "New phone chips promise two-day batteries"}, {"1007", "Aid convoy reaches flooded villages"}}) {
            NewsList news = new NewsList(n[0]);
            news.title = n[1];
            // The database is opened before each write because addFavorite works on the opened
            // database.
            SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
            SnappyDBUtil.addFavorite(news, 0L, "1");
        }
        PersonalFragment personal = personal();
        personal.getView().findViewById(R.id.rl_favorite).performClick();
        Intent intent = shadowOf(personal.getActivity()).getNextStartedActivity();
        FavoriteActicity favorites = Robolectric.buildActivity(FavoriteActicity.class, intent).setup().get();
        RecyclerView list = favorites.findViewById(R.id.rv_favorite);
        idle();
        TextView first = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_title_no_img);
        TextView second = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_title_no_img);
        // Favourites are listed newest first, so the second one added comes first.
        assertEquals("Aid convoy reaches flooded villages", first.getText().toString());
        assertEquals("New phone chips promise two-day batteries", second.getText().toString());
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent open = shadowOf(favorites).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // A tapped row passes its NewsList as the serializable NEWS_DETAIL_ID extra.
        assertEquals("1003", ((NewsList) open.getSerializableExtra(Constants.NEWS_DETAIL_ID)).getId());
    }

    @Test
    public void favoriteImageRowsShowOnlyTheirOwnThumbnails() {
        // Oldest first: three-image news with two thumbnails, one-image news without, one with.
        String[][] rows = {{"1009", "2", "img/a.png img/b.png"}, {"1003", "1", ""}, {"1001", "1", "img/c.png"}};
        for (String[] n : rows) {
            NewsList news = new NewsList(n[0]);
            news.title = "News " + n[0];
            news.item_type = Integer.parseInt(n[1]);
            // Splitting "" gives one empty string, which the check skips, so that news gets no
            // thumbnails.
            for (String path : n[2].split(" ")) {
                if (!path.isEmpty()) {
                    news.thumbnails.add(String.format(sBase, path));
                }
            }
            SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
            SnappyDBUtil.addFavorite(news, 0L, "1");
        }
        org.robolectric.android.controller.ActivityController<FavoriteActicity> favorites =
                Robolectric.buildActivity(FavoriteActicity.class).setup();
        RecyclerView list = favorites.get().findViewById(R.id.rv_favorite);
        idle();
        // In newest-first order, row 0 is 1001 with one thumbnail, row 1 is 1003 with none, and
        // row 2 is 1009 with two. The wait covers asynchronous image loading.
        View three = list.getLayoutManager().findViewByPosition(2);
        waitFor(() -> isPicture(list.getLayoutManager().findViewByPosition(0), R.id.iv_pic)
                && isPicture(three, R.id.image1) && isPicture(three, R.id.image2));
        // With two thumbnails only, the third image view must stay empty.
        assertEquals(null, ((android.widget.ImageView) three.findViewById(R.id.image3)).getDrawable());
        assertFalse(isPicture(list.getLayoutManager().findViewByPosition(1), R.id.iv_pic));
        // The row divider must use the bg_item_line colour.
        assertEquals(favorites.get().getColor(R.color.bg_item_line),
                ((android.graphics.drawable.ColorDrawable) three.findViewById(R.id.item_line).getBackground()).getColor());

        // The pictured favorite is removed (as from its detail); back on the list its row goes to the next one.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
        SnappyDBUtil.removeFavorite("1001");
        // Pausing and resuming makes the screen reload favourites from the database.
        favorites.pause().resume();
        idle();
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("News 1003", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // Row 0 now holds a news without thumbnails and must not keep the removed row's picture.
        assertFalse(isPicture(first, R.id.iv_pic));
        favorites.pause().stop().destroy();
    }

    private static boolean isPicture(View row, int id) {
        android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) row.findViewById(id)).getDrawable();
        // A loaded picture is recognised by its drawable's simple class name, so an empty view or
        // another drawable counts as no picture.
        return drawable != null && drawable.getClass().getSimpleName().equals("PicassoDrawable");
    }
}
