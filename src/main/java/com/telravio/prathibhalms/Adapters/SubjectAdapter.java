/*
 * Shows subjects as coloured cards with a thumbnail, title, completed-video text and video count.
 * A tap reads a stored course id from shared preferences and opens LessonActivity for that course
 * and subject. The subject's course count goes along as a string. A private helper fetches courses
 * for an id through Retrofit, turns each schema into a Course and opens CoursesActivity with the
 * list. As in the live-class adapter, the card comes from one shared field that the bind step sets
 * just before the colour helper uses it.
 */
package com.telravio.prathibhalms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.telravio.prathibhalms.Activities.CoursesActivity;
import com.telravio.prathibhalms.Activities.LessonActivity;
import com.telravio.prathibhalms.JSONSchemas.CourseSchema;
import com.telravio.prathibhalms.Models.Course;
import com.telravio.prathibhalms.Models.MyCourse;
import com.telravio.prathibhalms.Models.Subject;
import com.telravio.prathibhalms.Network.Api;
import com.telravio.prathibhalms.R;
import com.telravio.prathibhalms.Utils.Helpers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> implements Serializable {
    private static final String TAG = "SubjectAdapter";
    private ArrayList<Subject> mSubjects = new ArrayList<Subject>();
    /**
     * Rebuilt from scratch on each successful response in getCoursesByCategoryId.
     */
    private ArrayList<Course> mCourses = new ArrayList<>();
    private Context mContext = null;
    /**
     * Shared across all rows; it is valid only for the row currently being created or bound.
     */
    private MaterialCardView categoryCardViewList;
    private ArrayList<MyCourse> mMyCourses;
    /**
     * Set on every tap, so it always holds the most recently tapped subject's count as text.
     */
    private String courseNum;

    public SubjectAdapter(Context context, ArrayList<Subject> subjects) {
        mSubjects = subjects;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_cell, parent, false);
        categoryCardViewList = view.findViewById(R.id.categoryCardView);
        ViewHolder holder = new ViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at tap time so a recycled holder opens the subject it
                // shows now.
                Subject subject = mSubjects.get(holder.getAdapterPosition());
                courseNum = String.valueOf(subject.getNumberOfCourses());
                SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
                // This is 0 when nothing has been stored under "mycourseID" in that preferences
                // file.
                int courseID = sharedPreferences.getInt("mycourseID", 0);
                Intent intent = new Intent(mContext, LessonActivity.class);
                intent.putExtra("courseID", courseID);
                intent.putExtra("subjectID", subject.getId());
                // The same number that the card shows as "Videos Completed" is sent here as a
                // String. For example, 4 becomes "4".
                intent.putExtra("lessComp", courseNum);
                // mContext may be the application context, which can start a screen only in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                // Logs at error level on every tap.
                Log.e("lessComp-->", courseNum);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Subject subject = mSubjects.get(position);
        Glide.with(mContext)
                .asBitmap()
                .load(subject.getThumbnail())
                .into(holder.image);
        // Re-fetched from this row before colouring, because a later onCreateViewHolder may have
        // moved the shared field to another card.
        categoryCardViewList = holder.itemView.findViewById(R.id.categoryCardView);
        applyCategoryCardViewBackgroundColor(position);
        holder.name.setText(subject.getTitle());
        // Renders, for example, 4 as "4 Videos Completed". The video count on the next line
        // follows the same pattern, as "12 Videos".
        holder.numberOfCourses.setText(subject.getNumberOfCourses() + " Videos Completed");
        holder.tv_vdoCount.setText(subject.getVideoCount() + " Videos");

    }

    /**
     * Builds a fresh Retrofit client on each call and requests the courses for the given id
     * asynchronously. When a response arrives, it maps every schema to a Course, passing the
     * fields in the order the Course constructor takes them. It then opens CoursesActivity with
     * the whole list under the "Course" extra. On failure it only shows a toast.
     */
    private void getCoursesByCategoryId(int id) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<List<CourseSchema>> call = api.getCourses(id);
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                // A new list per response keeps results from an earlier call from mixing with this
                // one.
                mCourses = new ArrayList<>();
                List<CourseSchema> body = response.body();
                for (CourseSchema schema : body) {
                    Course course = new Course(schema.getId(),
                            schema.getTitle(),
                            schema.getThumbnail(),
                            schema.getPrice(),
                            schema.getInstructorName(),
                            schema.getRating(),
                            schema.getNumberOfRatings(),
                            schema.getTotalEnrollment(),
                            schema.getShareableLink(),
                            schema.getCourseOverviewProvider(),
                            schema.getCourseOverviewUrl());
                    mCourses.add(course);
                }
                // This start carries no NEW_TASK flag, unlike the tap handler above.
                Intent intent = new Intent(mContext, CoursesActivity.class);
                intent.putExtra("Course", mCourses);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                Toast.makeText(mContext, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Cycles the card colour through three colours by position
    private void applyCategoryCardViewBackgroundColor(int position) {
        // Example: position 0 gives blue, 1 red, 2 green, 3 blue again.
        if ((position + 1) % 3 == 0) {
            categoryCardViewList.setCardBackgroundColor(Color.parseColor("#29D0A8"));
        } else if ((position - 1) % 3 == 0) {
            categoryCardViewList.setCardBackgroundColor(Color.parseColor("#F65053"));
        } else {
            categoryCardViewList.setCardBackgroundColor(Color.parseColor("#594CF5"));
        }
    }

    /**
     * The count follows the caller's list, which the constructor stores by reference.
     */
    @Override
    public int getItemCount() {
        return mSubjects.size();
    }

    /**
     * Caches the row's child views once per inflation so that each bind can set them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, goToCategoryWiseCourseList;
        TextView name, numberOfCourses, tv_vdoCount;


        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.categoryImageView);
            name = itemView.findViewById(R.id.categoryName);
            numberOfCourses = itemView.findViewById(R.id.numberOfCourses);
            tv_vdoCount = itemView.findViewById(R.id.numberOfVideo);

            goToCategoryWiseCourseList = itemView.findViewById(R.id.goToCategoryWiseCourseList);
        }
    }
}
