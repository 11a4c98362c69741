/*
 * Exercises the file report of lesson answers and the group SMS picker, which share the same
 * course, section and lesson spinners. next opens a picker, checks its first choices, presses Next
 * and checks the ids it passes on. The upload test first sends an answer image through
 * AnswerActivity so the report has a file to list. Other tests pick quickly twice in a row, or
 * pick with the network cut, and check that only the last pick's list, or no list, is left.
 */
package com.telravio.prathibhalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.telravio.prathibhalms.Activities.AnswerActivity;
import com.telravio.prathibhalms.Activities.T_file_report_one;
import com.telravio.prathibhalms.Activities.T_group_sms_one;
import com.telravio.prathibhalms.Models.ID_TITLE;
import com.telravio.prathibhalms.fileReport.FileReportListOneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** The file report of the lessons' uploaded answers. */
public class FileReportTest extends PortalTestCase {

    /** Picks course, section and lesson (the first of each) and presses Next. */
    private static Intent next(Class<? extends Activity> picker) {
        Activity activity = openPicker(picker);
        Button next = activity.findViewById(R.id.updateButton);
        // In the portal data, the first section of the first course is Physics, and it offers two
        // lessons.
        assertEquals("Physics", ((Spinner) activity.findViewById(R.id.spn_section)).getSelectedItem().toString());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spn_lesson)).getAdapter().getCount());
        next.performClick();
        Intent report = waitForNextActivity(activity);
        assertOpens(FileReportListOneActivity.class, report);
        // Ids travel as int extras. With 0 as the default, a missing extra fails the assertion
        // instead of passing.
        assertEquals(1, report.getIntExtra("selectedCourse", 0));
        assertEquals(1, report.getIntExtra("selectedSection", 0));
        return report;
    }

    @Test
    public void uploadedAnswersAreListedWithTheirUploader() throws IOException {
        signIn("asha@example.com", "asha123");
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, new Intent().putExtra("lessonID", 1)).setup().get();
        ((Button) answer.findViewById(R.id.chooseDisplayImage)).performClick();
        shadowOf(answer).receiveResult(shadowOf(answer).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(LearningTest.image("motion.jpg", Color.RED))));
        ((Button) answer.findViewById(R.id.uploadDisplayImage)).performClick();
        // The upload completes asynchronously, so the test waits until the portal holds the record
        // before opening the report.
        waitUntil(() -> PORTAL.records("uploads").size() == 1);

        Intent report = next(T_file_report_one.class);
        assertEquals(1, report.getIntExtra("selectedLesson", 0));
        ListView files = (ListView) contentView(Robolectric.buildActivity(FileReportListOneActivity.class, report).setup().get());
        waitUntil(() -> files.getAdapter() != null);
        // The expected link is the portal URL with /api/ replaced by the uploads path for lesson
        // 1, user 1 and the file name. The list item starts with the uploader's name, which is
        // stripped before comparing.
        assertEquals(PORTAL.url().replace("/api/", "/uploads/1/1/motion.jpg"),
                files.getAdapter().getItem(0).toString().replace("Asha K : ", ""));
    }

    @Test
    public void groupSmsPicksTheSameWay() {
        assertEquals(1, next(T_group_sms_one.class).getIntExtra("selectedLesson", 0));
    }

    /** A section, then quickly another; a course, then quickly another: only the last pick's items show. */
    @Test
    public void quickPicksListOnlyTheLastPicksItems() {
        T_file_report_one files = openPicker(T_file_report_one.class);
        // Method references let one helper drive either picker through that picker's own course
        // and section callbacks.
        quickPicks(files, files::getSelectedCourse, files::getSelectedSection);
        T_group_sms_one sms = openPicker(T_group_sms_one.class);
        quickPicks(sms, sms::getSelectedCourse, sms::getSelectedSection);
    }

    private static void quickPicks(Activity picker, Consumer<ID_TITLE> course, Consumer<ID_TITLE> section) {
        // Two section picks follow without settling in between. The spinner must end with
        // Chemistry's lessons only, here just Atoms, whichever reply comes back last.
        section.accept(new ID_TITLE(1, "Physics"));
        section.accept(new ID_TITLE(2, "Chemistry"));
        assertEquals("[Atoms]", itemsOnceShowing(picker, R.id.spn_lesson, "Atoms"));
        // The same holds for courses. Class 12 picked right after Class 10 must leave only Class
        // 12's section, Mathematics.
        course.accept(new ID_TITLE(1, "Class 10"));
        course.accept(new ID_TITLE(2, "Class 12"));
        assertEquals("[Mathematics]", itemsOnceShowing(picker, R.id.spn_section, "Mathematics"));
    }

    /** A new pick whose list can't be had leaves no choice of the earlier pick to go on with. */
    @Test
    public void failedFetchLeavesNoEarlierChoice() {
        for (Class<? extends Activity> type : Arrays.asList(T_file_report_one.class, T_group_sms_one.class)) {
            Activity picker = openPicker(type);
            // With the network cut, choosing another section cannot fetch its lessons. The lesson
            // row must hide and Next must not show, so the earlier section's lessons cannot be
            // sent under the new one.
            offline(() -> {
                ((Spinner) picker.findViewById(R.id.spn_section)).setSelection(1);
                settle();
            });
            assertEquals(View.GONE, picker.findViewById(R.id.ll_lesson).getVisibility());
            assertTrue(picker.findViewById(R.id.updateButton).getVisibility() != View.VISIBLE);
            offline(() -> {
                ((Spinner) picker.findViewById(R.id.spn_course)).setSelection(1);
                settle();
            });
            // A failed course switch likewise hides the section row.
            assertEquals(View.GONE, picker.findViewById(R.id.ll_section).getVisibility());
        }
    }

    @Test
    public void lessonWithoutUploadsCloses() {
        signIn("deepa@example.com", "deepa123");
        // Lesson 2 has no uploads in the portal data, so the report shows a toast and finishes
        // instead of showing an empty list.
        Activity report = Robolectric.buildActivity(FileReportListOneActivity.class, new Intent().putExtra("selectedLesson", 2)).setup().get();
        waitForToast("No files in this lesson..");
        assertTrue(report.isFinishing());
    }
}
