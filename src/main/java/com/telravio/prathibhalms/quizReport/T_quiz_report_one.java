/*
 * Builds a four-step filter screen for quiz reports. Branches and courses are fetched from the
 * server when the screen opens, and picking a course fetches that course's sections and quizzes.
 * Each fetch fills an ID_TITLE list, binds it to a spinner through an ArrayAdapter, and shows the
 * matching row only when the list is non-empty. Spinner selections store plain int ids in the
 * selected fields, which the Next button sends to QuizReportListActivity when a network is
 * available. The Retrofit callbacks and the selection listeners share the same rows, lists and
 * progress bar, so what is visible at any moment depends on the order in which replies arrive.
 */
package com.telravio.prathibhalms.quizReport;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.telravio.prathibhalms.JSONSchemas.BranchSchema;
import com.telravio.prathibhalms.JSONSchemas.CourseeSchema;
import com.telravio.prathibhalms.JSONSchemas.QuizSchema;
import com.telravio.prathibhalms.JSONSchemas.SectionnSchema;
import com.telravio.prathibhalms.Models.ID_TITLE;
import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the screen state between asynchronous Retrofit replies and spinner events; every callback
 * runs on the main thread and writes straight into the fields below.
 */
public class T_quiz_report_one extends AppCompatActivity {
    private static final String TAG = "T_quiz_report_one";

    /**
     * Wrapper rows for each spinner; init hides all but the branch row, and the fetch callbacks
     * show or hide them as lists load.
     */
    LinearLayout ll_branch, ll_course, ll_section, ll_quiz;
    Button nextButton;
    Intent intent;
    private ProgressBar progressBar;

    /**
     * Backing lists for the four spinners, indexed by spinner position; each fetch method replaces
     * its list with a new one before the request is sent.
     */
    private ArrayList<ID_TITLE> mBranch, mCourse, mSection, mQuiz;
    ArrayAdapter<ID_TITLE> branchArrayAdapter, courseArrayAdapter, sectionArrayAdapter, quizArrayAdapter;
    /**
     * Ids of the current picks, 0 until a spinner reports a selection; they are sent to the report
     * screen exactly as stored, so an unset one arrives as 0.
     */
    private int selectedBranch, selectedCourse, selectedSection, selectedQuiz;

    private Spinner courseSpinner;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_quiz_report_one);

        // ####___ Set Sreen Security ___#### //
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // init and initProgressBar must run before the fetches, because getBranch and getCourse
        // touch progressBar at once and their callbacks use the row and button fields.
        init();
        initProgressBar();
        // Branch and course lists are independent requests sent in parallel, so either reply may
        // arrive first.
        getBranch();
        getCourse();
    }

    private void init() {
        ll_branch = findViewById(R.id.ll_branch);
        ll_course = findViewById(R.id.ll_course);
        ll_section = findViewById(R.id.ll_section);
        ll_quiz = findViewById(R.id.ll_quiz);

        // Only the branch row starts visible; later rows appear as their data loads, and
        // getCourse's success shows the course row.
        ll_course.setVisibility(View.GONE);
        ll_section.setVisibility(View.GONE);
        ll_quiz.setVisibility(View.GONE);

        nextButton = findViewById(R.id.updateButton);

        // INVISIBLE rather than GONE keeps the button's space in the layout until a non-empty quiz
        // list makes it visible.
        nextButton.setVisibility(View.INVISIBLE);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The network check is repeated at click time because the report screen needs
                    // the server, and the state may have changed since the spinners loaded.
                    ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = null;
                    if (cm != null) {
                        activeNetwork = cm.getActiveNetworkInfo();
                    }
                    // A missing ConnectivityManager or no active network both count as offline;
                    // only the toast is shown then and nothing is started.
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {

                        Intent intent = new Intent(getApplicationContext(), QuizReportListActivity.class);

                        // The four ids go as int extras under these keys, so the receiving screen
                        // must read them with the same names and type.
                        intent.putExtra("selectedBranch", selectedBranch);
                        intent.putExtra("selectedCourse", selectedCourse);
                        intent.putExtra("selectedSection", selectedSection);
                        intent.putExtra("selectedQuiz", selectedQuiz);

                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the branch list and binds it to the branch spinner; a null body, as Retrofit returns
     * for an unsuccessful HTTP reply, leaves the screen unchanged apart from hiding the progress
     * bar.
     */
    private void getBranch() {

        progressBar.setVisibility(View.VISIBLE);
        mBranch = new ArrayList<>();

        // A fresh Retrofit instance is built per call with the Gson converter, so the JSON array
        // is parsed into BranchSchema objects before onResponse runs.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<List<BranchSchema>> call = api.branch();

        call.enqueue(new Callback<List<BranchSchema>>() {
            @Override
            public void onResponse(Call<List<BranchSchema>> call, Response<List<BranchSchema>> response) {

                List<BranchSchema> branchSchemaList = response.body();

                if (branchSchemaList != null) {
                    for (BranchSchema branchSchema : branchSchemaList) {
                        mBranch.add(new ID_TITLE(branchSchema.getId(), branchSchema.getTitle()));
                    }
                    // An empty but non-null list takes the else branch and hides every row and the
                    // Next button, since no filter chain can start without a branch.
                    if (mBranch.size() >= 1) {
                        ll_branch.setVisibility(View.VISIBLE);

                        final Spinner branchSpinner = findViewById(R.id.spn_branch);
                        branchArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mBranch);
                        branchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // Setting the adapter normally makes an Android spinner report its first
                        // item once, so selectedBranch is filled even if the user never touches
                        // it.
                        branchSpinner.setAdapter(branchArrayAdapter);
                        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Position indexes mBranch directly, which holds because this
                                // adapter was built on that same list.
                                getSelectedBranch(mBranch.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "No Branches..", Toast.LENGTH_SHORT).show();
                        ll_branch.setVisibility(View.GONE);
                        ll_course.setVisibility(View.GONE);
                        ll_section.setVisibility(View.GONE);
                        ll_quiz.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<BranchSchema>> call, Throwable t) {
                Log.e(TAG, "Branches Fetching Failed");
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Stores only the id; unlike the course selection, picking a branch triggers no further
     * request.
     */
    public void getSelectedBranch(ID_TITLE id_title) {
        selectedBranch = id_title.getId();
        Log.e("selectedBranch--> ", "@" + selectedBranch);
    }

    /**
     * Loads every course with no branch filter and binds it to the course spinner; the request
     * does not depend on selectedBranch, so the two lists load side by side.
     */
    private void getCourse() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        mCourse = new ArrayList<>();

        Call<List<CourseeSchema>> call = api.getCourse();

        call.enqueue(new Callback<List<CourseeSchema>>() {
            @Override
            public void onResponse(Call<List<CourseeSchema>> call, Response<List<CourseeSchema>> response) {

                List<CourseeSchema> courseeSchemaList = response.body();

                if (courseeSchemaList != null) {

                    for (CourseeSchema courseeSchema : courseeSchemaList) {
                        mCourse.add(new ID_TITLE(courseeSchema.getId(), courseeSchema.getTitle()));
                    }

                    if (mCourse.size() >= 1) {
                        // The branch row is shown here too, so a course reply that wins the race
                        // still leaves the branch spinner's row visible.
                        ll_branch.setVisibility(View.VISIBLE);
                        ll_course.setVisibility(View.VISIBLE);

                        final Spinner courseSpinner = findViewById(R.id.spn_course);
                        courseArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mCourse);
                        courseArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        courseSpinner.setAdapter(courseArrayAdapter);
                        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override

                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                getSelectedCourse(mCourse.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        // With no courses there is nothing to drive sections or quizzes, so those
                        // rows and the button are hidden; the branch row keeps its current state.
                        Toast.makeText(getApplicationContext(), "No Course..", Toast.LENGTH_SHORT).show();
                        ll_course.setVisibility(View.GONE);
                        ll_section.setVisibility(View.GONE);
                        ll_quiz.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<CourseeSchema>> call, Throwable t) {
                Log.e(TAG, "Course Fetching Failed");
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Entry point of the dependent chain: a non-zero course id starts both the section and the
     * quiz request for that course. An id of 0 is stored but triggers no fetch, and when offline
     * only a toast is shown and the old lists stay in their spinners.
     */
    public void getSelectedCourse(ID_TITLE id_title) {

        selectedCourse = id_title.getId();
        Log.e("selectedCourse--> ", "@" + selectedCourse);

        if (selectedCourse != 0) {

            try {
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = null;
                if (cm != null) {
                    activeNetwork = cm.getActiveNetworkInfo();
                }
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                } else {
                    // Both requests start together and finish in any order; each replaces its own
                    // list and drops replies to earlier calls, so switching courses quickly only
                    // shows the lists for the last course picked.
                    getSectionByCourseID(selectedCourse);
                    getQuizByCourseID(selectedCourse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void getSectionByCourseID(int courseId) {
        progressBar.setVisibility(View.VISIBLE);
        // The previous course's section stays hidden until this course's list loads.
        ll_section.setVisibility(View.GONE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // mSection is replaced before the response arrives, and a reply to an earlier call is
        // dropped. The listener reads the list its adapter shows.
        final ArrayList<ID_TITLE> sections = mSection = new ArrayList<>();

        Call<List<SectionnSchema>> call = api.section_by_course_id(courseId);

        call.enqueue(new Callback<List<SectionnSchema>>() {
            @Override
            public void onResponse(Call<List<SectionnSchema>> call, Response<List<SectionnSchema>> response) {
                // Identity check on the list: for example, picking course 5 and then course 7
                // replaces mSection twice, so when the reply for 5 arrives its captured list is no
                // longer mSection and it returns without touching the spinner.
                if (sections != mSection) return;

                List<SectionnSchema> sectionnSchemaList = response.body();

                if (sectionnSchemaList != null) {

                    for (SectionnSchema sectionnSchema : sectionnSchemaList) {
                        // After the check above mSection and sections are the same object, so
                        // entries land in the list that the listener later reads.
                        mSection.add(new ID_TITLE(sectionnSchema.getId(), sectionnSchema.getTitle()));
                    }

                    // Showing the section row also re-shows the branch and course rows, whichever
                    // reply arrived earlier.
                    if (mSection.size() >= 1) {
                        ll_branch.setVisibility(View.VISIBLE);
                        ll_course.setVisibility(View.VISIBLE);
                        ll_section.setVisibility(View.VISIBLE);

                        final Spinner sectionSpinner = findViewById(R.id.spn_section);
                        sectionArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mSection);
                        sectionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        sectionSpinner.setAdapter(sectionArrayAdapter);
                        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override

                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                getSelectedSection(sections.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        // An empty section list also hides the quiz row and the Next button.
                        Toast.makeText(getApplicationContext(), "No Section..", Toast.LENGTH_SHORT).show();
                        ll_section.setVisibility(View.GONE);
                        ll_quiz.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                }

                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<SectionnSchema>> call, Throwable t) {
                Log.e(TAG, "Section Fetching Failed");
                progressBar.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Stores the section id only; it is sent with the others when Next is pressed.
     */
    public void getSelectedSection(ID_TITLE id_title) {
        selectedSection = id_title.getId();
        Log.e("selectedSection--> ", "@" + selectedSection);
    }

    /**
     * Loads the quizzes for one course into the quiz spinner; the Next button becomes visible only
     * when this list comes back non-empty, which is what allows a report to be opened.
     */
    private void getQuizByCourseID(int courseId) {

        progressBar.setVisibility(View.VISIBLE);
        // The previous course's quiz stays hidden until this course's list loads.
        ll_quiz.setVisibility(View.GONE);
        // Hiding the button here stops a click from sending the new course together with the
        // previous course's quiz id while this request is in flight.
        nextButton.setVisibility(View.INVISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // A reply to an earlier call is dropped.
        final ArrayList<ID_TITLE> quizzes = mQuiz = new ArrayList<>();

        Call<List<QuizSchema>> call = api.quiz_by_course(courseId);

        call.enqueue(new Callback<List<QuizSchema>>() {
            @Override
            public void onResponse(Call<List<QuizSchema>> call, Response<List<QuizSchema>> response) {
                // Same stale-reply rule as the section fetch: only the reply whose captured list
                // is still mQuiz fills the spinner.
                if (quizzes != mQuiz) return;

                List<QuizSchema> quizSchemaList = response.body();

                if (quizSchemaList != null) {

                    for (QuizSchema quizSchema : quizSchemaList) {
                        mQuiz.add(new ID_TITLE(quizSchema.getId(), quizSchema.getTitle()));
                    }

                    if (mQuiz.size() >= 1) {
                        ll_branch.setVisibility(View.VISIBLE);
                        ll_course.setVisibility(View.VISIBLE);
                        ll_section.setVisibility(View.VISIBLE);
                        ll_quiz.setVisibility(View.VISIBLE);
                        // The only path that reveals the Next button on success, so a report can
                        // be opened only after a non-empty quiz list has been bound.
                        nextButton.setVisibility(View.VISIBLE);

                        final Spinner quizSpinner = findViewById(R.id.spn_quiz);
                        quizArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mQuiz);
                        quizArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        quizSpinner.setAdapter(quizArrayAdapter);
                        quizSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override

                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Reads the captured list rather than mQuiz, so the position
                                // always matches the adapter this listener belongs to.
                                getSelectedQuiz(quizzes.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "No Quiz..", Toast.LENGTH_SHORT).show();
                        ll_quiz.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                }

                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<QuizSchema>> call, Throwable t) {
                Log.e(TAG, "Quiz Fetching Failed");
                ll_quiz.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

            }
        });

    }

    /**
     * A quiz id of 0 is stored as-is but prompts the user with a toast instead of logging; the
     * click handler does not check it, so the 0 is still sent if Next is pressed.
     */
    public void getSelectedQuiz(ID_TITLE id_title) {
        selectedQuiz = id_title.getId();
        if (selectedQuiz != 0) {
            Log.e("selectedQuiz--> ", "@" + selectedQuiz);
        } else {
            Toast.makeText(this, "Select a Quiz..", Toast.LENGTH_SHORT).show();
        }
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        // MultiplePulse from the SpinKit library replaces the default indeterminate animation;
        // each fetch shows and hides this one shared bar.
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }

    /**
     * Public with a View parameter so it can act as a click handler; it finishes the screen just
     * as the system back key does.
     */
    public void handleBackButton(View v) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
