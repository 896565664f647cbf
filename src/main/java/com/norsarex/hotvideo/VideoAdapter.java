/*
 * Binds a list of FolderDetails, passed in by the caller, to RecyclerView rows. onCreateViewHolder
 * picks the list-row or tile layout from showDetails. onBindViewHolder writes the folder's name
 * and count and installs a tap handler, and the tap starts rub_videolist_activity with the
 * folder's name and bucketId. Beyond the list reference and the layout flag, both fixed at
 * construction, the adapter keeps no state of its own.
 */
package com.norsarex.hotvideo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The main screen's folder list: one row or tile per FolderDetails with the folder's name and
 * number of videos. A tap opens the folder's videos.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.FolderViewHolder> {

    public final Context context;
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder always read the caller's
     * current list; the caller must notify the adapter after changing it.
     */
    public final ArrayList<FolderDetails> folders;
    public final boolean showDetails;

    public VideoAdapter(Context context, ArrayList<FolderDetails> folders, int screenWidth, boolean showDetails) {
        this.context = context;
        this.folders = folders;
        this.showDetails = showDetails;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // List rows when showDetails is true, tiles for the two-column grid otherwise.
        View itemView = LayoutInflater.from(context).inflate(showDetails ? R.layout.folder_list : R.layout.folder_tile, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        final FolderDetails folder = folders.get(position);
        holder.nameView.setText(folder.folderName);
        // The count is joined to a fixed suffix, so a videoCount of 3 shows as "3 videos".
        holder.countView.setText(folder.videoCount + " videos");
        // A new listener is set on every bind because holders are reused for other positions; each
        // listener captures the FolderDetails of the position just bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, rub_videolist_activity.class);
                intent.putExtra("name", folder.folderName);
                intent.putExtra("id", folder.bucketId);
                context.startActivity(intent);
            }
        });
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView countView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
        }
    }
}
