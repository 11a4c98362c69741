/*
 * Fetches one lesson's file report as raw JSON text and lists one row per file, written as the
 * uploader's name, " : ", then the file. onCreate sends the request with the stored token, the
 * callback chooses between closing on no data, closing on an empty array and calling writeList,
 * and writeList parses the text with org.json.
 */
package com.telravio.prathibhalms.fileReport;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.Utils.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Lists the files uploaded for the lesson in the "selectedLesson" extra, each with its uploader.
 */
public class FileReportListOneActivity extends AppCompatActivity {
    private ListView fileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        fileList = new ListView(this);
        setContentView(fileList);
        // With no stored token, the literal "loggedOut" is sent instead, so the request still goes
        // out.
        String token = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getString("userToken", "loggedOut");
        // ScalarsConverterFactory hands the body over as a plain String, which writeList parses
        // itself.
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class);
        // A missing "selectedLesson" extra falls back to 0.
        api.file_report(getIntent().getIntExtra("selectedLesson", 0), token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // isSuccessful is false for any status outside 200 to 299, and the screen closes
                // then.
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(FileReportListOneActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (response.body().equals("[]")) {
                    Toast.makeText(FileReportListOneActivity.this, "No files in this lesson..", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    writeList(response.body());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("onFailure--> ", t.toString());
                Toast.makeText(FileReportListOneActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Each array element must be an object with "name" and "file" keys; for example,
     * {"name":"N","file":"f.pdf"} gives the row "N : f.pdf".
     */
    private void writeList(String json) {
        ArrayList<String> files = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject file = jsonArray.getJSONObject(i);
                files.add(file.getString("name") + " : " + file.getString("file"));
            }
            // The adapter is set only after the whole array has parsed, so an exception partway
            // through leaves the list empty.
            fileList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files));
        } catch (JSONException e) {
            // On bad JSON the exception text shows in a toast and the screen stays open, unlike
            // the no-data cases, which close it.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
