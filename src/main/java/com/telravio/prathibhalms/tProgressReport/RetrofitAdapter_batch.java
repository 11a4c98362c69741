/*
 * Lists batches, with each row showing a batch name and its course taken from ModelRecycler_batch.
 * Tapping a row checks for a network first. With none it only shows a toast; otherwise it opens
 * tProgressReportActivity with that row's batch id and batch name as string extras. The list is
 * held by reference, and its size at each getItemCount call sets how many rows show.
 */
package com.telravio.prathibhalms.tProgressReport;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.prathibhalms.R;
import com.telravio.prathibhalms.offlineAtt.ModelRecycler_batch;

import java.util.ArrayList;
import java.util.HashMap;

public class RetrofitAdapter_batch extends RecyclerView.Adapter<RetrofitAdapter_batch.MyViewHolder> {
    private LayoutInflater inflater;
    private String TAG = getClass().getSimpleName();
    private ArrayList<ModelRecycler_batch> dataModelArrayList;
    ArrayList<HashMap<String, String>> studList;
    ArrayList<String> idArray = new ArrayList<>();
    ArrayList<String> roll_array = new ArrayList<>();
    ArrayList<String> name_array = new ArrayList<>();
    private Context mContext;
    ProgressDialog pdDialog;

    public RetrofitAdapter_batch(Context ctx, ArrayList<ModelRecycler_batch> dataModelArrayList, ProgressDialog pdDialog){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.pdDialog = pdDialog;
        this.mContext = ctx;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.offline_att_batch_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tv_batch.setText(dataModelArrayList.get(position).getBatch());
        holder.tv_course.setText(dataModelArrayList.get(position).getCourse());


        // The listener is set again on every bind, which replaces the one left by a recycled row's
        // earlier bind. It reads the row at the position passed to this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ConnectivityManager cm =
                            (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(mContext, "Please connect to Network", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, tProgressReportActivity.class);
                        // Prefixing with "" turns the id into a String extra whatever its type,
                        // and a null becomes "null".
                        intent.putExtra("batch_id", "" + dataModelArrayList.get(position).getBatch_id());
                        intent.putExtra("batch_name", "" + dataModelArrayList.get(position).getBatch());
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not
                        // an Activity, such as an application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any exception during a tap is only printed, so a failed tap leaves the
                    // screen unchanged with no message.
                    e.printStackTrace();
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Holds the batch and course text views, found once when a row is inflated and reused on every
     * rebind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView  tv_batch, tv_course;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_batch = itemView.findViewById(R.id.tv_batch);
            tv_course = itemView.findViewById(R.id.tv_course);
        }
    }
}
