package com.telravio.prathibhalms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import portal.PortalServer;

/**
 * The README's start, not a test: starts the portal's server stand-in (-Dportal.data, -Dportal.port),
 * points the app at it, signs in if -Dlogin and -Dpassword are given, opens -Dscreen (the launcher,
 * MainActivity, by default, following the screen it opens), prints what the screen shows and saves
 * it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        PortalServer portal = PortalTestCase.PORTAL;
        System.out.println("Portal stand-in at " + portal.url());
        // Sign-in happens before any screen is built, so the first screen already sees a stored
        // user.
        if (System.getProperty("login") != null) {
            PortalTestCase.signIn(System.getProperty("login"), System.getProperty("password"));
        }
        Activity screen = open(new Intent().setClassName("com.telravio.prathibhalms",
                "com.telravio.prathibhalms." + System.getProperty("screen", "Activities.MainActivity")));
        // The started intent is read before the check, so a screen is replaced only when it is
        // finishing. A signed-out MainActivity, for one, opens sign-in and finishes.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (screen.isFinishing() && next != null) {
            screen = open(next);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(root);
        // The bitmap takes the decor view's own size, which follows from the screen qualifier in
        // the Config annotation.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ must already exist under the
        // working directory.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/screen.png");
        // The server is stopped only after every screen above has been built and drawn.
        portal.stop();
    }

    /** Starts the screen and gives the server's answers a moment to arrive. */
    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // There are 100 rounds of running queued main-thread work with a 20 ms pause each, about
        // two seconds in all. This lets replies that come back after setup post their callbacks
        // and have them run.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    private static void print(View view) {
        // Invisible or gone views are skipped with their whole subtree, so the print lists only
        // what is shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is a TextView subclass. An empty field prints its
        // hint in brackets instead.
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            System.out.println("[" + (edit.length() > 0 ? edit.getText() : edit.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            System.out.println("<" + ((Spinner) view).getSelectedItem() + ">");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
