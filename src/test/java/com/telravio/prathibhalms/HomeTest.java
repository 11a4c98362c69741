/*
 * Covers the way into the app. A signed-out launcher hands off to sign-in. Signing in by phone or
 * email stores the user's token, names, id, validity and course in shared preferences. A wrong
 * password or an empty field stores nothing and opens nothing. The last test signs in through the
 * shared helper and checks that the home list has nine entries, with the first and last opening
 * their screens.
 */
package com.telravio.prathibhalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.material.textfield.TextInputEditText;
import com.telravio.prathibhalms.Activities.LiveclassActivity;
import com.telravio.prathibhalms.Activities.MainActivity;
import com.telravio.prathibhalms.Activities.SignInActivity;
import com.telravio.prathibhalms.Activities.SignUpActivity;
import com.telravio.prathibhalms.Utils.Helpers;
import com.telravio.prathibhalms.offlineAtt.offlineAttBatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sign in, and the home screen. */
public class HomeTest extends PortalTestCase {

    @Test
    public void signedOutLauncherOpensSignIn() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no stored user, MainActivity starts SignInActivity and finishes itself.
        assertOpens(SignInActivity.class, waitForNextActivity(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void signInStoresTheUserAndOpensHome() {
        // Signs in with a phone number, 9000000001, where other tests use Asha's email. Both reach
        // the same account.
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextInputEditText) activity.findViewById(R.id.tv_email)).setText("9000000001");
        ((TextInputEditText) activity.findViewById(R.id.tv_password)).setText("asha123");
        ((Button) activity.findViewById(R.id.signInBtn)).performClick();

        assertOpens(MainActivity.class, waitForNextActivity(activity));
        // The default loggedOut stands for a missing token, so this passes only once a real token
        // was stored.
        assertNotEquals("loggedOut", prefs().getString("userToken", "loggedOut"));
        assertEquals("Asha", prefs().getString("userFirstName", ""));
        assertEquals("K", prefs().getString("userLastName", ""));
        assertEquals(1, prefs().getInt("userId", 0));
        assertEquals(1, prefs().getInt("userValidity", 0));
        // The course id is kept in a separate preferences file, named by Helpers.SHARED_mycourse.
        assertEquals(1, RuntimeEnvironment.getApplication()
                .getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE).getInt("mycourseID", 0));
    }

    @Test
    public void wrongPasswordStoresNothing() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextInputEditText) activity.findViewById(R.id.tv_email)).setText("asha@example.com");
        ((TextInputEditText) activity.findViewById(R.id.tv_password)).setText("wrong");
        ((Button) activity.findViewById(R.id.signInBtn)).performClick();

        waitForToast("Wrong phone/email or password..");
        // contains is used rather than a default read, since any stored value, even an empty one,
        // would mean the failed sign-in wrote something.
        assertFalse(prefs().contains("userToken"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldIsNotSent() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((TextInputEditText) activity.findViewById(R.id.tv_email)).setText("asha@example.com");
        ((Button) activity.findViewById(R.id.signInBtn)).performClick();

        // Only the empty password field gets the error. No request is made and no screen opens.
        assertEquals("Please fill this field..", ((TextInputEditText) activity.findViewById(R.id.tv_password)).getError().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signUpLinkOpensSignUp() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The link's handler is called directly, with null passed for the clicked view.
        activity.signUp(null);
        assertOpens(SignUpActivity.class, waitForNextActivity(activity));
    }

    @Test
    public void signedInHomeOpensEachScreen() {
        signIn("asha@example.com", "asha123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) contentView(home);
        // Nine home entries. Position 0 opens live classes and position 8, the last, opens offline
        // attendance.
        assertEquals(9, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertOpens(LiveclassActivity.class, waitForNextActivity(home));
        list.performItemClick(null, 8, 8);
        assertOpens(offlineAttBatchActivity.class, waitForNextActivity(home));
    }
}
