package com.zc.hsxy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import college.CollegeServer;

/** Runs each test against the college server's stand-in, listening where the app's setting points. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected CollegeServer server;

    @Before
    public void startServer() throws Exception {
        server = new CollegeServer(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort(),
                Paths.get("stubs/server/college/enrol.txt"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the signed-in user's profile, as the sign-in does. */
    protected static void signIn(String profile) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_info", profile).commit();
    }

    /** Starts the screen with the given extras, each a name and then its value. */
    protected static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void fill(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Taps the view and returns the toast that the tap shows, or null. */
    protected static String tap(View view) {
        ShadowToast.reset();
        view.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main thread until the condition holds, while the server's answers come in. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("no answer in time");
            }
            Thread.sleep(10);
        }
    }

    /** The texts that the view shows, one a line, hidden views left out. */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                texts.append(texts(child));
            }
        }
        return texts.toString();
    }

    /** The HTML that the web view was last given. */
    protected static String html(View webView) {
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }
}
