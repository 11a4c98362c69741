/*
 * Lists batches as rows of batch name and course; tapping a row with a network present fetches
 * that batch's students and opens MainGridActivity with them. The click handler calls
 * get_students_by_batch_id, which requests the student list as a raw JSON string. It splits each
 * student into parallel id, name and roll lists and passes them to the grid screen as intent
 * extras. The caller's ProgressDialog is shown when each fetch starts and dismissed in both
 * callbacks. The student list fields are replaced on every successful reply, so they hold only the
 * last batch fetched.
 */
package com.telravio.prathibhalms.offlineAtt;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitAdapter_batch extends RecyclerView.Adapter<RetrofitAdapter_batch.MyViewHolder> {
    private String TAG = getClass().getSimpleName();
    private LayoutInflater inflater;
    /**
     * Held by reference as the caller passed it; getItemCount and the click handler both index
     * into this same list.
     */
    private ArrayList<ModelRecycler_batch> dataModelArrayList;

    /**
     * Owned by the creating activity and shared across all rows, so only one dialog appears no
     * matter which row starts a fetch.
     */
    ProgressDialog pdDialog;
    private Context mContext;

    /**
     * Rebuilt from scratch on each successful student fetch; each map carries the keys st_ID and
     * st_name.
     */
    ArrayList<HashMap<String, String>> studList;
    /**
     * Parallel lists: index j in each one refers to the same student, in the order the server
     * returned them.
     */
    ArrayList<String> idArray, roll_array, name_array;

    public RetrofitAdapter_batch(Context ctx, ArrayList<ModelRecycler_batch> dataModelArrayList, ProgressDialog pdDialog) {
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.pdDialog = pdDialog;
        mContext = ctx;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.offline_att_batch_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_batch.setText(dataModelArrayList.get(position).getBatch());
        holder.tv_course.setText(dataModelArrayList.get(position).getCourse());

        // A new listener is set on every bind, replacing the one left from the row this view last
        // showed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    // A null active network means there is no default network, which is treated
                    // the same as being offline.
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                    if (isConnected) {
                        Log.e("getBatch_id-->", "--->" + dataModelArrayList.get(position).getBatch_id());
                        Log.e("getBatch-->", "--->" + dataModelArrayList.get(position).getBatch());
                        // The batch id is stored as text; a non-numeric or empty id makes parseInt
                        // throw, the catch below only prints it, and no request or dialog follows.
                        get_students_by_batch_id(Integer.parseInt(dataModelArrayList.get(position).getBatch_id()), dataModelArrayList.get(position).getBatch());
                    } else {
                        Toast.makeText(mContext, "Please connect to Network", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_course, tv_batch;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_batch = itemView.findViewById(R.id.tv_batch);
            tv_course = itemView.findViewById(R.id.tv_course);
        }
    }

    private void get_students_by_batch_id(int batch_id, String batch) {
        pdDialog.show();
        // The scalars converter hands the body back as a plain String, which is then parsed by
        // hand with org.json.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.get_students_by_batch_id(batch_id);

        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread, so
        // the toasts and startActivity below run on the UI thread.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        Log.e("call-->", "call.toString-->" + call.toString());
                        Log.e("response-->", "get_students_by_batch_id-->" + response.body());
                        try {
                            studList = new ArrayList<>();
                            idArray = new ArrayList<>();
                            roll_array = new ArrayList<>();
                            name_array = new ArrayList<>();

                            // The body must be a top-level JSON array; an object or malformed text
                            // throws JSONException and shows the No Students toast. An empty array
                            // "[]" still opens the grid, with strength "0" and empty lists.
                            JSONArray jArray = new JSONArray(response.body());
                            for (int j = 0; j < jArray.length(); j++) {
                                JSONObject jObjectRes = jArray.getJSONObject(j);
                                String st_ID = jObjectRes.optString("id");
                                // optString yields "" for a missing key, so first_name "A" with no
                                // last_name gives "A " with a trailing space.
                                String st_name = jObjectRes.optString("first_name") + " " + jObjectRes.optString("last_name");
                                String st_roll = jObjectRes.optString("roll");

                                HashMap<String, String> student_map = new HashMap<>();
                                student_map.put("st_ID", st_ID);
                                student_map.put("st_name", st_name);
                                studList.add(student_map);

                                roll_array.add(st_roll);
                                name_array.add(st_name);
                                idArray.add(st_ID);
                            }

                            Log.e("strength-->", "--->" + jArray.length());

                            Intent intent = new Intent(mContext, MainGridActivity.class);
                            // Each value is turned into a string by concatenation, so batch id 12
                            // is sent as "12" and the grid must parse it back.
                            intent.putExtra("batch_id", "" + batch_id);
                            intent.putExtra("batch_name", "" + batch);
                            intent.putExtra("strength", "" + jArray.length());
                            // roll_array and name_array go in through the Serializable overload,
                            // while id_array uses the string-list extra.
                            intent.putExtra("roll_array", roll_array);
                            intent.putExtra("name_array", name_array);
                            intent.putStringArrayListExtra("id_array", idArray);
                            // Needed because the activity builds this adapter with the application
                            // context, and starting an activity from a non-activity context
                            // requires a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (JSONException e) {
                            Toast.makeText(mContext, "No Students.. ", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Log.e("onEmptyResponse", "Returned empty response");
                        Toast.makeText(mContext, "No Students.. ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "No data fetched..", Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "No000000");
                }

                // Reached after every outcome above, including a JSON error, so the dialog always
                // closes once a reply arrives.
                if (pdDialog.isShowing())
                    pdDialog.dismiss();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (pdDialog.isShowing())
                    pdDialog.dismiss();
                Log.e("onFailure--> ", "-->" + t.toString());
                Toast.makeText(mContext, "No Students.. ", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
