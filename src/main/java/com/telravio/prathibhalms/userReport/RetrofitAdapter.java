/*
 * Turns a list of ModelRecycler user records into rows of a RecyclerView, one
 * user_report_list_item view per record. RecyclerView calls onCreateViewHolder to inflate a row
 * and cache its nine TextViews in MyViewHolder. It then calls onBindViewHolder to copy the record
 * at a position into them, and getItemCount to learn how many rows exist.
 */
package com.telravio.prathibhalms.userReport;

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

    public RetrofitAdapter(Context ctx, ArrayList<ModelRecycler> dataModelArrayList){

        inflater = LayoutInflater.from(ctx);
        // The list is kept by reference, so the adapter shows whatever that list holds.
        // getItemCount and binding require it to be non-null.
        this.dataModelArrayList = dataModelArrayList;
        this.mContext = ctx;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to parent itself. Passing parent
        // still lets the row's layout parameters be resolved against it.
        View view = inflater.inflate(R.layout.user_report_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.id.setText(dataModelArrayList.get(position).getId());
        holder.name.setText(dataModelArrayList.get(position).getName());
        holder.phone.setText(dataModelArrayList.get(position).getPhone());
        // ID, name and phone are shown as they are, while the remaining six fields get a label
        // prefix; for example, branch "North" is shown as "Branch : North".
        holder.branch.setText("Branch : "+dataModelArrayList.get(position).getBranch());
        holder.school.setText("School : "+dataModelArrayList.get(position).getSchool());
        holder.course.setText("Course : "+dataModelArrayList.get(position).getCourse());
        holder.batch.setText("Batch : "+dataModelArrayList.get(position).getBatch());
        holder.place.setText("Place : "+dataModelArrayList.get(position).getPlace());
        holder.district.setText("District : "+dataModelArrayList.get(position).getDistrict());
    }


    @Override
    public int getItemCount() {

        return dataModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView id, name, phone, branch, school, course, batch, place, district;

        public MyViewHolder(View itemView) {
            super(itemView);

            // These lookups run once per inflated row, and binding reuses the references when the
            // row is recycled for another position.
            id = itemView.findViewById(R.id.id);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            branch = itemView.findViewById(R.id.branch);
            school = itemView.findViewById(R.id.school);
            course = itemView.findViewById(R.id.course);
            batch = itemView.findViewById(R.id.batch);
            place = itemView.findViewById(R.id.place);
            district = itemView.findViewById(R.id.district);
        }
    }
}
