/*
 * Loads one quiz's report rows from the server and shows each row's id, name, correct, incorrect
 * and attempt values in a scrolling list. onCreate wires the swipe-to-refresh and fling listeners,
 * then calls fetchJSON at once. fetchJSON sends the branch, course, section and quiz ids with the
 * stored token, and receives the raw body as a string. The callback either passes that body to
 * writeRecycler or closes the screen when nothing usable came back. The shared swipeLayout's
 * spinner is turned on before each request and off once the request settles.
 */
package com.telravio.prathibhalms.quizReport;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;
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

public class QuizReportListActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    /**
     * These ids are the filter sent with every request; they stay 0 until fetchJSON copies them
     * from the launching intent.
     */
    private int selectedBranch, selectedCourse, selectedSection, selectedQuiz;
    private RecyclerView recyclerView;
    private RetrofitAdapter retrofitAdapter;
    SwipeRefreshLayout swipeLayout;

    int userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_report_list);
        // FLAG_SECURE keeps this window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);


        SharedPreferences sh = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        userId = sh.getInt("userId", 0); //getting user id from shared prefs
        Log.e("userId-->", userId + "");

        recyclerView = findViewById(R.id.recycler);

        swipeLayout = findViewById(R.id.srl);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                try {

                    // Check for network connection
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when there is no network, so that case
                    // counts as offline. A link that is still connecting counts as connected.
                    boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

                    if (!isConnected) {
                        Toast.makeText(QuizReportListActivity.this.getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                        // The offline path never reaches the request callback, so the spinner has
                        // to be stopped here.
                        swipeLayout.setRefreshing(false);
                    } else
                        fetchJSON();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //to insulate from the fling effect
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A fling with any horizontal speed disables pull-to-refresh, and only a fling
                // with zero horizontal speed turns it back on.
                if (velocityX == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                // Returning false leaves the fling itself to the RecyclerView's normal scrolling.
                return false;
            }
        });

        //to fetch JSON onCreate()
        try {
            // The spinner is shown on the first load too, not only after a user pull.
            swipeLayout.setRefreshing(true);
            fetchJSON();
        } catch (Exception ignored) {

        }


    }

    //function to fetch JSON
    private void fetchJSON() {

        swipeLayout.setRefreshing(true); //show that it is refreshing

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);

        // If no token is stored, the literal "loggedOut" is sent in its place.
        String token = sharedPreferences.getString("userToken", "loggedOut");//getting student token


        // All four ids are read only when a "selectedQuiz" extra is present. Any of the other
        // three extras that is missing becomes 0.
        if (getIntent().hasExtra("selectedQuiz")) {
            selectedBranch = getIntent().getIntExtra("selectedBranch", 0);
            selectedCourse = getIntent().getIntExtra("selectedCourse", 0);
            selectedSection = getIntent().getIntExtra("selectedSection", 0);
            selectedQuiz = getIntent().getIntExtra("selectedQuiz", 0);
        }

        // The scalars converter hands back the body as a plain String, and writeRecycler parses it
        // by hand.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.quiz_report(selectedBranch, selectedCourse, selectedSection, selectedQuiz, token);

        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<String>() {
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("body-->", response.body());
                        Log.e("request-->", call.request().toString());
                        // Only the exact text "[]" counts as empty. A body such as "[ ]" goes on
                        // to writeRecycler and yields an empty list.
                        if (!response.body().equals("[]")) {
                            writeRecycler(response.body());
                        } else {
                            Toast.makeText(QuizReportListActivity.this, "No data in this quiz..", Toast.LENGTH_LONG).show();
                            // An empty result, a null body, a non-2xx status or a network failure
                            // all end the screen rather than leaving it blank.
                            finish();
                        }
                    } else {
                        Toast.makeText(QuizReportListActivity.this, "No data in this quiz.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                        finish();

                    }
                } else {
                    Toast.makeText(QuizReportListActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                    finish();

                }
                // This runs on every onResponse branch, including after finish(), so the spinner
                // never stays on.
                swipeLayout.setRefreshing(false); //To stop refreshing when retrofit is complete

            }


            public void onFailure(Call<String> call, Throwable t) {
                swipeLayout.setRefreshing(false);
                Toast.makeText(QuizReportListActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
                finish();
            }
        });
    }

    //function to write JSON data into recycler
    private void writeRecycler(final String response) {

        ArrayList<ModelRecycler> recyclerArrayList = new ArrayList<>();

        try {
            // getString throws if any of the five keys is missing, and it turns numbers into text,
            // so 3 becomes "3". On any such error, only the exception text is shown in a toast and
            // the list on screen keeps its earlier contents.
            JSONArray jsonarray = new JSONArray(response);

            for (int i = 0; i < jsonarray.length(); i++) {

                ModelRecycler model = new ModelRecycler();
                JSONObject jsonobject = jsonarray.getJSONObject(i);

                model.setId(jsonobject.getString("id"));
                model.setName(jsonobject.getString("name"));
                model.setCorrect(jsonobject.getString("correct"));
                model.setIncorrect(jsonobject.getString("incorrect"));
                model.setAttempt(jsonobject.getString("attempt"));

                recyclerArrayList.add(model);


            }

            // Each successful load builds a fresh adapter, so a refresh replaces the whole list
            // instead of adding to it.
            retrofitAdapter = new RetrofitAdapter(QuizReportListActivity.this, recyclerArrayList);
            recyclerView.setAdapter(retrofitAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();

        }
    }


    //back button on action bar
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The action bar's home arrow acts like the system back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //back button inside layout
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
