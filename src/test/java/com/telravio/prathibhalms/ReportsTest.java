/*
 * Drives the report screens against the portal server, which is reset before each test. A picker
 * is opened, its Next button pressed, and the intent it starts is used to build the list screen.
 * rows() then waits for that screen's adapter and lays it out so row views exist, and text() reads
 * fields from those rows. Most tests sign in first, which waits until userValidity is stored as 1.
 * The two refused cases skip sign-in and expect "No data fetched..". The offline cases clear the
 * active network on the ConnectivityManager shadow before the screen or its pull reads it.
 */
package com.telravio.prathibhalms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.prathibhalms.Models.ID_TITLE;
import com.telravio.prathibhalms.quizReport.QuizReportListActivity;
import com.telravio.prathibhalms.quizReport.T_quiz_report_one;
import com.telravio.prathibhalms.studentprogress.studentProgressActivity;
import com.telravio.prathibhalms.tProgressReport.tProgressReportActivity;
import com.telravio.prathibhalms.tProgressReport.tprogressBatchActivity;
import com.telravio.prathibhalms.userReport.T_user_report_one;
import com.telravio.prathibhalms.userReport.UserReportListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The quiz, user, student progress and batch progress reports. */
public class ReportsTest extends PortalTestCase {

    /** The report's rows, once it has them, laid out. */
    private static RecyclerView rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The adapter is set only once the portal's reply has been handled, so an adapter being
        // present means the data is there.
        waitUntil(() -> list.getAdapter() != null);
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt in
        // text() would return null.
        layOut(activity);
        return list;
    }

    /**
     * The row is a child index among the bound views, not an adapter position. The two match here
     * because layOut binds the list from its top.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * openPicker waits until Next is visible, so the click sends the picker's first choice of each
     * list. In the sample data each of those is id 1, as the quiz report test checks.
     */
    private static Intent next(Class<? extends Activity> picker) {
        Activity activity = openPicker(picker);
        ((Button) activity.findViewById(R.id.updateButton)).performClick();
        return waitForNextActivity(activity);
    }

    /**
     * Builds the same int extras a picker sends, so a list screen can be opened directly with any
     * combination, including ones no picker would offer.
     */
    private static Intent quiz(int branch, int course, int section, int quiz) {
        return new Intent().putExtra("selectedBranch", branch).putExtra("selectedCourse", course)
                .putExtra("selectedSection", section).putExtra("selectedQuiz", quiz);
    }

    @Test
    public void quizReportListsEachStudentsAttempts() {
        signIn("deepa@example.com", "deepa123");
        Intent report = next(T_quiz_report_one.class);
        assertOpens(QuizReportListActivity.class, report);
        assertEquals(1, report.getIntExtra("selectedBranch", 0));
        assertEquals(1, report.getIntExtra("selectedSection", 0));
        assertEquals(1, report.getIntExtra("selectedQuiz", 0));

        RecyclerView list = rows(Robolectric.buildActivity(QuizReportListActivity.class, report).setup().get());
        // Two students in the sample data have attempts at quiz 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Asha K", text(list, 0, R.id.name));
        assertEquals("4", text(list, 0, R.id.correct));
        assertEquals("1", text(list, 0, R.id.incorrect));
        assertEquals("2", text(list, 0, R.id.attempt));
        assertEquals("Biju M", text(list, 1, R.id.name));
    }

    /** A course, then quickly another: only the last course's sections, quizzes and batches show. */
    @Test
    public void quickCoursePicksListOnlyTheLastCoursesItems() {
        // Calls the course handler twice with no wait in between, so replies for course 1 can
        // arrive after those for course 2. itemsOnceShowing waits for a course 2 item, lets late
        // replies land, then returns the whole list as a string. "[Mathematics]" therefore fails
        // if any course 1 item was added.
        T_quiz_report_one quiz = openPicker(T_quiz_report_one.class);
        quiz.getSelectedCourse(new ID_TITLE(1, "Class 10"));
        quiz.getSelectedCourse(new ID_TITLE(2, "Class 12"));
        assertEquals("[Mathematics]", itemsOnceShowing(quiz, R.id.spn_section, "Mathematics"));
        assertEquals("[Calculus quiz]", itemsOnceShowing(quiz, R.id.spn_quiz, "Calculus quiz"));

        // The user report picker gets the same two rapid course picks, checked on its batch
        // spinner.
        T_user_report_one users = openPicker(T_user_report_one.class);
        users.getSelectedCourse(new ID_TITLE(1, "Class 10"));
        users.getSelectedCourse(new ID_TITLE(2, "Class 12"));
        assertEquals("[Weekend]", itemsOnceShowing(users, R.id.spn_section, "Weekend"));
    }

    @Test
    public void pullWithoutNetworkStopsRefreshing() {
        signIn("deepa@example.com", "deepa123");
        Activity activity = Robolectric.buildActivity(QuizReportListActivity.class, quiz(1, 1, 1, 1)).setup().get();
        // The pull is tried only after the first load has shown rows, so the toast and the stopped
        // spinner come from the pull itself.
        rows(activity);
        assertPullWithoutNetworkStops(activity);
    }

    @Test
    public void quizOfAnotherSectionHasNoRows() {
        signIn("deepa@example.com", "deepa123");
        // Quiz 2 does not belong to section 1, so the screen shows a toast and finishes instead of
        // showing an empty list.
        Activity activity = Robolectric.buildActivity(QuizReportListActivity.class, quiz(1, 1, 1, 2)).setup().get();
        waitForToast("No data in this quiz..");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedQuizReportCloses() {
        // Without sign-in the portal refuses the request, and this screen closes.
        Activity activity = Robolectric.buildActivity(QuizReportListActivity.class, quiz(1, 1, 1, 1)).setup().get();
        waitForToast("No data fetched..");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userReportListsTheBatchsUsers() {
        signIn("deepa@example.com", "deepa123");
        Intent report = next(T_user_report_one.class);
        assertOpens(UserReportListActivity.class, report);
        // The batch chosen by default is id 1, passed as selectedSection.
        assertEquals(1, report.getIntExtra("selectedSection", 0));

        RecyclerView list = rows(Robolectric.buildActivity(UserReportListActivity.class, report).setup().get());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Asha K", text(list, 0, R.id.name));
        assertEquals("9000000001", text(list, 0, R.id.phone));
        // The row prefixes the branch and batch names with labels; the phone number is shown bare.
        assertEquals("Branch : Kochi", text(list, 0, R.id.branch));
        assertEquals("Batch : Morning", text(list, 0, R.id.batch));
        assertEquals("District : Ernakulam", text(list, 1, R.id.district));
    }

    @Test
    public void batchOfAnotherBranchHasNoUsers() {
        signIn("deepa@example.com", "deepa123");
        // Section 3 is not in branch 1 in the sample data, so the portal returns no users.
        Robolectric.buildActivity(UserReportListActivity.class, new Intent().putExtra("selectedBranch", 1)
                .putExtra("selectedCourse", 1).putExtra("selectedSection", 3)).setup();
        waitForToast("No data..");
    }

    @Test
    public void studentProgressShowsEachSubject() {
        // This account's progress covers two subjects in the sample data.
        signIn("asha@example.com", "asha123");
        RecyclerView list = rows(Robolectric.buildActivity(studentProgressActivity.class).setup().get());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Physics", text(list, 0, R.id.subject));
        assertEquals("1 / 2", text(list, 0, R.id.tv_vdo_watch));
        assertEquals("4 / 5", text(list, 0, R.id.tv_question_correct));
        // The bar follows the videos, not the questions: 1 of 2 watched gives 50, while 4 of 5
        // correct would give 80.
        assertEquals(50, ((ProgressBar) list.getChildAt(0).findViewById(R.id.pb_student_pro)).getProgress());
        assertEquals("0 / 1", text(list, 1, R.id.tv_vdo_watch));
    }

    @Test
    public void studentProgressWithoutNetworkCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the activity is built, so its first check finds none.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(studentProgressActivity.class).setup().get();
        waitForToast("Please connect to Network");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void batchProgressListsTheBatchsStudents() {
        signIn("deepa@example.com", "deepa123");
        tprogressBatchActivity batches = Robolectric.buildActivity(tprogressBatchActivity.class).setup().get();
        RecyclerView grid = rows(batches);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Morning", text(grid, 0, R.id.tv_batch));
        assertEquals("Class 10", text(grid, 0, R.id.tv_course));
        // The grid's adapter starts the next screen from the application context, hence the
        // no-argument waitForNextActivity.
        grid.getChildAt(0).performClick();
        Intent report = waitForNextActivity();
        assertOpens(tProgressReportActivity.class, report);
        // Unlike the picker extras, batch_id is passed as a String.
        assertEquals("1", report.getStringExtra("batch_id"));

        RecyclerView list = rows(Robolectric.buildActivity(tProgressReportActivity.class, report).setup().get());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Asha K", text(list, 0, R.id.subject));
        assertEquals("1 / 3", text(list, 0, R.id.tv_vdo_watch));
        assertEquals("1 / 2", text(list, 0, R.id.tv_question_correct));
        // 1 of 3 videos gives 33.3, which truncates to 33; the questions ratio, 1 of 2, would give
        // 50.
        assertEquals(33, ((ProgressBar) list.getChildAt(0).findViewById(R.id.pb_student_pro)).getProgress());
        assertEquals("3 / 3", text(list, 1, R.id.tv_vdo_watch));
    }

    @Test
    public void batchWithoutStudentsHasNoRows() {
        signIn("deepa@example.com", "deepa123");
        // Batch 9 has no students, so the screen shows a toast instead of rows.
        Robolectric.buildActivity(tProgressReportActivity.class, new Intent().putExtra("batch_id", "9")).setup();
        waitForToast("No data in this course..");
    }

    @Test
    public void refusedBatchProgressShowsNoData() {
        // Not signed in, so the portal refuses and the screen reports that no data was fetched.
        Robolectric.buildActivity(tProgressReportActivity.class, new Intent().putExtra("batch_id", "1")).setup();
        waitForToast("No data fetched..");
    }
}
