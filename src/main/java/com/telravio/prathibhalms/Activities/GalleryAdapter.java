/*
 * Feeds an adapter-backed view one image cell per Uri in the list passed to the constructor.
 * getCount and getItem read that list directly, and getView inflates a cell and loads the Uri at
 * the requested position into its image view.
 */
package com.telravio.prathibhalms.Activities;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telravio.prathibhalms.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageView ivGallery;
    /**
     * Stored by reference, so later changes to the caller's list show up on the next count or
     * bind.
     */
    ArrayList<Uri> mArrayUri;
    private int pos;
    private Context ctx;

    public GalleryAdapter(Context context,ArrayList<Uri> mArrayUri){
        this.ctx = context;
        this.mArrayUri = mArrayUri;
    }
    @Override
    public int getCount() {
        return mArrayUri.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayUri.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        pos = position;
        // The inflater is looked up from the context on every call, and if that lookup returns
        // null, the method returns null instead of a cell.
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            // attachToRoot is false because the adapter view adds the returned cell to the parent
            // itself.
            view = inflater.inflate(R.layout.gv_item, parent, false);
            ivGallery = view.findViewById(R.id.ivGallery);
            ivGallery.setImageURI(mArrayUri.get(position));
        } else {
            view = null;
        }
        return view;
    }
}
