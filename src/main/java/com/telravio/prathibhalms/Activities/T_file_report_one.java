/*
 * Walks the user through three linked spinners (course, then section, then lesson), each filled
 * from a Retrofit call to Api, and hands the chosen ids to FileReportListOneActivity. onCreate
 * hides every row and the Next button, then getCourse loads courses. Picking a course calls
 * getSelectedCourse, which loads sections through getSectionByCourseID, and picking a section
 * loads lessons the same way. The mCourse, mSection and mLesson lists and the three selected ids
 * are shared between these steps. Each fetch hides the rows below it and Next, and only a
 * non-empty lesson list shows Next again.
 */
package com.telravio.prathibhalms.Activities;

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

public class T_file_report_one extends AppCompatActivity {
    private static final String TAG = "T_quiz_report_one";
    /**
     * Backing lists for the three spinners in server order; a spinner position is used directly as
     * an index into its list.
     */
    private ArrayList<ID_TITLE> mCourse;
    private ArrayList<ID_TITLE> mSection;
    private ArrayList<ID_TITLE> mLesson;
    Intent intent;
    /**
     * Ids last reported by each spinner. They start at 0, and a course or section id of 0 stops
     * the cascade at that level.
     */
    private int selectedCourse;
    private int selectedSection;
    private int selectedLesson;
    private ProgressBar progressBar;
    ArrayAdapter<ID_TITLE> courseArrayAdapter;
    ArrayAdapter<ID_TITLE> sectionArrayAdapter;
    ArrayAdapter<ID_TITLE> lessonArrayAdapter;
    LinearLayout ll_course, ll_section, ll_lesson;
    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_file_report_one);
        // Block screenshots and screen recording (FLAG_SECURE)
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // init and initProgressBar must run before getCourse, which shows progressBar at once and
        // touches the row layouts from its callback.
        this.init();
        this.initProgressBar();
        this.getCourse();
        
    }
    private void init(){
        this.ll_course = findViewById(R.id.ll_course);
        this.ll_section = findViewById(R.id.ll_section);
        this.ll_lesson = findViewById(R.id.ll_lesson);
        // All rows start gone and Next invisible, so nothing can be picked or sent until data
        // arrives; INVISIBLE keeps Next's space in the layout while GONE drops the rows.
        this.ll_course.setVisibility(View.GONE);
        this.ll_section.setVisibility(View.GONE);
        this.ll_lesson.setVisibility(View.GONE);
        this.nextButton = findViewById(R.id.updateButton);
        this.nextButton.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                try {
                    // A missing ConnectivityManager and a null active network both count as
                    // offline, so the click then only shows a toast.
                    ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected){
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // Next shows only once the latest lesson list has loaded, so the ids are
                        // of one course, section and lesson.
                        Intent intent = new Intent(getApplicationContext(), FileReportListOneActivity.class);
                        // The ids go as plain int extras under these three keys and hold whatever
                        // the spinners last reported.
                        intent.putExtra("selectedCourse", selectedCourse);
                        intent.putExtra("selectedSection", selectedSection);
                        intent.putExtra("selectedLesson", selectedLesson);
                        startActivity(intent);
                    }
                }
                catch(Exception e){
                    // Any exception from the network lookup or startActivity is only printed, and
                    // the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
        
    }
    /**
     * Runs once, from onCreate, without the connectivity check the later fetches use, so an
     * offline start ends in onFailure with the progress bar hidden.
     */
    private void getCourse(){
        progressBar.setVisibility(View.VISIBLE);
        // A new Retrofit client is built for every request; all three fetches share the base URL
        // and Gson conversion.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        mCourse = new ArrayList<>();
        Call<List<CourseeSchema>> call = api.getCourse();
        call.enqueue(new Callback<List<CourseeSchema>>() {
            @Override
            public void onResponse(Call<List<CourseeSchema>> call, Response<List<CourseeSchema>> response) {
                // A null body, as Retrofit gives for an unsuccessful HTTP status, skips every UI
                // change except hiding the progress bar.
                List<CourseeSchema> courses = response.body();
                if (courses!=null) {
                    for (CourseeSchema courseeSchema : courses) {
                        mCourse.add(new ID_TITLE(courseeSchema.getId(), courseeSchema.getTitle()));
                    }
                    if (mCourse.size() >= 1){
                        ll_course.setVisibility(View.VISIBLE);
                        Spinner spinner = findViewById(R.id.spn_course);
                        // Initializing an ArrayAdapter
                        courseArrayAdapter =  new ArrayAdapter<ID_TITLE>(
                                getApplicationContext(), android.R.layout.simple_spinner_item,mCourse);
                        courseArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(courseArrayAdapter);
                        // A Spinner reports its first item as selected once the adapter is set, so
                        // the first course's sections load without a tap.
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                getSelectedCourse(mCourse.get(position));
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {    }
                        });
                    }
                    else {
                        // With no courses there is nothing to pick, so the course and section rows
                        // and Next are removed.
                        Toast.makeText(getApplicationContext(),"No Course..",Toast.LENGTH_SHORT).show();
                        ll_course.setVisibility(View.GONE);
                        ll_section.setVisibility(View.GONE);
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
    public void getSelectedCourse(ID_TITLE item){
        // The id is stored before the zero test, so an id of 0 still overwrites selectedCourse but
        // starts no fetch and leaves the section and lesson rows as they were.
        selectedCourse = item.getId();
        Log.e("selectedCourse--> ", "@" + selectedCourse);
        if (selectedCourse !=0)
        {
            try {
                ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected){
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                }
                else {
                    // Only reached with a non-zero id and a live network; offline, the toast shows
                    // and the previous course's sections stay on screen.
                    getSectionByCourseID(selectedCourse);
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Each call replaces mSection with a fresh list and rebinds the spinner to it, so sections
     * from a previous course never mix in; a reply to an earlier call is dropped.
     */
    private void getSectionByCourseID( int course_id){
        progressBar.setVisibility(View.VISIBLE);
        // The previous course's section and lesson stay hidden until this course's list loads.
        ll_section.setVisibility(View.GONE);
        ll_lesson.setVisibility(View.GONE);
        nextButton.setVisibility(View.INVISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The local keeps this call's list while mSection always points at the newest one; the two
        // are the same list until another course is picked.
        final ArrayList<ID_TITLE> sections = mSection = new ArrayList<ID_TITLE>();
        Call<List<SectionnSchema>> call = api.section_by_course_id(course_id);
        call.enqueue(new Callback<List<SectionnSchema>>() {
            @Override
            public void onResponse(Call<List<SectionnSchema>> call, Response<List<SectionnSchema>> response) {
                // Example: course 3 is picked, then course 5 before 3's reply arrives. mSection
                // now holds 5's list, so 3's reply returns here and 5's reply hides the progress
                // bar.
                if (sections != mSection) return;
                if (response.body()!=null) {
                    for (SectionnSchema sectionnSchema : response.body()) {
                        mSection.add(new ID_TITLE(sectionnSchema.getId(), sectionnSchema.getTitle()));
                    }
                    if ( mSection.size() >= 1){
                        // The course row is shown together with the newly filled section row.
                        ll_course.setVisibility(View.VISIBLE);
                        ll_section.setVisibility(View.VISIBLE);
                        Spinner spinner = findViewById(R.id.spn_section);
                        // Initializing an ArrayAdapter
                        sectionArrayAdapter =  new ArrayAdapter<ID_TITLE>(
                                getApplicationContext(), android.R.layout.simple_spinner_item,mSection);
                        sectionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(sectionArrayAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Reads from the captured list, which is the same list as mSection
                                // while this reply's adapter is bound.
                                getSelectedSection(sections.get(position));
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {    }
                        });
                    }
                    else{
                        // The lesson row was already hidden when the fetch began, so only the
                        // section row and Next need hiding here.
                        Toast.makeText(getApplicationContext(),"No Section..",Toast.LENGTH_SHORT).show();
                        ll_section.setVisibility(View.GONE);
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
    public void getSelectedSection(ID_TITLE item){
        selectedSection = item.getId();
        Log.e("selectedSection--> ", "@" + selectedSection);
        // Same pattern as getSelectedCourse one level down: a non-zero section id loads its
        // lessons if a network is up.
        if (selectedSection != 0)
        {
            try {
                ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected){
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                }
                else {
                    getLessonBySectionID(selectedSection);
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    private void getLessonBySectionID( int section_id){
        // Mirrors getSectionByCourseID for lessons, and is the only fetch that can show Next.
        progressBar.setVisibility(View.VISIBLE);
        // The previous section's lesson stays hidden until this section's list loads.
        ll_lesson.setVisibility(View.GONE);
        nextButton.setVisibility(View.INVISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // A fresh list per section, so the lesson spinner shows only the current section's
        // lessons; a reply to an earlier call is dropped.
        final ArrayList<ID_TITLE> lessons = mLesson = new ArrayList<ID_TITLE>();
        // Lessons arrive in the SectionnSchema shape; only the id and title are read.
        Call<List<SectionnSchema>> call = api.lessson_by_section(section_id);
        call.enqueue(new Callback<List<SectionnSchema>>() {
            @Override
            public void onResponse(Call<List<SectionnSchema>> call, Response<List<SectionnSchema>> response) {
                // Example: sections 7 then 9 are picked quickly. mLesson is 9's list, so 7's late
                // reply is ignored and its lessons never reach the spinner.
                if (lessons != mLesson) return;
                List<SectionnSchema> lessonList = response.body();

                if(lessonList != null){
                    for (SectionnSchema lesson : lessonList) {
                        mLesson.add(new ID_TITLE(lesson.getId(), lesson.getTitle()));
                    }

                    if ( mLesson.size() >= 1){
                        ll_course.setVisibility(View.VISIBLE);
                        ll_section.setVisibility(View.VISIBLE);
                        ll_lesson.setVisibility(View.VISIBLE);
                        // Next becomes visible only here, after at least one lesson is listed for
                        // the current section.
                        nextButton.setVisibility(View.VISIBLE);
                        Spinner spinner = findViewById(R.id.spn_lesson);
                        // Initializing an ArrayAdapter
                        lessonArrayAdapter =  new ArrayAdapter<ID_TITLE>(
                                getApplicationContext(), android.R.layout.simple_spinner_item,mLesson);
                        lessonArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(lessonArrayAdapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The spinner's first report fills selectedLesson with this list's
                                // first lesson before the user picks anything.
                                getSelectedLesson(lessons.get(position));
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {    }
                        });
                    }
                    else{
                        // With no lessons, the lesson row and Next are removed, so no request can
                        // be sent for this section.
                        Toast.makeText(getApplicationContext(),"No Lesson..",Toast.LENGTH_SHORT).show();
                        ll_lesson.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                    }
                }

                progressBar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onFailure(Call<List<SectionnSchema>> call, Throwable t) {
                // A failure leaves the lesson row and Next hidden; selectedLesson is not sent.
                Log.e(TAG, "Section Fetching Failed");
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
    public void getSelectedLesson(ID_TITLE item){
        // Only records the id; choosing a lesson loads nothing further.
        selectedLesson = item.getId();
        Log.e("selectedLesson--> ", "@" + selectedLesson);
    }

    private void initProgressBar(){
        progressBar = findViewById(R.id.progressBar);
        // SpinKit's MultiplePulse replaces the default indeterminate animation; getCourse needs
        // progressBar assigned first.
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }

    /**
     * A public method taking a View, so it can serve as a click handler; it does the same as the
     * system back action.
     */
    public void handleBackButton(View view){
        super.onBackPressed();
    }

    @Override
    public void onBackPressed(){
        // Passes straight to the default back behaviour, which leaves this screen.
        super.onBackPressed();
    }
}
