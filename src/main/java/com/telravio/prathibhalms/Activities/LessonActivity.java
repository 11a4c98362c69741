/*
 * Fetches the lessons of one subject from the server and lists their titles; tapping a row opens
 * AnswerActivity with that lesson's id. onCreate builds the list and its click listener first,
 * then calls getLessons, whose asynchronous callback fills mLessons and only then attaches the
 * adapter. Rows map to mLessons by position, so the list shown and mLessons keep the same order.
 * An empty or null answer closes the screen with a toast.
 */
package com.telravio.prathibhalms.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.prathibhalms.JSONSchemas.SectionnSchema;
import com.telravio.prathibhalms.Models.ID_TITLE;
import com.telravio.prathibhalms.Network.Api;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lists the lessons of the subject in the "subjectID" extra (a subject is a section); a tap opens
 * AnswerActivity for that lesson.
 */
public class LessonActivity extends AppCompatActivity {
    /**
     * Holds the lessons in the order shown; it is filled only in the response callback, before the
     * adapter that displays it is set.
     */
    private final ArrayList<ID_TITLE> mLessons = new ArrayList<>();
    private ListView lessonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        lessonList = new ListView(this);
        setContentView(lessonList);
        lessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LessonActivity.this, AnswerActivity.class);
                // position indexes mLessons directly, because the adapter shows mLessons itself in
                // the same order.
                intent.putExtra("lessonID", mLessons.get(position).getId());
                startActivity(intent);
            }
        });
        // A missing "subjectID" extra falls back to 0, and the request is still sent with it.
        getLessons(getIntent().getIntExtra("subjectID", 0));
    }

    private void getLessons(int subjectID) {
        // A new Retrofit client is built per call; the Gson converter turns the JSON array into
        // SectionnSchema objects.
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);
        // enqueue runs the request off the main thread and delivers the callback on it, so the
        // views can be touched there.
        api.lessson_by_section(subjectID).enqueue(new Callback<List<SectionnSchema>>() {
            @Override
            public void onResponse(Call<List<SectionnSchema>> call, Response<List<SectionnSchema>> response) {
                // A null body, as for an error status, adds nothing and falls through to the empty
                // case below.
                if (response.body() != null) {
                    for (SectionnSchema lesson : response.body()) {
                        mLessons.add(new ID_TITLE(lesson.getId(), lesson.getTitle()));
                    }
                }
                // Both an empty array and an error status end here: the toast shows and the screen
                // closes before any adapter is set.
                if (mLessons.isEmpty()) {
                    Toast.makeText(LessonActivity.this, "No lessons..", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                lessonList.setAdapter(new ArrayAdapter<>(LessonActivity.this, android.R.layout.simple_list_item_1, mLessons));
            }

            @Override
            public void onFailure(Call<List<SectionnSchema>> call, Throwable t) {
                Log.e("onFailure-->", t.toString());
                // On a network or parse failure the screen stays open with an empty list.
                Toast.makeText(LessonActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
