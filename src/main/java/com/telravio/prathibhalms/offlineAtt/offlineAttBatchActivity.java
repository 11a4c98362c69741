/*
 * Lets the user pick a branch from a spinner, then shows that branch's batches in a two-column
 * grid of RetrofitAdapter_batch rows. onCreate loads the branches, parsed with Gson, and fills the
 * spinner. Selecting a branch goes through getSelectedBranch, which records selectedBranch and
 * calls get_batches if the network is up. get_batches requests the batches as a raw string, builds
 * ModelRecycler_batch items and installs a fresh adapter. Pull-to-refresh reruns get_batches for
 * whatever selectedBranch holds at that moment. pdLoading is built here but is only shown by the
 * adapter while it fetches students.
 */
package com.telravio.prathibhalms.offlineAtt;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.telravio.prathibhalms.JSONSchemas.BranchSchema;
import com.telravio.prathibhalms.Models.ID_TITLE;
import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class offlineAttBatchActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();
    private ProgressBar progressBar;
    ImageView applicationLogo;
    private RecyclerView recyclerView;
    private RetrofitAdapter_batch retrofitAdapterBatch;
    private ProgressDialog pdLoading;
    SwipeRefreshLayout swipeLayout;

    /**
     * Replaced on each get_branches call and wrapped by the spinner adapter, so a spinner position
     * indexes straight into this list.
     */
    private ArrayList<ID_TITLE> mBranch;
    /**
     * Stays 0 until a branch with a positive id is picked; get_batches reads it when the request
     * is sent and again when the reply arrives.
     */
    private int selectedBranch = 0;
    ArrayAdapter<ID_TITLE> branchArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_att_batch);
        // FLAG_SECURE blocks screenshots and blanks this window in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        initProgressBar();
        initProgressDialog();

        applicationLogo = findViewById(R.id.applicationLogo);
        recyclerView = findViewById(R.id.recycler);
        swipeLayout = findViewById(R.id.srl);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) offlineAttBatchActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (isConnected) {
                        // Before any branch is chosen, selectedBranch is still 0 and that value is
                        // what gets requested.
                        get_batches();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                        // No request is made, so no callback will stop the refresh spinner; it has
                        // to be stopped here.
                        swipeLayout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // A fling with any horizontal speed turns pull-to-refresh off, and one with zero
        // horizontal speed turns it back on. Returning false leaves the normal fling handling to
        // RecyclerView.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    swipeLayout.setEnabled(true);
                } else if (velocityX != 0) {
                    swipeLayout.setEnabled(false);
                }
                return false;
            }
        });

        try {
            get_branches();
        } catch (Exception e) {
            Log.e("e", "-->" + e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {    //id For back button
            onBackPressed();
            return true;    //true for consume event
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    public void handleBackButton(View view) {
        super.onBackPressed();
        this.finish();
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }

    private void initProgressDialog() {
        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tPlease Wait..");
        // Cancelable, so the user can close the dialog with back while the adapter's request keeps
        // running.
        pdLoading.setCancelable(true);
    }

    private void get_branches() {
        progressBar.setVisibility(View.VISIBLE);
        mBranch = new ArrayList<>();
        // The Gson converter maps the reply straight to a list of BranchSchema objects.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<List<BranchSchema>> call = api.get_branches();

        call.enqueue(new Callback<List<BranchSchema>>() {
            @Override
            public void onResponse(Call<List<BranchSchema>> call, Response<List<BranchSchema>> response) {
                // Retrofit gives a null body for a non-2xx reply; then nothing is added and only
                // the progress bar is hidden, leaving the spinner empty.
                List<BranchSchema> branches = response.body();
                if (branches != null) {
                    for (BranchSchema branch : branches) {
                        mBranch.add(new ID_TITLE(branch.getId(), branch.getTitle()));
                    }
                    // With at least one branch the spinner is filled; with none the screen closes
                    // after the toast.
                    if (mBranch.size() >= 1) {
                        Spinner spSelectBranch = findViewById(R.id.spn_branch);
                        // ArrayAdapter labels each entry with ID_TITLE's toString.
                        branchArrayAdapter = new ArrayAdapter<>(offlineAttBatchActivity.this.getApplicationContext(), android.R.layout.simple_spinner_item, mBranch);
                        branchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spSelectBranch.setAdapter(branchArrayAdapter);
                        spSelectBranch.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                // When the adapter is set, the spinner usually reports its first
                                // item as selected, which triggers the first batch load without a
                                // tap.
                                getSelectedBranch(mBranch.get(position));
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    } else {
                        Toast.makeText(offlineAttBatchActivity.this.getApplicationContext(), "No Branches..", Toast.LENGTH_SHORT).show();
                        offlineAttBatchActivity.this.finish();
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<List<BranchSchema>> call, Throwable t) {
                Toast.makeText(offlineAttBatchActivity.this.getApplicationContext(), "No Branches..", Toast.LENGTH_SHORT).show();
                offlineAttBatchActivity.this.finish();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void getSelectedBranch(ID_TITLE id_title) {
        // The id is stored even when it is 0 or below, so a later pull-to-refresh uses it although
        // no fetch happens here.
        selectedBranch = id_title.getId();
        Log.e("selectedBranch--> ", "@" + selectedBranch);
        if (selectedBranch > 0) {
            try {

                ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = null;
                // getSystemService can return null, so the connectivity manager is checked before
                // use; null leaves the screen treated as offline.
                if (connectivityManager != null) {
                    activeNetwork = connectivityManager.getActiveNetworkInfo();
                }
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (isConnected) {
                    get_batches();
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void get_batches() {
        progressBar.setVisibility(View.VISIBLE);
        // Scalars converter: the batch list is read as a raw String and parsed with org.json
        // below.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);

        // A reply for a branch picked before the current one is dropped.
        final int branch = selectedBranch;
        Call<String> call = api.get_batches(branch);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // This early return also skips hiding the progress bar and the refresh indicator,
                // leaving both to the reply for the current branch.
                if (branch != selectedBranch) return;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("response", "-->" + response.body());

                        ArrayList<ModelRecycler_batch> dataModelArrayList = new ArrayList<>();

                        try {
                            // The body must be a JSON array. Anything else shows the exception
                            // text as a toast and leaves the previous grid in place.
                            JSONArray jArray = new JSONArray(response.body());

                            // Missing fields become "" through optString; an empty batch_id then
                            // fails parseInt when that row is tapped.
                            for (int j = 0; j < jArray.length(); j++) {

                                ModelRecycler_batch model = new ModelRecycler_batch();
                                JSONObject jObjectRes = jArray.getJSONObject(j);
                                model.setBranch_id(jObjectRes.optString("branch_id"));
                                model.setCourse_id(jObjectRes.optString("course_id"));
                                model.setCourse(jObjectRes.optString("title"));
                                model.setBatch_id(jObjectRes.optString("batch_id"));
                                model.setBatch(jObjectRes.optString("name"));

                                dataModelArrayList.add(model);
                            }

                            // A new adapter is built for each reply with the application context,
                            // and pdLoading is shared with it for the student fetch.
                            retrofitAdapterBatch = new RetrofitAdapter_batch(offlineAttBatchActivity.this.getApplicationContext(), dataModelArrayList, pdLoading);
                            recyclerView.setAdapter(retrofitAdapterBatch);
                            // Two columns; a new layout manager is set on every successful load.
                            recyclerView.setLayoutManager(new GridLayoutManager(offlineAttBatchActivity.this.getApplicationContext(), 2));

                        } catch (JSONException e) {
                            Toast.makeText(offlineAttBatchActivity.this.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Log.e("onEmptyResponse", "Returned empty response");
                        Toast.makeText(offlineAttBatchActivity.this, "No batches.. ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(offlineAttBatchActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No data fetched..");
                }

                //refreshing the screen
                progressBar.setVisibility(View.GONE);
                // Stops the pull-to-refresh indicator whatever the outcome, including a JSON
                // error.
                swipeLayout.setRefreshing(false);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(offlineAttBatchActivity.this, "No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", t.toString());

                // Failure clears the same indicators as a reply but leaves the current grid as it
                // was.
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
            }
        });
    }

}
