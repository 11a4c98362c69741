/*
 * Fills the sign-up form, submits it, and checks both the screen and the users the portal stored,
 * read back through PORTAL.records. The portal is reset before each test, so the sample data's
 * five users are always there at the start. fillForm waits for the course list to reach the class
 * spinner, picks a district by position and types each field. Failure cases wrap steps in
 * failing(500, …), whose local server answers every request with status 500.
 */
package com.telravio.prathibhalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonObject;
import com.telravio.prathibhalms.Activities.MainActivity;
import com.telravio.prathibhalms.Activities.SignUpActivity;
import com.telravio.prathibhalms.Activities.WillContactYouActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

/** Sign up, and the confirmation screen. */
public class SignUpTest extends PortalTestCase {

    private static SignUpActivity fillForm(String phone) {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Spinner classes = activity.findViewById(R.id.spn_class);
        waitUntil(() -> classes.getAdapter() != null);
        // The first of the two courses stays selected, which is why the stored user's course_id is
        // 1.
        assertEquals("Class 10", classes.getSelectedItem().toString());
        assertEquals(2, classes.getAdapter().getCount());
        ((Spinner) activity.findViewById(R.id.spn_district)).setSelection(6);
        set(activity, R.id.tv_f_name, "Fathima");
        set(activity, R.id.tv_l_name, "S");
        set(activity, R.id.tv_email, "fathima@example.com");
        set(activity, R.id.tv_phone, phone);
        set(activity, R.id.tv_school, "GHS Kochi");
        set(activity, R.id.tv_place, "Kochi");
        set(activity, R.id.tv_password, "fathima123");
        return activity;
    }

    private static void set(SignUpActivity activity, int id, String text) {
        ((TextInputEditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signUpKeepsTheUserAndOpensConfirmation() {
        // This number belongs to no sample user, so the portal accepts it.
        SignUpActivity activity = fillForm("9000000009");
        ((Button) activity.findViewById(R.id.signUpBtn)).performClick();

        assertOpens(WillContactYouActivity.class, waitForNextActivity(activity));
        // A successful sign-up clears the form.
        assertEquals("", ((TextInputEditText) activity.findViewById(R.id.tv_f_name)).getText().toString());
        // Index 5 is the sixth record, the one appended after the five sample users.
        JsonObject user = PORTAL.records("users").get(5).getAsJsonObject();
        assertEquals("9000000009", user.get("phone").getAsString());
        assertEquals(1, user.get("course_id").getAsInt());
        // District position 6 in the spinner gives "Ernakulam".
        assertEquals("Ernakulam", user.get("district").getAsString());
        assertEquals("fathima123", user.get("password").getAsString());
    }

    @Test
    public void registeredPhoneIsRefused() {
        // 9000000001 is already the phone number of a sample user (Asha K in the user report).
        SignUpActivity activity = fillForm("9000000001");
        ((Button) activity.findViewById(R.id.signUpBtn)).performClick();

        waitForToast("This number is already registered..");
        // Still five users, so the refused sign-up added nothing.
        assertEquals(5, PORTAL.records("users").size());
    }

    @Test
    public void serverErrorsAreToldAndKeepTheForm() throws IOException {
        // The course list is fetched when the screen is created, so a failing server shows its
        // toast right away.
        failing(500, () -> {
            Robolectric.buildActivity(SignUpActivity.class).setup();
            waitForToast("No Course fetched");
        });
        // The form is filled while the portal is reachable, so only the submit meets the 500.
        SignUpActivity activity = fillForm("9000000009");
        failing(500, () -> {
            ((Button) activity.findViewById(R.id.signUpBtn)).performClick();
            waitForToast("Please try again..");
        });
        assertEquals("Fathima", ((TextInputEditText) activity.findViewById(R.id.tv_f_name)).getText().toString());
        // A null next activity means the failed submit started no screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsMarked() {
        SignUpActivity activity = fillForm("9000000009");
        set(activity, R.id.tv_place, "");
        ((Button) activity.findViewById(R.id.signUpBtn)).performClick();

        assertEquals("Please fill this field..", ((TextInputEditText) activity.findViewById(R.id.tv_place)).getError().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void confirmationShowsTheLogoAndReturnsHome() {
        WillContactYouActivity activity = Robolectric.buildActivity(WillContactYouActivity.class).setup().get();
        ImageView logo = activity.findViewById(R.id.applicationLogo);
        // The logo counts as decoded only when it becomes a BitmapDrawable, which relies on the
        // base class's native graphics mode.
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable);

        ((Button) activity.findViewById(R.id.OkButton)).performClick();
        Intent home = waitForNextActivity(activity);
        assertOpens(MainActivity.class, home);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Back also leads to the home screen and finishes this one.
        activity.onBackPressed();
        assertOpens(MainActivity.class, waitForNextActivity(activity));
        assertTrue(activity.isFinishing());
    }
}
