/*
 * Lets the user pick a branch, a course and then a section from lists fetched over Retrofit, and
 * opens UserReportListActivity with the three chosen ids. onCreate starts the branch and course
 * fetches side by side, and each fills its spinner when it replies. Choosing a course starts a
 * section fetch for that course. The chosen ids live in selectedBranch, selectedCourse and
 * selectedSection; the spinner listeners update them and the next button reads them. The next
 * button becomes visible only once a non-empty section list has loaded.
 */
package com.telravio.prathibhalms.userReport;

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
import com.telravio.prathibhalms.JSONSchemas.BatchSchema;
import com.telravio.prathibhalms.JSONSchemas.BranchSchema;
import com.telravio.prathibhalms.JSONSchemas.CourseeSchema;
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

public class T_user_report_one extends AppCompatActivity {

    private static final String TAG = "T_quiz_report_one";
    private ArrayList<ID_TITLE> mBranch;
    ArrayAdapter<ID_TITLE> branchArrayAdapter;

    private ArrayList<ID_TITLE> mCourse;
    ArrayAdapter<ID_TITLE> courseArrayAdapter;

    private ArrayList<ID_TITLE> mSection;
    ArrayAdapter<ID_TITLE> sectionArrayAdapter;

    Button nextButton;
    private ProgressBar progressBar;
    private Spinner courseSpinner;
    Intent intent;
    /**
     * These are the ids of the current spinner choices. They stay 0 until the matching spinner
     * reports a selection, and 0 is what gets passed on for a list that never loaded.
     */
    private int selectedBranch, selectedCourse, selectedSection;

    LinearLayout ll_branch, ll_course, ll_section;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_user_report_one);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings and off non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // init must run before the fetches, because their callbacks touch the layouts and button
        // it looks up. initProgressBar must run before getBranch, which shows the progress bar at
        // once.
        init();
        initProgressBar();
        getBranch();
        // Both requests are in flight together and may reply in either order. The section request
        // waits for a course choice.
        getCourse();
    }

    private void init () {
        ll_branch = findViewById(R.id.ll_branch);
        ll_course = findViewById(R.id.ll_course);
        ll_section = findViewById(R.id.ll_section);

        // The course and section rows start hidden and appear only when their lists arrive.
        ll_course.setVisibility(View.GONE);
        ll_section.setVisibility(View.GONE);

        nextButton = findViewById(R.id.updateButton);
        // INVISIBLE keeps the button's space in the layout while hiding it; the button is shown
        // only after sections load.
        nextButton.setVisibility(View.INVISIBLE);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getSystemService may return null, in which case the device is treated as
                    // offline.
                    NetworkInfo activeNetwork = conMgr != null ? conMgr.getActiveNetworkInfo() : null;
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();

                    } else {
                        Intent intent = new Intent(getApplicationContext(), UserReportListActivity.class);
                        // These keys must match the ones UserReportListActivity reads. The
                        // presence of selectedSection is what makes that screen read all three.
                        intent.putExtra("selectedBranch", selectedBranch);
                        intent.putExtra("selectedCourse", selectedCourse);
                        intent.putExtra("selectedSection", selectedSection);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //--------------------BRANCH---------------------

    private void getBranch() {
        progressBar.setVisibility(View.VISIBLE);

        // A fresh list is made for each fetch. The adapter and the spinner listener both read this
        // same list.
        mBranch = new ArrayList<ID_TITLE>();

        // Because of the Gson converter, the reply is decoded into BranchSchema objects before
        // onResponse runs.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<List<BranchSchema>> branch = api.branch();
        branch.enqueue(new Callback<List<BranchSchema>>() {
            @Override
            public void onResponse(Call<List<BranchSchema>> call, Response<List<BranchSchema>> response) {
                List<BranchSchema> branches = response.body();
                // body() is null for an unsuccessful HTTP reply. In that case no spinner is set up
                // and only the progress bar is hidden.
                if (branches != null) {
                    for (BranchSchema branchSchema : branches) {
                        mBranch.add(new ID_TITLE(branchSchema.getId(), branchSchema.getTitle()));
                    }
                    if (mBranch.size() >= 1) {
                        ll_branch.setVisibility(View.VISIBLE);
                        Spinner spn_branch = findViewById(R.id.spn_branch);

                        branchArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mBranch);
                        branchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spn_branch.setAdapter(branchArrayAdapter);


                        // Spinner also reports its initial selection once the adapter is set, so
                        // selectedBranch takes the first branch's id without a user tap.
                        spn_branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                                getSelectedBranch(mBranch.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    } else {
                        // An empty branch list hides every later step, including the next button.
                        Toast.makeText(getApplicationContext(), "No Branches..", Toast.LENGTH_SHORT).show();
                        ll_branch.setVisibility(View.GONE);
                        ll_course.setVisibility(View.GONE);
                        ll_section.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<BranchSchema>> call, Throwable t) {
                // On a network or decoding failure the spinner stays empty and selectedBranch
                // stays 0.
                Log.e("T_quiz_report_one", "Branches Fetching Failed");
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void getSelectedBranch(ID_TITLE item) {
        selectedBranch = item.getId();
        Log.e("selectedBranch--> ", "@" + selectedBranch);
    }

    //--------------------COURSE---------------------

    private void getCourse() {
        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        mCourse = new ArrayList<ID_TITLE>();

        Call<List<CourseeSchema>> course = api.getCourse();
        course.enqueue(new Callback<List<CourseeSchema>>() {
            @Override
            public void onResponse(Call<List<CourseeSchema>> call, Response<List<CourseeSchema>> response) {
                List<CourseeSchema> courses = response.body();
                if (courses != null) {
                    for (CourseeSchema courseeSchema : courses) {
                        mCourse.add(new ID_TITLE(courseeSchema.getId(), courseeSchema.getTitle()));
                    }
                    if (mCourse.size() >= 1) {
                        ll_branch.setVisibility(View.VISIBLE);
                        ll_course.setVisibility(View.VISIBLE);

                        Spinner spn_course = findViewById(R.id.spn_course);

                        courseArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mCourse);
                        courseArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spn_course.setAdapter(courseArrayAdapter);

                        spn_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                                // Selecting a course is what drives the section fetch, through
                                // getSelectedCourse.
                                getSelectedCourse(mCourse.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    }else {
                        // An empty course list hides the course and section rows and the button,
                        // but leaves the branch row as it was.
                        Toast.makeText(getApplicationContext(), "No Course..", Toast.LENGTH_SHORT).show();
                        ll_course.setVisibility(View.GONE);
                        ll_section.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<CourseeSchema>> call, Throwable t) {
                Log.e("T_quiz_report_one", "Course Fetching Failed");
                Log.e("T_quiz_report_one", t.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void getSelectedCourse(ID_TITLE item) {
        selectedCourse = item.getId();
        Log.e("selectedCourse--> ", "@" + selectedCourse);
        // An id of 0 skips the section fetch and leaves any section list already shown in place.
        if (selectedCourse != 0) {
            try {
                ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr != null ? conMgr.getActiveNetworkInfo() : null;
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                // When offline, the toast is all that happens: the previous course's section list
                // and button stay as they were.
                if (!isConnected) {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();

                } else {
                    // Each new course choice starts a fresh section fetch; replies from earlier
                    // choices are not cancelled, and are dropped when they arrive later.
                    getSectionByCourseID(selectedCourse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //--------------------SECTION---------------------

    private void getSectionByCourseID(int courseId) {
        progressBar.setVisibility(View.VISIBLE);
        // The previous course's section stays hidden until this course's list loads.
        ll_section.setVisibility(View.GONE);
        nextButton.setVisibility(View.INVISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // A new list for each course, so sections from an earlier course are not mixed in, and a
        // reply to an earlier call is dropped.
        final ArrayList<ID_TITLE> sections = mSection = new ArrayList<ID_TITLE>();

        Call<List<BatchSchema>> section = api.batch_by_course_id(courseId);
        section.enqueue(new Callback<List<BatchSchema>>() {
            @Override
            public void onResponse(Call<List<BatchSchema>> call, Response<List<BatchSchema>> response) {
                // Example: course 3 is chosen, then course 5 before 3's reply comes. mSection now
                // refers to 5's list, so 3's reply returns here without adding rows or hiding the
                // progress bar; 5's reply hides it.
                if (sections != mSection) return;
                List<BatchSchema> batches = response.body();
                if (batches != null) {
                    for (BatchSchema batchSchema : batches) {
                        mSection.add(new ID_TITLE(batchSchema.getId(), batchSchema.getTitle()));
                    }
                    if (mSection.size() >= 1) {
                        ll_branch.setVisibility(View.VISIBLE);
                        ll_course.setVisibility(View.VISIBLE);
                        ll_section.setVisibility(View.VISIBLE);
                        // All three rows are made visible here, whatever earlier replies hid, and
                        // this is the one place the button is revealed.
                        nextButton.setVisibility(View.VISIBLE);

                        Spinner spn_section = findViewById(R.id.spn_section);

                        sectionArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mSection);
                        sectionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spn_section.setAdapter(sectionArrayAdapter);

                        spn_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                                // The captured list is the one this spinner's adapter holds, so
                                // position indexes it correctly.
                                getSelectedSection(sections.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    }else {
                        // With no sections the button is removed, so no report can be opened for
                        // this course.
                        Toast.makeText(getApplicationContext(), "No Section..", Toast.LENGTH_SHORT).show();
                        ll_section.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<BatchSchema>> call, Throwable t) {
                Log.e("T_quiz_report_one", "Section Fetching Failed");
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void getSelectedSection(ID_TITLE item) {
        // This is the id UserReportListActivity receives as selectedSection. The spinner's initial
        // report sets it to the first section's id.
        selectedSection = item.getId();
        Log.e("selectedSection--> ", "@" + selectedSection);
    }


    //--------------------PROGRESSBAR---------------------

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        // MultiplePulse, from the SpinKit library, replaces the bar's default indeterminate
        // animation.
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }

    public void handleBackButton(View v) {
        // Runs the activity's standard back handling, so this screen is finished just as a back
        // press would finish it.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
