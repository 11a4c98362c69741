/*
 * Binds a list of live classes to RecyclerView cards. Each card shows the class title, subject,
 * start and end times and status over a banner image, and its colour cycles with position. A tap
 * reads the item at the holder's current position. A status of "expire" only shows a toast; any
 * other status opens ZoomActivity with the meeting details. The card is reached through one shared
 * field, which onBindViewHolder reassigns just before the colour helper reads it, so those two
 * steps must stay in that order.
 */
package com.telravio.prathibhalms.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.telravio.prathibhalms.Activities.ZoomActivity;
import com.telravio.prathibhalms.Models.Liveclass;
import com.telravio.prathibhalms.R;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveclassAdapter extends RecyclerView.Adapter<LiveclassAdapter.ViewHolder> implements Serializable {
    private static final String TAG = "LiveAdapter";
    /**
     * The constructor replaces this with the caller's list reference, so the item count and clicks
     * follow that list as the caller changes it.
     */
    private ArrayList<Liveclass> mLiveclass = new ArrayList<>();
    private Context mContext;
    /**
     * Holds one card for the whole adapter; it is overwritten per inflated row and per bind, so it
     * is only meaningful for the row being bound at that moment.
     */
    private MaterialCardView liveCardViewList;

    public LiveclassAdapter(Context context, ArrayList<Liveclass> liveclass) {
        mLiveclass = liveclass;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.liveclass_cell, parent, false);
        liveCardViewList = view.findViewById(R.id.liveCardView);
        ViewHolder holder = new ViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the holder is created, so a
                // recycled holder opens the item it currently shows.
                Liveclass live = mLiveclass.get(holder.getAdapterPosition());
                // Only the exact, case-sensitive string "expire" blocks joining.
                if (live.getStatus().equals("expire")) {
                    Toast.makeText(mContext, "Expired", Toast.LENGTH_SHORT).show();
                } else {
                    // The id and subject id are concatenated with "" so they travel as String
                    // extras. NEW_TASK lets the start succeed when mContext is not an Activity.
                    mContext.startActivity(new Intent(mContext, ZoomActivity.class)
                            .putExtra("live_class_id", live.getId() + "")
                            .putExtra("meetingNo", live.getZoom_id())
                            .putExtra("meetingPassword", live.getPassword())
                            .putExtra("subject_id", live.getSubject_id()+"")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Liveclass liveclass = mLiveclass.get(position);
        // Every row loads this same fixed image, whatever its item.
        String image_url = "https://bizbehindsports.com/wp-content/uploads/2020/04/Live-Video-Beats-VOD-Hands-Down-in-Per-Play-Viewing-Time.jpg";
        Glide.with(mContext)
                .asBitmap()
                .load(image_url)
                .into(holder.image);

        // This is re-fetched from this row before colouring, because onCreateViewHolder may have
        // pointed the field at a different row's card in the meantime.
        liveCardViewList = holder.itemView.findViewById(R.id.liveCardView);
        applyLiveCardViewBackgroundColor(position);
        holder.liveTitle.setText(liveclass.getTitle());
        holder.liveSubject.setText(liveclass.getSubject());
        holder.liveFrom.setText(liveclass.getFromTime());
        holder.liveTo.setText(liveclass.getToTime());
        holder.liveStatus.setText(liveclass.getStatus());
    }

    // Cycles the card colour through three colours by position
    private void applyLiveCardViewBackgroundColor(int position) {
        // Java's % keeps the sign of the left operand, so at position 0, (0 - 1) % 3 is -1.
        // Position 0 therefore falls through to the else colour, position 1 takes the second
        // colour and position 2 the first.
        if ((position + 1) % 3 == 0) {
            liveCardViewList.setCardBackgroundColor(Color.parseColor("#29D0A8"));
        } else if ((position - 1) % 3 == 0) {
            liveCardViewList.setCardBackgroundColor(Color.parseColor("#F65053"));
        } else {
            liveCardViewList.setCardBackgroundColor(Color.parseColor("#594CF5"));
        }
    }

    @Override
    public int getItemCount() {
        return mLiveclass.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse these references instead of
     * searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, goToLiveWiseCourseList;
        TextView liveTitle, liveSubject, liveFrom, liveTo, liveStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.liveImageView);
            liveTitle = itemView.findViewById(R.id.liveTitle);
            goToLiveWiseCourseList = itemView.findViewById(R.id.goToLiveclass);
            liveSubject = itemView.findViewById(R.id.liveSubject);
            liveFrom = itemView.findViewById(R.id.liveFrom);
            liveTo = itemView.findViewById(R.id.liveTo);
            liveStatus = itemView.findViewById(R.id.liveStatus);


        }
    }
}
