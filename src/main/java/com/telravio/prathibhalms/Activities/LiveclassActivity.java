/*
 * Shows the live classes for the signed-in user. onCreate reads the saved token from shared
 * preferences and passes it to getLiveClasses, which requests the class list through Retrofit. The
 * asynchronous callback turns each schema object into a Liveclass, collects them in mLiveclass and
 * binds them to the RecyclerView through LiveclassAdapter. If no class was parsed, the screen
 * shows a toast and closes itself, while a network failure only shows an error toast.
 */
package com.telravio.prathibhalms.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telravio.prathibhalms.Adapters.LiveclassAdapter;
import com.telravio.prathibhalms.JSONSchemas.LiveclassSchema;
import com.telravio.prathibhalms.Models.Liveclass;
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

public class LiveclassActivity extends AppCompatActivity {

    RecyclerView recyclerViewForLiveclasses;
    ProgressBar progressBar;

    /**
     * Filled only in the HTTP 200 branch and null otherwise, which the check after parsing treats
     * the same as an empty list.
     */
    ArrayList<Liveclass> mLiveclass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liveclass);

        progressBar = findViewById(R.id.progressBar);
        recyclerViewForLiveclasses = findViewById(R.id.recyclerViewForLiveclasses);

        /* disabling screenshot option */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // When no token has been saved, the literal "loggedOut" is sent as the token.
        String userToken = sharedPreferences.getString("userToken", "loggedOut");

        getLiveClasses(userToken);
    }

    private void getLiveClasses(String userToken) {
        // A new Retrofit instance and Api proxy are built on each call, with Gson mapping the JSON
        // array into LiveclassSchema objects.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api liveClassInterface = retrofit.create(Api.class);
        Call<List<LiveclassSchema>> call = liveClassInterface.zoom(userToken);

        // enqueue runs the request in the background and delivers the callbacks on the Android
        // main thread, so the views below can be updated directly.
        call.enqueue(new Callback<List<LiveclassSchema>>() {
            @Override
            public void onResponse(Call<List<LiveclassSchema>> call, Response<List<LiveclassSchema>> response) {
                // Only a 200 builds the list, so another code such as 401 leaves mLiveclass null
                // and falls through to the empty case below.
                if (response.code() == 200) {
                    mLiveclass = new ArrayList<>();
                    List<LiveclassSchema> body = response.body();
                    if (body != null) {
                        for (LiveclassSchema object : body) {
                            // Copies each schema field, in constructor order, into a Liveclass
                            // model.
                            mLiveclass.add(new Liveclass(object.getId(), object.getCourse_id(),object.getZoom_id(), object.getPassword(),object.getTitle(), object.getSubject(),object.getFromTime(), object.getToTime(),object.getStatus(), object.getSubject_id()));
                            // Each parsed entry is also written to the error log, one field per
                            // line between dashed separators.
                            Log.e("----------------", "---------------------");
                            Log.e("getZoom_id-->", "@" + object.getZoom_id());
                            Log.e("getTitle-->", "@" + object.getTitle());
                            Log.e("getSubject-->", "@" + object.getSubject());
                            Log.e("getFromTime-->","@"+object.getFromTime());
                            Log.e("getToTime-->","@"+object.getToTime());
                            Log.e("getStatus-->","@"+object.getStatus());
                            Log.e("getSubject_id-->","@"+object.getSubject_id());
                            Log.e("----------------", "---------------------");
                        }
                    }
                }
                // At least one class is needed to show the list. For example, a 200 reply with an
                // empty array gives size 0 and takes the else branch.
                if (mLiveclass != null && mLiveclass.size() >= 1) {
                    LiveclassAdapter adapter = new LiveclassAdapter(getApplicationContext(), mLiveclass);
                    recyclerViewForLiveclasses.setAdapter(adapter);
                    recyclerViewForLiveclasses.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                }
                else {
                    Toast.makeText(LiveclassActivity.this, "No live classes now..", Toast.LENGTH_SHORT).show();
                    // Closes this screen right after the toast, returning the user to the previous
                    // one.
                    finish();
                }
                // Runs in both branches, hiding the spinner once any response arrives.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<LiveclassSchema>> call, Throwable t) {
                // Here the progress bar stays visible and the activity stays open.
                Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler, and it acts like the system back button.
     */
    public void handleBackButton(View view) {
        onBackPressed();
    }
}
