/*
 * Walks a batch's offline attendance without signing in. The batch cards open MainGridActivity's
 * student grid. A click marks a student absent and a second click clears the mark. Submit posts
 * the absent ids and all ids for the current month. Other tests check that a pull to refresh with
 * no network stops the spinner, and that a refused save keeps the grid open.
 */
package com.telravio.prathibhalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.telravio.prathibhalms.offlineAtt.MainGridActivity;
import com.telravio.prathibhalms.offlineAtt.offlineAttBatchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Offline attendance of a batch. */
public class OfflineAttendanceTest extends PortalTestCase {

    @Test
    public void markedAbsenteesAreSavedForTheBatch() {
        offlineAttBatchActivity batches = Robolectric.buildActivity(offlineAttBatchActivity.class).setup().get();
        RecyclerView grid = batches.findViewById(R.id.recycler);
        waitUntil(() -> grid.getAdapter() != null);
        layOut(batches);
        assertEquals("Morning", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_batch)).getText().toString());
        grid.getChildAt(0).performClick();
        Intent students = waitForNextActivity();
        assertOpens(MainGridActivity.class, students);
        // Strength comes through as text: "2" for the Morning batch's two students.
        assertEquals("2", students.getStringExtra("strength"));

        MainGridActivity attendance = Robolectric.buildActivity(MainGridActivity.class, students).setup().get();
        // The heading joins the batch name and strength: Morning and 2 give Morning (2).
        assertEquals("Morning (2)", ((TextView) attendance.findViewById(R.id.tv_batch)).getText().toString());
        GridView studentGrid = attendance.findViewById(R.id.gv);
        layOut(attendance);
        // Each cell is a TextView with roll number and name, such as 2. Biju M for the second.
        assertEquals("2. Biju M", ((TextView) studentGrid.getChildAt(1)).getText().toString());
        // The first student is clicked once and marked absent. The second is clicked twice, marked
        // then cleared, so only id 1 ends absent.
        studentGrid.performItemClick(studentGrid.getChildAt(0), 0, 0);
        studentGrid.performItemClick(studentGrid.getChildAt(1), 1, 1);
        studentGrid.performItemClick(studentGrid.getChildAt(1), 1, 1);
        layOut(attendance);
        // An absent cell gets the red 0xFFF65053 background, and a cleared one goes back to colour
        // 0, fully transparent.
        assertEquals(0xFFF65053, ((ColorDrawable) studentGrid.getChildAt(0).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) studentGrid.getChildAt(1).getBackground()).getColor());

        ((Button) attendance.findViewById(R.id.submitButton)).performClick();
        waitForToast("Attendance saved..");
        assertTrue(attendance.isFinishing());
        JsonObject day = PORTAL.records("attendance").get(0).getAsJsonObject();
        assertEquals(1, day.get("batch_id").getAsInt());
        // absent and all are sent as JSON arrays of ids, here [1] and [1,2].
        assertEquals("[1]", day.get("absent").toString());
        assertEquals("[1,2]", day.get("all").toString());
        // monthyear is today's month and year in MM-yyyy form, formatted with Locale.US so the
        // digits match.
        assertEquals(new SimpleDateFormat("MM-yyyy", Locale.US).format(new Date()), day.get("monthyear").getAsString());
    }

    @Test
    public void pullWithoutNetworkStopsRefreshing() {
        offlineAttBatchActivity batches = Robolectric.buildActivity(offlineAttBatchActivity.class).setup().get();
        waitUntil(() -> ((RecyclerView) batches.findViewById(R.id.recycler)).getAdapter() != null);
        // The shared helper checks that a pull to refresh without network ends with the refresh
        // spinner stopped.
        assertPullWithoutNetworkStops(batches);
    }

    @Test
    public void refusedAttendanceKeepsTheGrid() {
        // Builds a one-student batch straight from extras, with roll, name and id lists all
        // holding "1". id_array uses putStringArrayListExtra, while the other two lists go through
        // putExtra's Serializable overload.
        java.util.ArrayList<String> one = new java.util.ArrayList<>(java.util.Collections.singletonList("1"));
        MainGridActivity attendance = Robolectric.buildActivity(MainGridActivity.class, new Intent()
                .putExtra("batch_name", "Morning").putExtra("strength", "1").putExtra("roll_array", one)
                .putExtra("name_array", one).putStringArrayListExtra("id_array", one)).setup().get();
        ((Button) attendance.findViewById(R.id.submitButton)).performClick();
        // The save is refused: the toast says not saved, the portal holds no record, and the grid
        // stays open for another try.
        waitForToast("Attendance not saved..");
        assertEquals(0, PORTAL.records("attendance").size());
        assertTrue(!attendance.isFinishing());
    }
}
