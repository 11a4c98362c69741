/*
 * Shows one batch's per-subject progress: onCreate hides the list and header, reads a numeric
 * batch_id from the launching intent and calls progress_report_by_batch. That method sends the
 * stored user token and batch_id in an asynchronous request and passes the raw string reply to
 * writeRecycler. writeRecycler parses it as a JSON array into ModelRecycler rows and shows them in
 * a vertical RecyclerView. Every reply path hides the progress bar, a failed call also closes the
 * screen, and swipe-to-refresh is switched off from the start.
 */
package com.telravio.prathibhalms.tProgressReport;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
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

public class tProgressReportActivity extends AppCompatActivity {
    private String TAG = this.getClass().getSimpleName();
    private RetrofitAdapter retrofitAdapter;
    private ProgressBar progressBar;
    private int batch_id;
    private RecyclerView recyclerView;
    LinearLayout ll_quiz;
    LinearLayout list_header;
    SwipeRefreshLayout swipeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tprogress_report_list);
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // view.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The quiz row and list header start hidden; writeRecycler keeps the header hidden and
        // reveals only the list.
        ll_quiz = this.findViewById(R.id.ll_quiz);
        ll_quiz.setVisibility(View.GONE);
        list_header=this.findViewById(R.id.list_header);
        list_header.setVisibility(View.GONE);
        initProgressBar();
        // The launching intent must carry batch_id as a decimal string; a missing extra or
        // non-numeric text makes parseInt throw and onCreate fail.
        batch_id=Integer.parseInt(getIntent().getStringExtra("batch_id"));
        progressBar.setVisibility(View.INVISIBLE);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setVisibility(View.GONE);
        swipeLayout=findViewById(R.id.srl);
        // Refresh is disabled here, and the refresh and fling listeners below only ever disable it
        // again, so the pull gesture never starts a reload.
        swipeLayout.setEnabled(false);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

               swipeLayout.setEnabled(false);
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {

            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(velocityX==0)
                {
                    swipeLayout.setEnabled(false);
                }

                else
                {
                    swipeLayout.setEnabled(false);
                }


                // Returning false leaves the fling to RecyclerView's own scrolling.
                return false;
            }
        });
        progress_report_by_batch();
    }
    private void progress_report_by_batch() {
        // Shown before the request starts; each callback path below hides it again.
        progressBar.setVisibility(View.VISIBLE);

        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // When no token is saved, the literal loggedOut is sent in its place.
        String authToken=sharedPreferences.getString("userToken","loggedOut");
        // The scalars converter hands the response body over as a plain String, which
        // writeRecycler parses itself.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();

        Api api = retrofit.create(Api.class);

        api.progress_report_by_batch(batch_id,authToken).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        // Only the exact text [] counts as empty; any other body, including an
                        // empty array written with spacing, goes to writeRecycler.
                        if(!response.body().equals("[]"))
                        {
                            writeRecycler(response.body());
                        }
                        else
                        {
                            Toast.makeText(tProgressReportActivity.this,"No data in this course..",Toast.LENGTH_LONG).show();
                        }
                    }else {

                        Toast.makeText(tProgressReportActivity.this,"No data in this course.. ",Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse","Returned empty response");
                    }

                }else{
                    Toast.makeText(tProgressReportActivity.this,"No data fetched..",Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->","No data fetched..");
                }
                // Reached for success, empty and error replies alike, so the spinner stops on
                // every onResponse path.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<String> call,  Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(tProgressReportActivity.this,"No data fetched..",Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", throwable.toString());
                // Unlike an unsuccessful reply, a transport failure closes the screen after the
                // toast.
                tProgressReportActivity.this.finish();
            }
        });
    }
    /**
     * Turns a JSON array string into rows: each element becomes one ModelRecycler, so a reply with
     * 3 objects gives a 3-row list in reply order.
     */
    private void writeRecycler(String json) {
        ArrayList<ModelRecycler> dataList = new ArrayList<ModelRecycler>();
        try {
            Log.e("response--> ",json+"@@");

            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                ModelRecycler modelRecycler = new ModelRecycler();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // optString returns an empty string for an absent key, so a missing field shows
                // blank instead of failing the parse.
                modelRecycler.setSubject(jsonObject.optString("name"));
                modelRecycler.setCompleted_video(jsonObject.optString("completed_video"));
                modelRecycler.setTotal_video(jsonObject.optString("total_video"));
                modelRecycler.setCorrect_no(jsonObject.optString("quiz_attempt"));
                modelRecycler.setAttempt_no(jsonObject.optString("total_quiz"));
                modelRecycler.setProgress(jsonObject.optString("progress"));
                dataList.add(modelRecycler);
            }
            Log.e("jsonArray.length()--> ",jsonArray.length()+"@@");

            retrofitAdapter = new RetrofitAdapter(this, dataList);
            recyclerView.setAdapter(retrofitAdapter);
            list_header.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(),RecyclerView.VERTICAL, false));


        } catch ( JSONException e) {
            Log.e("e.toString()--> ",e.toString()+"@@");

        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Public with one View parameter, the signature a layout onClick attribute needs; it runs the
     * normal back behaviour.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();

    }
    private void initProgressBar() {
        progressBar = this.findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }
}
