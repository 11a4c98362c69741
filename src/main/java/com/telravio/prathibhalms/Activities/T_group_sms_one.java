/*
 * Walks the user through three dependent spinners: courses load when the screen opens, picking a
 * course fetches its sections, and picking a section fetches its lessons. Each fetch first hides
 * the rows below it and the next button, then shows them again only when its list comes back
 * non-empty. The picked ids are kept in selectedCourse, selectedSection and selectedLesson. The
 * next button passes these ids to FileReportListOneActivity once a network connection is found.
 * Section and lesson replies that arrive after a newer pick are recognised by list identity and
 * ignored.
 */
package com.telravio.prathibhalms.Activities;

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
import com.telravio.prathibhalms.JSONSchemas.CourseeSchema;
import com.telravio.prathibhalms.JSONSchemas.SectionnSchema;
import com.telravio.prathibhalms.Models.ID_TITLE;
import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;
import com.telravio.prathibhalms.fileReport.FileReportListOneActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class T_group_sms_one extends AppCompatActivity {
    private static final String TAG = "T_quiz_report_one";
    Intent intent;
    private ProgressBar progressBar;

    /**
     * Rows that wrap the three spinners; all start GONE and are shown level by level as each list
     * loads.
     */
    LinearLayout ll_course,ll_section,ll_lesson;
    ArrayAdapter<ID_TITLE> courseArrayAdapter;
    ArrayAdapter<ID_TITLE> sectionArrayAdapter;
    ArrayAdapter<ID_TITLE> lessonArrayAdapter;
    /**
     * mSection and mLesson are replaced by a new list on every fetch, so a callback can compare
     * the list it captured with the field to tell whether it is still current.
     */
    private ArrayList<ID_TITLE> mCourse,mLesson,mSection;

    /**
     * Ids of the current picks; they are 0 until a spinner reports a selection, and 0 is treated
     * as "nothing picked".
     */
    private int selectedCourse,selectedSection,selectedLesson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_file_report_one);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // init and initProgressBar must run before getCourse, which uses progressBar, the row
        // layouts and nextButton; in the other order those fields are still null.
        init();
        initProgressBar();
        getCourse();
    }



    /**
     * Shown only from the lesson callback; until then it is INVISIBLE, which keeps its space in
     * the layout, or GONE when a level comes back empty.
     */
    Button nextButton;
    private void init() {
        ll_course=findViewById(R.id.ll_course);
        ll_section=findViewById(R.id.ll_section);
        ll_lesson=findViewById(R.id.ll_lesson);
        ll_course.setVisibility(View.GONE);
        ll_section.setVisibility(View.GONE);
        ll_lesson.setVisibility(View.GONE);
        nextButton = findViewById(R.id.updateButton);
        nextButton.setVisibility(View.INVISIBLE);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // getActiveNetworkInfo returns null when no network is active, so a missing
                    // manager and no network both count as offline; a network that is still
                    // connecting counts as online.
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = null;
                    if (mConnectivityManager != null) {
                        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

                    }
                    boolean isConnected = mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {
                        // Ids go across as int extras, so any level never picked arrives as 0.
                        Intent intent = new Intent(getApplicationContext(), FileReportListOneActivity.class);
                        intent.putExtra("selectedCourse", selectedCourse);
                        intent.putExtra("selectedSection", selectedSection);
                        intent.putExtra("selectedLesson", selectedLesson);
                        startActivity(intent);
                    }
                }catch(Exception ee){
                    ee.printStackTrace();
                }
            }
        });
    }
    /*
    get course from server
     */
    private void getCourse() {
        // Shown before the call and hidden in both onResponse and onFailure, so it clears whatever
        // the reply.
        progressBar.setVisibility(View.VISIBLE);
        // A new Retrofit client is built for every request; its Gson converter maps the JSON reply
        // to a list of CourseeSchema.
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
        mCourse = new ArrayList<>();
        api.getCourse().enqueue(new Callback<List<CourseeSchema>>() {
            @Override
            public void onResponse(Call<List<CourseeSchema>> call, Response<List<CourseeSchema>> response) {
                List<CourseeSchema> courseList = response.body();

                // Retrofit gives a null body for non-2xx replies; then nothing changes except that
                // the progress bar is hidden.
                if (courseList != null) {
                    for (CourseeSchema model: courseList) {
                        mCourse.add(new ID_TITLE(model.getId(),model.getTitle()));
                    }
                    if(mCourse.size()>=1){
                        ll_course.setVisibility(View.VISIBLE);
                        Spinner spr_course = findViewById(R.id.spn_course);
                        // ArrayAdapter labels each ID_TITLE with its toString, and the adapter is
                        // backed by mCourse, so spinner positions match list indexes.
                        courseArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mCourse);
                        courseArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spr_course.setAdapter(courseArrayAdapter);
                        spr_course.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                getSelectedCourse(mCourse.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }else{
                        // With no courses, every row and the button are hidden, so the screen
                        // cannot move on.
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
                // A failed course fetch is only logged, and the course row stays hidden as init
                // left it.
                Log.e(TAG, "Course Fetching Failed");
                Log.e(TAG, t.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Records the id even when offline, but a section fetch starts only for a non-zero id with a
     * network; offline, the section row keeps its old state.
     */
    public void getSelectedCourse(ID_TITLE selection) {
        selectedCourse = selection.getId();
        Log.e("selectedCourse--> ","@"+selectedCourse);
        if (selectedCourse != 0) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = null;
                if (mConnectivityManager != null) {
                    mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                }
                boolean isConnected = mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                } else {
                    getSectionByCourseID(selectedCourse);
                }
            }catch(Exception ee){
                ee.printStackTrace();
            }
        }
    }
    //get section list by course ID
    private void getSectionByCourseID(int courseId) {
        progressBar.setVisibility(View.VISIBLE);
        // The previous course's section and lesson stay hidden until this course's list loads.
        ll_section.setVisibility(View.GONE);
        ll_lesson.setVisibility(View.GONE);
        nextButton.setVisibility(View.INVISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
        // A new list is built for every course change, so sections from an earlier course, and a
        // reply to an earlier call, are dropped.
        final ArrayList<ID_TITLE> sections = mSection = new ArrayList<>();
        api.section_by_course_id(courseId).enqueue(new Callback<List<SectionnSchema>>() {
            @Override
            public void onResponse(Call<List<SectionnSchema>> call, Response<List<SectionnSchema>> response) {
                // Example: course A is picked, then course B before A's reply arrives; mSection
                // now holds B's list, A's reply finds sections != mSection and returns, and the
                // progress bar stays up until B's reply lands.
                if (sections != mSection) return;
                List<SectionnSchema> sectionList = response.body();

                if (sectionList != null) {
                    for (SectionnSchema model: sectionList) {
                        mSection.add(new ID_TITLE(model.getId(),model.getTitle()));
                    }
                    if(mSection.size()>=1){
                        // The course row is shown again here as well, which keeps it visible once
                        // a section list has loaded.
                        ll_course.setVisibility(View.VISIBLE);
                        ll_section.setVisibility(View.VISIBLE);
                        Spinner spr_section = findViewById(R.id.spn_section);
                        sectionArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mSection);
                        sectionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spr_section.setAdapter(sectionArrayAdapter);
                        spr_section.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                // Reads the captured list that backs this adapter, not the field,
                                // which a later course pick may already have replaced.
                                getSelectedSection(sections.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }else{
                        // An empty section list hides the section row and the button; the lesson
                        // row was already hidden before the fetch.
                        Toast.makeText(getApplicationContext(), "No Section..", Toast.LENGTH_SHORT).show();
                        ll_section.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onFailure(Call<List<SectionnSchema>> call, Throwable t) {
                // On failure the section and lesson rows stay hidden as they were set before the
                // call.
                Log.e(TAG, "Section Fetching Failed");
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Same pattern as getSelectedCourse one level down: stores the id, and fetches lessons only
     * for a non-zero id with a network.
     */
    public void getSelectedSection(ID_TITLE selection) {
        selectedSection = selection.getId();
        Log.e("selectedSection--> ","@"+selectedSection);
        if (selectedSection != 0) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = null;
                if (mConnectivityManager != null) {
                    mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                }
                boolean isConnected = mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
                if (!isConnected) {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                } else {
                    getLessonBySectionID(selectedSection);
                }
            }catch(Exception ee){
                ee.printStackTrace();
            }
        }
    }
    //get Lesson list by section ID
    private void getLessonBySectionID(int sectionId) {
        progressBar.setVisibility(View.VISIBLE);
        // The previous section's lesson stays hidden until this section's list loads.
        ll_lesson.setVisibility(View.GONE);
        nextButton.setVisibility(View.INVISIBLE);
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
        // A reply to an earlier call is dropped.
        final ArrayList<ID_TITLE> lessons = mLesson = new ArrayList<>();
        api.lessson_by_section(sectionId).enqueue(new Callback<List<SectionnSchema>>() {
            @Override
            public void onResponse(Call<List<SectionnSchema>> call, Response<List<SectionnSchema>> response) {
                // A reply for a section that has since been replaced by a newer pick is dropped
                // before it can fill the lesson spinner.
                if (lessons != mLesson) return;
                List<SectionnSchema> lessonList = response.body();

                if (lessonList != null) {
                    for (SectionnSchema model: lessonList) {
                        mLesson.add(new ID_TITLE(model.getId(),model.getTitle()));
                    }
                    if(mLesson.size()>=1){
                        // All three rows are shown together, because a lesson list can only exist
                        // after a course and a section were picked.
                        ll_course.setVisibility(View.VISIBLE);
                        ll_section.setVisibility(View.VISIBLE);
                        ll_lesson.setVisibility(View.VISIBLE);
                        // The button appears only once the latest pick's lessons exist; this is
                        // the single place that makes it visible.
                        nextButton.setVisibility(View.VISIBLE);
                        Spinner spr_lesson = findViewById(R.id.spn_lesson);
                        lessonArrayAdapter = new ArrayAdapter<ID_TITLE>(getApplicationContext(), android.R.layout.simple_spinner_item, mLesson);
                        lessonArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spr_lesson.setAdapter(lessonArrayAdapter);
                        spr_lesson.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                // Uses the captured list, for the same reason as the section
                                // listener.
                                getSelectedLesson(lessons.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    }else{
                        // With no lessons the button is hidden, so no report can open for this
                        // section.
                        Toast.makeText(getApplicationContext(), "No Lesson..", Toast.LENGTH_SHORT).show();
                        ll_lesson.setVisibility(View.GONE);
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
     * Only records the lesson id; no fetch follows, and the next button reads the value when
     * clicked.
     */
    public void getSelectedLesson(ID_TITLE selection) {
        selectedLesson = selection.getId();
        Log.e("selectedLesson--> ","@"+selectedLesson);
    }
    /**
     * Uses SpinKit's MultiplePulse animation as the indeterminate drawable; getCourse shows the
     * bar right after this, so it must run first.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }
    /**
     * Takes a View so a click in the layout can use it; it does the same as the system back
     * button.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
