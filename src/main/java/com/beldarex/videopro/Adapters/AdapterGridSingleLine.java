/*
 * Lists media items for GalleryActivity's grid. Each bind loads the thumbnail for the item's path,
 * sets its name, and gives the row a click listener that passes the activity the row's position at
 * tap time, the shared list and the tapped view.
 */
package com.beldarex.videopro.Adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldarex.videopro.Activities.GalleryActivity;
import com.beldarex.videopro.R;
import com.beldarex.videopro.Utils.VideoThumbnails;
import com.beldarex.videopro.model.MediaItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery grid: each item shows the video's thumbnail and its name on one line, and a tap opens
 * the activity's video menu for the item's current position.
 */
public class AdapterGridSingleLine extends RecyclerView.Adapter<AdapterGridSingleLine.ViewHolder> {
    private final GalleryActivity activity;
    /**
     * Kept by reference, not copied; the same list goes to showVideoMenu, so changes to it show
     * only after a notify call.
     */
    private final ArrayList<MediaItem> videos;

    public AdapterGridSingleLine(GalleryActivity activity, ArrayList<MediaItem> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MediaItem item = videos.get(position);
        // Fetched again on every bind, from a file URI built from the item's path.
        holder.thumbnail.setImageBitmap(VideoThumbnails.getThumbnail(activity, Uri.fromFile(new File(item.getPath()))));
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so it follows later inserts and
                // removals; it is RecyclerView.NO_POSITION (-1) when the row no longer maps to the
                // data.
                activity.showVideoMenu(holder.getAdapterPosition(), videos, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Caches the two views once per inflated row so binds skip findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
        }
    }
}
