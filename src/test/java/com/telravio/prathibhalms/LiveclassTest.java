package com.telravio.prathibhalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telravio.prathibhalms.Activities.LiveclassActivity;
import com.telravio.prathibhalms.Activities.ZoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.ZoomSDK;

/** The live classes, and joining one. */
public class LiveclassTest extends PortalTestCase {

    @Test
    public void liveClassesShowInCardsAndOpenTheMeeting() {
        signIn("asha@example.com", "asha123");
        LiveclassActivity activity = Robolectric.buildActivity(LiveclassActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewForLiveclasses);
        waitUntil(() -> list.getAdapter() != null);
        // Laying out creates the card views that getChildAt reads.
        layOut(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Newton's laws", ((TextView) list.getChildAt(0).findViewById(R.id.liveTitle)).getText().toString());
        // The second card's status reads expire, and clicking it shows the Expired toast. The next
        // started intent checked below then comes from the first card.
        assertEquals("expire", ((TextView) list.getChildAt(1).findViewById(R.id.liveStatus)).getText().toString());

        list.getChildAt(1).performClick();
        waitForToast("Expired");
        list.getChildAt(0).performClick();
        Intent zoom = waitForNextActivity();
        assertOpens(ZoomActivity.class, zoom);
        // The meeting number, password and both ids travel as strings, so each is compared as
        // text, such as "1".
        assertEquals("81234567890", zoom.getStringExtra("meetingNo"));
        assertEquals("phy123", zoom.getStringExtra("meetingPassword"));
        assertEquals("1", zoom.getStringExtra("live_class_id"));
        assertEquals("1", zoom.getStringExtra("subject_id"));
    }

    @Test
    public void refusedRequestClosesTheList() {
        // Nothing is signed in and the request is refused, so the list shows a toast and closes.
        LiveclassActivity activity = Robolectric.buildActivity(LiveclassActivity.class).setup().get();
        waitForToast("No live classes now..");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void joiningRecordsAttendance() {
        // Signed in by phone. The joined display name checked below is the user's first and last
        // name together, Asha K.
        signIn("9000000001", "asha123");
        Intent intent = new Intent().putExtra("live_class_id", "1").putExtra("meetingNo", "81234567890")
                .putExtra("meetingPassword", "phy123").putExtra("subject_id", "1");
        ZoomActivity activity = Robolectric.buildActivity(ZoomActivity.class, intent).setup().get();

        // The meeting service keeps the last join parameters, so the test reads exactly what
        // ZoomActivity passed during setup.
        JoinMeetingParams joined = ZoomSDK.getInstance().getMeetingService().lastJoined;
        assertEquals("81234567890", joined.meetingNo);
        assertEquals("phy123", joined.password);
        assertEquals("Asha K", joined.displayName);
        assertTrue(activity.isFinishing());
        // The attendance record is posted while the screen finishes, so the test waits for it. Its
        // ids are read back with getAsInt, although the extras held strings.
        waitUntil(() -> PORTAL.records("zoom_attendance").size() == 1);
        JsonObject attendance = PORTAL.records("zoom_attendance").get(0).getAsJsonObject();
        assertEquals(1, attendance.get("user_id").getAsInt());
        assertEquals(1, attendance.get("live_class_id").getAsInt());
        assertEquals(1, attendance.get("subject_id").getAsInt());
    }

    @Test
    public void initErrorIsShown() {
        ZoomActivity activity = Robolectric.buildActivity(ZoomActivity.class, new Intent()).setup().get();
        // The SDK callback is invoked directly with error 2 and internal code 5, and the message
        // shows both numbers.
        activity.onZoomSDKInitializeResult(2, 5);
        assertEquals("Something went wrong. SDK. Error: 2, internalErrorCode=5",
                ((TextView) activity.findViewById(R.id.progressTextview)).getText().toString());
    }
}
