/*
 * Fetches the user report for one branch, course and section, and lists the returned users in a
 * pull-to-refresh RecyclerView. The ids come from the launching intent and the auth token comes
 * from shared preferences. fetchJSON sends them with Retrofit and receives the raw JSON text,
 * which writeRecycler parses into ModelRecycler objects and hands to a new RetrofitAdapter. The
 * first load runs from onCreate, and later loads run from the swipe gesture after a connectivity
 * check.
 */
package com.telravio.prathibhalms.userReport;

import android.app.Activity;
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

public class UserReportListActivity extends AppCompatActivity {
    private String TAG = getClass().getSimpleName();
    SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    int userId = 0;
    private RetrofitAdapter retrofitAdapter;
    private int selectedBranch, selectedCourse, selectedSection;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_report_list);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // Defaults to 0 when no user id has been stored.
        userId = prefs.getInt("userId", 0);
        Log.e("userId-->", "" + userId);

        recyclerView = this.findViewById(R.id.recycler);
        swipeLayout = findViewById(R.id.srl);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                        // The indicator is turned off here because no fetch will run to turn it
                        // off.
                        swipeLayout.setRefreshing(false);
                    } else {
                        fetchJSON();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Refresh is enabled only when a fling has no horizontal speed. Returning false
                // leaves the fling itself to RecyclerView's default handling.
                if (velocityX == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                return false;
            }
        });

        try {
            swipeLayout.setRefreshing(true);
            fetchJSON();
        } catch (Exception ignored) {

        }
    }

    private void fetchJSON() {
        swipeLayout.setRefreshing(true);

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // When no token is stored, the literal "loggedOut" is sent in its place.
        String token = prefs.getString("userToken", "loggedOut");

        // The ids are read only when the selectedSection extra exists; otherwise they keep their
        // current values, which are 0 on the first load.
        if (getIntent().hasExtra("selectedSection")) {
            selectedBranch = getIntent().getIntExtra("selectedBranch", 0);
            selectedCourse = getIntent().getIntExtra("selectedCourse", 0);
            selectedSection = getIntent().getIntExtra("selectedSection", 0);
        }

        // The scalars converter delivers the body as a plain String, which writeRecycler parses
        // with org.json instead of Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.user_report(selectedBranch, selectedCourse, selectedSection, token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("request-->", call.request().toString());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("body-->", response.body());
                        Log.e("request-->", call.request().toString());
                        // Only the exact text "[]" counts as empty here. A reply like "[ ]" goes
                        // to writeRecycler, which produces an adapter with zero rows and shows no
                        // toast.
                        if (response.body().equals("[]")) {
                            Toast.makeText(UserReportListActivity.this, "No data..", Toast.LENGTH_SHORT).show();
                            recyclerView.setAdapter(null);

                        } else {
                            writeRecycler(response.body());
                        }
                    } else {
                        Toast.makeText(UserReportListActivity.this, "No data.... ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                } else {
                    // On a non-2xx reply, the rows from the previous fetch stay on screen.
                    Toast.makeText(UserReportListActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                }
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                swipeLayout.setRefreshing(false);
                Toast.makeText(UserReportListActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
                // A failed request closes this screen and returns to whatever screen is beneath
                // it.
                finish();
            }
        });
    }

    private void writeRecycler(String jsonResponse) {
        ArrayList<ModelRecycler> dataModelArrayList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonResponse);
            ModelRecycler dataModel;
            for (int i = 0; i < array.length(); i++) {
                dataModel = new ModelRecycler();
                // getString throws if a key is missing, so one bad record aborts the whole parse
                // and the current adapter is left unchanged.
                JSONObject json = array.getJSONObject(i);
                dataModel.setId(json.getString("id"));
                // First and last names are joined with a single space, so "first" and "last"
                // become "first last".
                dataModel.setName(json.getString("first_name") + " " + json.getString("last_name"));
                dataModel.setPhone(json.getString("phone"));
                dataModel.setBranch(json.getString("branch"));
                dataModel.setSchool(json.getString("school"));
                dataModel.setCourse(json.getString("course"));
                dataModel.setBatch(json.getString("batch"));
                dataModel.setPlace(json.getString("place"));
                dataModel.setDistrict(json.getString("district"));
                dataModelArrayList.add(dataModel);
            }
            // A new adapter replaces the old one on each refresh that brings rows, and an empty
            // reply clears them, so rows from an earlier fetch don't stay beside newer ones.
            retrofitAdapter = new RetrofitAdapter(this, dataModelArrayList);
            recyclerView.setAdapter(retrofitAdapter);
            // A vertical, non-reversed layout manager is set on each successful parse, together
            // with the new adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));

        } catch (JSONException e) {
            // The parse error's own text is what the user sees in the toast.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // handle arrow click here
        if (id == android.R.id.home) {
            onBackPressed(); // close this activity and return to preview activity (if there is any)
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void handleBackButton(View v) {
        // Finishes this screen as a back press would.
        super.onBackPressed();
    }
}
