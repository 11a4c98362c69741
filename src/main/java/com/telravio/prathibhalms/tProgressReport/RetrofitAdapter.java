/*
 * Turns a list of ModelRecycler rows into rows of the t_progress_report_list_item layout. Each row
 * shows a subject, a "completed / total" video count, a "correct / attempted" question count and a
 * progress bar. onCreateViewHolder inflates a row and MyViewHolder looks up its views once, and
 * onBindViewHolder then fills them from the row at that position. The list is held by reference,
 * so its current size at each getItemCount call decides how many rows appear.
 */
package com.telravio.prathibhalms.tProgressReport;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.telravio.prathibhalms.R;

import java.util.ArrayList;

public class RetrofitAdapter extends RecyclerView.Adapter<RetrofitAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<ModelRecycler> dataModelArrayList;
    private MaterialCardView categoryCardViewList;
    private Context mContext;

    public RetrofitAdapter(Context ctx, ArrayList<ModelRecycler> dataModelArrayList){
        inflater = LayoutInflater.from(ctx);
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.t_progress_report_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.subject.setText(dataModelArrayList.get(position).getSubject());
        // The values are joined with " / " as they are, so "2" and "8" give "2 / 8", and a null
        // field prints as "null".
        holder.tv_vdo_watch.setText(dataModelArrayList.get(position).getCompleted_video() + " / "+ dataModelArrayList.get(position).getTotal_video());
        holder.tv_question_correct.setText(dataModelArrayList.get(position).getCorrect_no() + " / "+ dataModelArrayList.get(position).getAttempt_no());
        // A progress value that is not an integer, such as "" or "45.5", makes parseInt throw. The
        // row is then logged and its bar shows 0, not the value of the row it showed before.
        try {
            // A null progress skips parseInt and sets the bar to 0 directly.
            if(dataModelArrayList.get(position).getProgress() != null) {
                holder.pb_student_pro.setProgress(Integer.parseInt(dataModelArrayList.get(position).getProgress()));
            }else {
                holder.pb_student_pro.setProgress(0);
            }
        }catch (Exception e){
            Log.e("Exception-->",e.toString());
            holder.pb_student_pro.setProgress(0);
        }


    }
    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Keeps the looked-up views so that rebinding a recycled row does not search its layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subject, tv_vdo_watch, tv_question_correct;
        ProgressBar pb_student_pro;
        public MyViewHolder(View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.subject);
            tv_vdo_watch = itemView.findViewById(R.id.tv_vdo_watch);
            tv_question_correct = itemView.findViewById(R.id.tv_question_correct);
            pb_student_pro = itemView.findViewById(R.id.pb_student_pro);
        }
    }
}
