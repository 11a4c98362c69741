/*
 * Lists the batches of a chosen branch as a two-column grid. onCreate calls get_branches, which
 * loads branches through a Gson-converted request and fills the branch spinner with ID_TITLE
 * items. It closes the screen when there are none or the call fails. Picking a branch stores its
 * id in selectedBranch and, when the id is positive and a network is up, calls get_batches; a pull
 * refresh calls get_batches too. get_batches parses a raw JSON string into ModelRecycler_batch
 * cards, and the shared pdLoading dialog is passed to their adapter.
 */
package com.telravio.prathibhalms.tProgressReport;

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
import android.widget.TextView;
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
import com.telravio.prathibhalms.offlineAtt.ModelRecycler_batch;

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

public class tprogressBatchActivity extends AppCompatActivity {

    private RetrofitAdapter_batch retrofitAdapterBatch;
    private ProgressBar progressBar;
    private String TAG = this.getClass().getSimpleName();
    ImageView applicationLogo;
    private RecyclerView recyclerView;
    TextView pageLabel;
    SwipeRefreshLayout swipeLayout;
    /**
     * Created once in onCreate and handed to every RetrofitAdapter_batch built in get_batches, so
     * all grids share one dialog.
     */
    private ProgressDialog pdLoading;
    /**
     * Rebuilt empty by each get_branches call; spinner positions index straight into it, so its
     * order must match branchArrayAdapter.
     */
    private ArrayList<ID_TITLE> mBranch;
    ArrayAdapter<ID_TITLE> branchArrayAdapter;
    /**
     * Holds the branch id of the latest spinner pick; 0 until one arrives, and refresh uses
     * whatever value is current.
     */
    private int selectedBranch=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_att_batch);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        pageLabel = this.findViewById(R.id.pageLabel);
        pageLabel.setText("Progress Report");
        initProgressBar();
        initProgressDialog();
        applicationLogo = this.findViewById(R.id.applicationLogo);
        recyclerView = findViewById(R.id.recycler);
        swipeLayout = findViewById(R.id.srl);
        // A pull refresh reloads batches for the current selectedBranch, which may still be 0 if
        // no branch was picked. Without a connection it shows a toast, runs no fetch and stops
        // the spinner.
        swipeLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                                    Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                            boolean connected = activeNetworkInfo != null &&
                                    activeNetworkInfo.isConnectedOrConnecting();
                            if (!connected) {
                                Toast.makeText(getApplicationContext(),
                                        "Please connect to Network",
                                        Toast.LENGTH_SHORT).show();
                                swipeLayout.setRefreshing(false);
                            }else
                                get_batches();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {

            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Pull-to-refresh is enabled only after a fling with no horizontal speed, and any
                // sideways fling disables it; returning false leaves the fling itself to
                // RecyclerView.
                if(velocityX==0)
                {
                    swipeLayout.setEnabled(true);
                }

                else
                {
                    swipeLayout.setEnabled(false);
                }


                return false;
            }
        });
        // Exceptions thrown while starting the branch request are only logged; errors in the
        // callbacks are handled there.
        try {
            get_branches();
        }catch (Exception e){
            Log.e("e","-->"+e.toString());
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
     * Public with a View parameter so a layout onClick attribute can call it; it calls the
     * superclass back handling directly, skipping the override below, then finishes.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
        this.finish();

    }

    @Override
    public void onBackPressed() {
        // Finishes after the default back handling, so this activity closes whatever that handling
        // did.
        super.onBackPressed();
        this.finish();
    }

    private void initProgressBar() {
        progressBar = this.findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }

    private void initProgressDialog() {
        pdLoading = new ProgressDialog(this);
        pdLoading.setMessage("\tPlease Wait..");
        // Cancelable, so the user can dismiss the dialog with back while an adapter shows it.
        pdLoading.setCancelable(true);
    }

    /**
     * Fetches the branch list with a Gson converter, so the body arrives as a List of BranchSchema
     * instead of a raw string.
     */
    private void get_branches() {
        progressBar.setVisibility(View.VISIBLE);
        mBranch = new ArrayList<>();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        api.get_branches().enqueue(new Callback<List<BranchSchema>>() {
            @Override
            public void onResponse(Call<List<BranchSchema>> call, Response<List<BranchSchema>> response) {


                // body() is null for unsuccessful replies; then nothing is added, no toast shows
                // and the screen stays open with an empty spinner.
                List<BranchSchema> branchSchemaList = response.body();
                if (branchSchemaList != null) {
                    for (BranchSchema b : branchSchemaList) {

                        mBranch.add(new ID_TITLE(b.getId(), b.getTitle()));

                    }
                    // Any positive count fills the spinner; an empty list closes the screen after
                    // a toast.
                    if (mBranch.size() >= 1) {

                        Spinner spnBranch = findViewById(R.id.spn_branch);
                        branchArrayAdapter = new ArrayAdapter<>( tprogressBatchActivity.this.getApplicationContext(), android.R.layout.simple_spinner_item, mBranch );
                        branchArrayAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
                        // Once the spinner with its new adapter is laid out it reports position 0
                        // as selected, so the first branch's batches load without any tap.
                        spnBranch.setAdapter( branchArrayAdapter );
                        spnBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                            {
                                // position indexes mBranch directly because the adapter was built
                                // over that same list.
                                getSelectedBranch(mBranch.get(position));
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent)
                            {
                            }
                        });

                    } else {
                        Toast.makeText(getApplicationContext(), "No Branches..", Toast.LENGTH_SHORT).show();
                        tprogressBatchActivity.this.finish();
                    }
                }
                progressBar.setVisibility( View.INVISIBLE );

            }
            @Override
            public void onFailure(Call<List<BranchSchema>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "No Branches..", Toast.LENGTH_SHORT).show();
                // finish is only requested here; the progress bar line after it still runs in this
                // callback.
                tprogressBatchActivity.this.finish();
                progressBar.setVisibility( View.INVISIBLE );
            }
        });
    }
    public void getSelectedBranch(ID_TITLE item){

        selectedBranch = item.getId();
        Log.e( "selectedBranch--> ", "@"+selectedBranch );
        if(selectedBranch>0)
        {
            try{
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo networkInfo = null;
                if (connectivityManager != null) {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                }
                // Counts a connecting network as connected; with no ConnectivityManager or no
                // active network only a toast appears.
                boolean connected = connectivityManager != null && (networkInfo != null && networkInfo.isConnectedOrConnecting());
                if (!connected) {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();

                }else {
                    get_batches();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads batches of the captured branch as a raw string via the scalars converter and rebuilds
     * the grid adapter on each successful parse.
     */
    private void get_batches() {
        progressBar.setVisibility( View.VISIBLE );

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();

        Api api = retrofit.create(Api.class);

        // selectedBranch is read when the request starts; when branches change quickly, the reply
        // for an older branch is dropped rather than overwrite a newer grid.
        final int branch = selectedBranch;
        api.get_batches(branch).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The early return also skips hiding the progress bar and refresh spinner; the
                // newer request's callback does that.
                if (branch != selectedBranch) return;
                if(response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("response", "-->" + response.body());


                        ArrayList<ModelRecycler_batch> arrayList = new ArrayList<>();
                        try {

                            JSONArray jsonArray = new JSONArray(response.body());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ModelRecycler_batch modelRecycler = new ModelRecycler_batch();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Fields are copied as strings with optString, so an absent key
                                // becomes an empty string rather than a parse error.
                                modelRecycler.setBranch_id(jsonObject.optString("branch_id"));
                                modelRecycler.setCourse_id(jsonObject.optString("course_id"));
                                modelRecycler.setCourse(jsonObject.optString("title"));
                                modelRecycler.setBatch_id(jsonObject.optString("batch_id"));
                                modelRecycler.setBatch(jsonObject.optString("name"));
                                arrayList.add(modelRecycler);

                            }
                            // A new adapter replaces the old one, so the grid shows only the
                            // latest branch's batches; it is built on the application context and
                            // gets pdLoading.
                            retrofitAdapterBatch = new RetrofitAdapter_batch( getApplicationContext(), arrayList , pdLoading);
                            recyclerView.setAdapter( retrofitAdapterBatch );
                            // Two columns: a list of 5 batches fills three rows, the last with one
                            // card.
                            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                        } catch (JSONException e) {
                            // Malformed JSON keeps the previous grid and shows the exception text
                            // in a toast; the lines after the catch still stop both spinners.
                            Toast.makeText(tprogressBatchActivity.this.getApplicationContext(), e.toString(),Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(tprogressBatchActivity.this, "No batches.. ",Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse","Returned empty response");
                    }

                }else{
                    Toast.makeText(tprogressBatchActivity.this,"No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->","No data fetched..");
                }
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false );
            }
            @Override
            public void onFailure(Call<String> call,  Throwable throwable) {
                Toast.makeText(tprogressBatchActivity.this,"No data fetched..", Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", throwable.toString());
                progressBar.setVisibility(View.GONE);
                // Failure keeps the old grid and the screen open, unlike a failed branch request.
                swipeLayout.setRefreshing(false );
            }
        });
    }
}
