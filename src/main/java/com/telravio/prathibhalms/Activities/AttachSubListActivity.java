/*
 * Loads the subjects of the course saved under mycourseID and lists them in a RecyclerView.
 * onCreate reads the course id from the Helpers.SHARED_mycourse preferences and calls
 * getAllSubjects. That method sends the stored user token and the course id through Retrofit and
 * maps each returned SubjectSchema to a Subject. initSubjectRecyclerView then binds the list, or
 * shows a toast and closes the screen when the list is empty.
 */
package com.telravio.prathibhalms.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.Circle;
import com.telravio.prathibhalms.Adapters.SubjectAdapter;
import com.telravio.prathibhalms.JSONSchemas.SubjectSchema;
import com.telravio.prathibhalms.Models.Subject;
import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;
import com.telravio.prathibhalms.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AttachSubListActivity extends AppCompatActivity {

    /**
     * Course whose subjects are fetched. It is 0 when no course id has been saved.
     */
    int mycourseID;
    private ArrayList<Subject> mSections = new ArrayList<>();
    private RecyclerView recyclerViewForCategories = null;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_sub_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        recyclerViewForCategories = findViewById(R.id.recyclerViewForCategories);

        initProgressBar();
        // Hidden at start. getAllSubjects shows it while its request runs.
        progressBar.setVisibility(View.INVISIBLE);

        SharedPreferences sharedPreference = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
            mycourseID=sharedPreference.getInt("mycourseID",0);

            getAllSubjects();

    }

    private void getAllSubjects(){

        progressBar.setVisibility(View.VISIBLE);

        // Starts empty so each call lists only the subjects from its own response.
        mSections = new ArrayList<>();

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // Falls back to the literal token loggedOut when none is stored.
        String userToken = prefs.getString("userToken", "loggedOut");
        // Uses Retrofit's default OkHttp client and its default timeouts.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api_obj = retrofit.create(Api.class);
        retrofit2.Call<List<SubjectSchema>> call = api_obj.getAllSubjects(userToken,mycourseID);
        call.enqueue(new Callback<List<SubjectSchema>>() {
            @Override
            public void onResponse(retrofit2.Call<List<SubjectSchema>> call, Response<List<SubjectSchema>> response) {

                // A null body, as from an error status, leaves the list empty, and
                // initSubjectRecyclerView treats that as no subjects.
                if (response.body() != null) {
                    for (SubjectSchema schema : response.body()){
                        // Copies id, title, thumbnail, completed-lesson number and video count
                        // from each schema.
                        Subject subject = new Subject(
                                schema.getId(),
                                schema.getTitle(),
                                schema.getThumbnail(),
                                schema.getCompletedLessonNumber(),
                                schema.getVideoCount());
                        mSections.add(subject);
                    }
                }

                initSubjectRecyclerView();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(retrofit2.Call<List<SubjectSchema>> call, Throwable t) {
                // On a network failure only the progress bar is hidden. The list is never bound
                // and no message is shown.
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    private void initSubjectRecyclerView(){

        SubjectAdapter subjectAdapter = new SubjectAdapter(getApplicationContext(),mSections);

        // finish() does not return, so the adapter below is still attached. The activity closes
        // after this call ends.
        if (subjectAdapter.getItemCount()==0){
            Toast.makeText(this,"No subjects..",Toast.LENGTH_SHORT).show();
            finish();
        }

        recyclerViewForCategories.setAdapter(subjectAdapter);
        recyclerViewForCategories.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

    }

    private void initProgressBar(){

        progressBar = findViewById(R.id.progressBar);

        // Progressbar
        progressBar.setIndeterminateDrawable(new Circle());

    }

}
