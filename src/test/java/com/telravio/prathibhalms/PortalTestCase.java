package com.telravio.prathibhalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.sun.net.httpserver.HttpServer;
import com.telravio.prathibhalms.Activities.SignInActivity;
import com.telravio.prathibhalms.Utils.Helpers;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Runs each test against the portal's server stand-in, loaded afresh from the sample data (or
 * -Dportal.data, on -Dportal.port); the app
 * reaches it through its portal.url setting. Real graphics, as the app decodes the images it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PortalTestCase {
    /**
     * Static, so the server is started once per test JVM, before any test class built on this one
     * runs, and portal.url is set before any screen is built.
     */
    protected static final PortalServer PORTAL = startPortal();

    private static PortalServer startPortal() {
        try {
            // Port 0 lets the system choose a free port when -Dportal.port is not given.
            PortalServer portal = new PortalServer(Paths.get(System.getProperty("portal.data", "stubs/portal-data.json")),
                    Integer.getInteger("portal.port", 0));
            System.setProperty("portal.url", portal.url());
            return portal;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Before
    public void resetPortal() throws IOException {
        // Each test starts from the loaded data, so a user added by a sign-up test is not seen by
        // the next test.
        PORTAL.reset();
    }

    /** Runs the main looper until the condition holds, while the app's requests are answered. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten seconds from the first pass; the condition is checked after each idle, so one that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs main-thread work that the app's reply callbacks have posted; without this the
            // condition could never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Gives the threads that carry the requests time to get their replies between
                // passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A picker screen, once it shows its first choice of each list and its Next button. */
    protected static <T extends Activity> T openPicker(Class<T> picker) {
        T activity = Robolectric.buildActivity(picker).setup().get();
        waitUntil(() -> activity.findViewById(R.id.updateButton).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The spinner's items once it shows this one, and the replies still on their way have come. */
    protected static String itemsOnceShowing(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> items = new ArrayList<>();
        waitUntil(() -> {
            // Emptied on each pass so that the list holds only what the adapter shows now, not
            // items from earlier passes.
            items.clear();
            // The adapter is null until the screen has set one, so the check also covers the first
            // passes.
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                items.add(spinner.getAdapter().getItem(i).toString());
            }
            return items.contains(item);
        });
        // Lets replies still on their way be handled; items is not read again after this.
        settle();
        return String.valueOf(items);
    }

    /** Goes on answering for a moment, so that replies still on their way arrive as well. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition is only the clock, so this never reaches waitUntil's ten-second limit.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Runs the step with the portal out of the app's reach: its requests go to the build's proxy,
     * a closed port (or the server that failing() puts there).
     */
    protected static void offline(Runnable step) {
        String nonProxyHosts = System.getProperty("http.nonProxyHosts");
        // An empty list sends loopback requests through the build's proxy too, so the portal on
        // loopback cannot be reached.
        System.setProperty("http.nonProxyHosts", "");
        try {
            step.run();
        } finally {
            // Restores an unset property as unset, not as an empty string.
            if (nonProxyHosts == null) {
                System.clearProperty("http.nonProxyHosts");
            } else {
                System.setProperty("http.nonProxyHosts", nonProxyHosts);
            }
        }
    }

    /** Runs the step with each of the app's requests answered by this HTTP status and no body. */
    protected static void failing(int status, Runnable step) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        String proxyPort = System.getProperty("http.proxyPort");
        // With offline() in force, every request goes to this proxy port, so this server answers
        // all of them.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            offline(step);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            server.stop(0);
        }
    }

    /**
     * Pulls the screen's list with no network, as the layout does (its spinner shows and its
     * listener is told): the screen says so and the spinner stops.
     */
    protected static void assertPullWithoutNetworkStops(Activity activity) {
        // A null active network makes the app's network check find none.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SwipeRefreshLayout layout = activity.findViewById(R.id.srl);
        // Setting refreshing from code does not call the listener, so the listener is called below
        // as a pull would.
        layout.setRefreshing(true);
        try {
            // A private field of SwipeRefreshLayout; if a library update renames it, this fails
            // with an AssertionError.
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitForToast("Please connect to Network");
        assertFalse(layout.isRefreshing());
    }

    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen the activity started, once it has started one. */
    protected static Intent waitForNextActivity(Activity activity) {
        // Peeking does not take the intent off the queue, so the condition can be checked many
        // times; the get below takes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next screen started from the application's context, as the lists' adapters do. */
    protected static Intent waitForNextActivity() {
        // A start from the application context is not seen by an activity's shadow.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Signs in through the sign-in screen, as a user does. */
    protected static void signIn(String login, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextInputEditText) activity.findViewById(R.id.tv_email)).setText(login);
        ((TextInputEditText) activity.findViewById(R.id.tv_password)).setText(password);
        ((Button) activity.findViewById(R.id.signInBtn)).performClick();
        // The app stores 1 here once sign-in succeeds; while the key is absent, 0 is read.
        waitUntil(() -> prefs().getInt("userValidity", 0) == 1);
    }

    protected static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    }

    /** The view the activity set as its content. */
    protected static View contentView(Activity activity) {
        // Child 0 of the content frame is the view given to setContentView.
        return ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Lays the activity's views out on a phone-sized screen, so that lists bind their rows. */
    protected static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 1080 by 1920 pixels, exactly; a RecyclerView binds rows only after measure and layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
