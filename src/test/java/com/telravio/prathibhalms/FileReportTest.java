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
import com.telravio.prathibhalms.fileReport.FileReportListOneActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Job 10: the file report of the lessons' uploaded answers. */
public class FileReportTest extends PortalTestCase {

    /** Picks course, section and lesson (the first of each) and presses Next. */
    private static Intent next(Class<? extends Activity> picker) {
        Activity activity = Robolectric.buildActivity(picker).setup().get();
        Button next = activity.findViewById(R.id.updateButton);
        waitUntil(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("Physics", ((Spinner) activity.findViewById(R.id.spn_section)).getSelectedItem().toString());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spn_lesson)).getAdapter().getCount());
        next.performClick();
        Intent report = waitForNextActivity(activity);
        assertOpens(FileReportListOneActivity.class, report);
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
        waitUntil(() -> PORTAL.records("uploads").size() == 1);

        Intent report = next(T_file_report_one.class);
        assertEquals(1, report.getIntExtra("selectedLesson", 0));
        ListView files = (ListView) contentView(Robolectric.buildActivity(FileReportListOneActivity.class, report).setup().get());
        waitUntil(() -> files.getAdapter() != null);
        assertEquals(PORTAL.url().replace("/api/", "/uploads/1/1/motion.jpg"),
                files.getAdapter().getItem(0).toString().replace("Asha K : ", ""));
    }

    @Test
    public void groupSmsPicksTheSameWay() {
        assertEquals(1, next(T_group_sms_one.class).getIntExtra("selectedLesson", 0));
    }

    @Test
    public void lessonWithoutUploadsCloses() {
        signIn("deepa@example.com", "deepa123");
        Activity report = Robolectric.buildActivity(FileReportListOneActivity.class, new Intent().putExtra("selectedLesson", 2)).setup().get();
        waitForToast("No files in this lesson..");
        assertTrue(report.isFinishing());
    }
}
