/*
 * Shows the signed-in student's progress report as a list. onCreate marks the window secure, sets
 * up pull-to-refresh and a fling listener, and then checks the network. With no network it closes
 * the screen; otherwise it calls fetchJSON. fetchJSON sends the stored user token to the progress
 * report endpoint and gets the body back as a plain string. On success, writeRecycler parses that
 * string as a JSON array into ModelRecycler rows and installs a new RetrofitAdapter. A failed call
 * or a non-success status closes the screen, while a successful null body only shows a toast.
 */
package com.telravio.prathibhalms.studentprogress;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.telravio.prathibhalms.JSONSchemas.SystemSettings;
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
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class studentProgressActivity extends AppCompatActivity {
    ImageView applicationLogo;
    SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private RetrofitAdapter retrofitAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_progress);
        // FLAG_SECURE keeps this window out of screenshots and off displays that are not secure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        applicationLogo = findViewById(R.id.applicationLogo);
        recyclerView = findViewById(R.id.recycler);
        swipeLayout = findViewById(R.id.srl);
        // A pull-down refetches only when a network is present. Unlike the check at launch, having
        // no network here shows a toast but leaves the screen open.
        swipeLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    ConnectivityManager cm =
                            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();
                    if (!isConnected){
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    }else{
                        fetchJSON();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Pull-to-refresh is enabled only after a fling with zero horizontal speed, and any
        // sideways speed disables it until the next such fling. Returning false leaves the fling
        // itself to RecyclerView.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
                return false;
            }
        });

        try {
            ConnectivityManager cm =
                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
            // With no network at launch the activity finishes right after the toast, so the list
            // is never loaded.
            if (!isConnected){
                Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                finish();
            }else{
                fetchJSON();
            }



        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    private void fetchJSON(){
        // The scalars converter delivers the body as a raw String, which writeRecycler then parses
        // with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        SharedPreferences prefIn = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // When no token is stored, the literal "loggedOut" is sent in its place.
        String userToken = prefIn.getString("userToken", "loggedOut");
        Api api = retrofit.create(Api.class);
        Call<String> call = api.progress_report_by_student(userToken);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread. That is why they can show toasts and touch views.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    Log.e("progress_report-->",response.toString()+" @");
                    if (response.body() != null){
                        Log.e("onSuccess", response.body());
                        writeRecycler(response.body());

                    } else {
                        Toast.makeText(studentProgressActivity.this, "No data fetched.. ", Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "Returned empty response");
                    }
                }else{
                    // A non-success HTTP status closes the screen, unlike a successful null body,
                    // which keeps it open.
                    Toast.makeText(studentProgressActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->","No data fetched..");
                    finish();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(studentProgressActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());
                finish();
            }
        });
        // This runs just after enqueue, before any response arrives, so the refresh spinner stops
        // as soon as the request is sent.
        swipeLayout.setRefreshing(false);
    }
    /**
     * Each call builds a new list and a new adapter, so the earlier rows are replaced as a whole.
     * optString gives "" for a missing key, so a row never holds null from here. For example,
     * [{"subject":"Maths","progress":"40"}] gives one row with both counts shown as " / " and the
     * bar at 40.
     */
    private void writeRecycler(String json_response){
        ArrayList<ModelRecycler> dataList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json_response);
            for (int i = 0; i < jsonArray.length(); i++) {
                ModelRecycler model = new ModelRecycler();
                JSONObject dataobj = jsonArray.getJSONObject(i);
                model.setSubject(dataobj.optString("subject"));
                model.setCompleted_video(dataobj.optString("completed_video"));
                model.setTotal_video(dataobj.optString("total_video"));
                model.setCorrect_no(dataobj.optString("correct_no"));
                model.setAttempt_no(dataobj.optString("attempt_no"));
                model.setProgress(dataobj.optString("progress"));
                dataList.add(model);
            }
            retrofitAdapter = new RetrofitAdapter(this, dataList);
            recyclerView.setAdapter(retrofitAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts as back, and every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * The View parameter matches the method shape that a layout's android:onClick attribute
     * requires. The method goes straight to the superclass back handling.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }



    /**
     * Fetches system settings through the Gson converter and loads their thumbnail into
     * applicationLogo with Glide. A failed call is ignored, which leaves the logo as it was.
     */
    private void getSystemSettings() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<SystemSettings> call = api.getSystemSettings();

        call.enqueue(new Callback<SystemSettings>() {
            @Override
            public void onResponse(Call<SystemSettings> call, Response<SystemSettings> response) {
                SystemSettings systemSettings = response.body();
                Glide
                        .with(getApplicationContext())
                        .asBitmap()
                        .load(systemSettings.getThumbnail())
                        .into(applicationLogo);
            }

            @Override
            public void onFailure(Call<SystemSettings> call, Throwable t) {

            }
        });
    }
}
