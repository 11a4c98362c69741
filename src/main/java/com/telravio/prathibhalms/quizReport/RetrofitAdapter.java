/*
 * Turns a list of parsed report rows into list rows inflated from one layout, one row per entry,
 * each showing five text fields. Each view holder looks up its five TextViews once when it is
 * created. onBindViewHolder then copies the entry at the given position into them. The item count
 * is the size of the list given at construction.
 */
package com.telravio.prathibhalms.quizReport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telravio.prathibhalms.R;

import java.util.ArrayList;

public class RetrofitAdapter extends RecyclerView.Adapter<RetrofitAdapter.MyViewHolder> {

    private ArrayList<ModelRecycler> dataModelArrayList;
    private LayoutInflater inflater;
    private Context mContext;

    public RetrofitAdapter(Context context, ArrayList<ModelRecycler> dataModelArrayList) {
        inflater = LayoutInflater.from(context);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = context;
    }

    @Override
    public RetrofitAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout parameters are resolved against it.
        View view = inflater.inflate(R.layout.qui_report_list_item, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RetrofitAdapter.MyViewHolder holder, int position) {

        // Positions index the list in the same order as the server's JSON array, since
        // writeRecycler adds the entries in that order.
        holder.id.setText(dataModelArrayList.get(position).getId());
        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.correct.setText(dataModelArrayList.get(position).getCorrect());
        holder.incorrect.setText(dataModelArrayList.get(position).getIncorrect());
        holder.attempt.setText(dataModelArrayList.get(position).getAttempt());


    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * The five views are found once per holder, so rebinding a recycled row costs no further
         * findViewById calls.
         */
        TextView id, name, correct, incorrect, attempt;

        public MyViewHolder(View itemView) {
            super(itemView);

            id = itemView.findViewById(R.id.id);
            name = itemView.findViewById(R.id.name);
            correct = itemView.findViewById(R.id.correct);
            incorrect = itemView.findViewById(R.id.incorrect);
            attempt = itemView.findViewById(R.id.attempt);

        }
    }
}
