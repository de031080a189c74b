/*
 * Drives the real app inside Robolectric as a scripted launch. start points API at the loopback
 * server returned by NewsServer.start, grants permissions and opens the launcher activity. run
 * then advances the main looper in 100 ms steps, picks up every activity the app starts and builds
 * it through show, which updates mShown. Afterwards only mShown is inspected: for the optional
 * country pick, for print's walk of the visible text views and for the screenshot. main lets the
 * same test run from the command line.
 */
package app.framework;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.framework.net.API;
import app.framework.server.NewsServer;

import com.torletix.news.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric from the manifest's launcher activity with the API
 * server stand-in on loopback, follows the screens it opens while the splash countdown passes,
 * then prints what the shown screen holds and writes a screenshot (target/start.png). A fresh run
 * lands on the country guide; with a country ISO (argument or -Dstart.country=EG) that country is
 * picked there and the main screen is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    public static void main(String[] args) {
        // The first argument becomes the start.country property that start reads, the same as
        // passing it with -D.
        if (args.length > 0) {
            System.setProperty("start.country", args[0]);
        }
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, so a calling script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The activity built most recently. Earlier ones are left as they are; show never destroys
     * them.
     */
    private Activity mShown;

    @Test
    public void start() throws Exception {
        // The server starts before any activity, so the first requests already reach it, and its
        // address replaces the API base host.
        API.setBaseHost(NewsServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the screens ask for (the permission library's dialogs need a device).
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // getLaunchIntentForPackage resolves the manifest's launcher activity, and show fully sets
        // it up before returning.
        show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Five seconds of app time let the splash count down and move on; every screen it starts
        // is opened along the way.
        run(5000);
        String country = System.getProperty("start.country", "");
        // A btn_skip on the shown screen marks it as the country guide. Without a country, or on
        // any other screen, the pick is skipped.
        if (!TextUtils.isEmpty(country) && mShown.findViewById(R.id.btn_skip) != null) {
            RecyclerView countries = mShown.findViewById(R.id.rv_country);
            String[] isos = app.getResources().getStringArray(R.array.default_channel_country_iso);
            for (int i = 0; i < isos.length; i++) {
                if (country.equalsIgnoreCase(isos[i])) {
                    // Index i of the ISO array is used as the adapter position, and the match
                    // ignores case, so "eg" picks "EG". The row must be laid out, because
                    // findViewByPosition returns null for rows that are not.
                    countries.getLayoutManager().findViewByPosition(i).findViewById(R.id.cb_iso).performClick();
                }
            }
            // Skip then leaves the guide, and another five seconds let the main screen load its
            // content.
            mShown.findViewById(R.id.btn_skip).performClick();
            run(5000);
        }
        System.out.println("Shown screen: " + mShown.getClass().getName());
        print(mShown.getWindow().getDecorView());
        View decor = mShown.getWindow().getDecorView();
        // The size comes from the qualifiers: 411 by 891 dp at xxhdpi (3x) gives a bitmap of about
        // 1233 by 2673 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The start.png property can redirect the output; the default path is relative to the
        // working directory.
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // getAbsoluteFile gives even a bare file name a parent directory that can be created.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // The server is stopped only when every step above succeeded; an earlier exception skips
        // this line.
        NewsServer.stop();
    }

    private void show(Intent intent) throws ClassNotFoundException {
        // Loads the class named in the intent; asSubclass throws ClassCastException if it is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opening " + type.getSimpleName());
        // setup runs the activity through create, start, resume and visible, so its views are laid
        // out by the time they are printed or drawn.
        mShown = Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets ms of app time pass (network replies arrive meanwhile), opening each screen started. */
    private void run(long ms) throws Exception {
        // run(5000) makes 50 steps of 100 ms of app time each.
        for (long t = 0; t < ms; t += 100) {
            // idleFor moves the paused main looper's clock forward and runs the tasks that fall
            // due, including delayed ones such as the splash countdown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives background network threads time to answer and post back
            // before the next step.
            Thread.sleep(10);
            // Each step takes at most one started activity, and intents without a component are
            // ignored.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                show(next);
            }
        }
    }

    private static void print(View view) {
        Rect rect = new Rect();
        // Views that are hidden or have no visible area on screen are skipped together with their
        // whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return;
        }
        // Only non-empty text is printed, together with the view's screen bounds in Rect's short
        // form "[left,top][right,bottom]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + " " + rect.toShortString() + ": "
                    + ((TextView) view).getText());
        }
        // Children are visited in index order, so the output follows the layout hierarchy
        // depth-first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
