/*
 * Binds a list of video entries to RecyclerView rows, as detailed list rows or as tiles, and
 * handles row taps, long-press multi-selection, per-row delete and share menus, and the
 * interstitial ads shown before playback. allVideos holds the full list and videos holds the one
 * on screen, which filter swaps; deletions remove items from both. selectedPositions,
 * selectionMode and actionMode together track the contextual selection: a long press starts the
 * action mode, taps then toggle rows, and onDestroyActionMode resets all three. A normal tap
 * builds the player intent into the shared intent field, and the ad methods start it from their
 * callbacks.
 */
package com.norsarex.hotvideo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.norsarex.hotvideo.service.VIdeoInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VidoListAdapter extends RecyclerView.Adapter<VidoListAdapter.VideoViewHolder> {

    public final Context context;
    /**
     * Full, unfiltered list given to the constructor; videos is this same list object until filter
     * assigns a new one.
     */
    public final List<VIdeoInfo> allVideos;
    /**
     * List currently shown, indexed by adapter position; either allVideos itself or an ArrayList
     * built by filter.
     */
    public List<VIdeoInfo> videos;
    public final Boolean showDetails;
    public final int screenWidth;
    /**
     * True while the contextual action mode is active; rows then show a checkbox instead of the
     * more button, and taps toggle selection instead of playing.
     */
    public boolean selectionMode = false;
    public final ActionMode.Callback actionModeCallback = new SelectionCallback();

    /**
     * Null when no selection mode is running; the long-press handler checks this so that only one
     * mode is started.
     */
    public ActionMode actionMode;
    /**
     * Keys are indices into videos mapped to true; get returns false for any index not present.
     */
    public final SparseBooleanArray selectedPositions=new SparseBooleanArray();


    public VidoListAdapter(Context context, List<VIdeoInfo> allVideos, int screenWidth, boolean showDetails) {
        this.context = context;
        this.allVideos = allVideos;
        this.screenWidth = screenWidth;
        // Starts unfiltered by sharing the same list object.
        this.videos = allVideos;
        this.showDetails = showDetails;
    }

    /**
     * Keeps items whose name contains query, ignoring case. An empty string restores the full
     * list. A null query throws.
     */
    public void filter(String query) {


        if (query.isEmpty()) {
            videos = allVideos;
        } else {
            ArrayList<VIdeoInfo> filteredList = new ArrayList<>();
            for (VIdeoInfo video : allVideos) {

                // Both sides are lowercased, so the query "Cat" matches a video named "my
                // cat.mp4".
                if (video.name.toLowerCase().contains(query.toLowerCase())) {
                    filteredList.add(video);
                }
            }

            // A new list is built, so allVideos stays intact for later queries.
            videos = filteredList;
        }


        // Rebinds every row against the newly assigned list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, final int position) {
        // The holder keeps its bound position because its click listeners, attached once in the
        // constructor, must act on whichever item the holder shows now.
        holder.position = position;


        holder.nameView.setText(videos.get(position).name);
        holder.durationView.setText(videos.get(position).duration);

        // sizeView and dateView are only looked up when showDetails is true.
        if (showDetails) {
            holder.sizeView.setText(String.format("Size: %s", videos.get(position).size));

            holder.dateView.setText(String.format("Modified: %s", videos.get(position).date));
        }
        // Glide loads an image from the file path, with a request at 10% size shown first while
        // the full one loads.
        Glide.with(context).load(videos.get(position).path).thumbnail(0.1f).into(holder.thumb);

        // Both visibilities are set in each branch because a holder bound in one mode can be
        // recycled into the other.
        if (selectionMode) {
            holder.moreButton.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);}
         else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        // Unselected rows are cleared explicitly to undo checked or selected state left on a
        // recycled holder.
        if (selectedPositions.get(position)) {
            holder.itemView.setSelected(true);
            holder.checkBox.setChecked(true);
        }
        else {
            holder.itemView.setSelected(false);
            holder.checkBox.setChecked(false);
        }

    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView;
        // showDetails picks the list layout; only the tile layout gets its thumbnail height fixed
        // here.
        if (showDetails) {
            itemView = inflater.inflate(R.layout.video_list, parent, false);
        }
        else {
            itemView = inflater.inflate(R.layout.video_tile, parent, false);
            ImageView thumb = itemView.findViewById(R.id.thumb);
            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            // In tile mode the thumbnail is as tall as one of the two columns is wide, e.g. 600
            // gives 300.
            params.height = screenWidth/2;
            thumb.setLayoutParams(params);
        }

        return new VideoViewHolder(itemView);
    }

    /**
     * Progress dialog shown while an interstitial loads; shared by the Facebook and Google paths
     * and dismissed from their callbacks.
     */
    public ProgressDialog loading=null;



    /**
     * Looks up the row views and attaches the tap, long-press and more-button listeners once per
     * holder; every listener reads the position field that onBindViewHolder updates on each bind.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final ImageView moreButton;
        public final TextView nameView;
        public final TextView durationView;
        /**
         * Left null in tile mode, where these views are not looked up.
         */
        public TextView sizeView;
        public TextView dateView;
        public final CheckBox checkBox;
        public int position;

        @SuppressLint("DefaultLocale")
        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.thumb);
            moreButton = itemView.findViewById(R.id.extra);
            nameView = itemView.findViewById(R.id.name);
            durationView = itemView.findViewById(R.id.duration);
            // The checkbox is looked up by R.id.delete, the same id the popup and context menus
            // use for their delete item.
            checkBox=itemView.findViewById(R.id.delete);

            if (showDetails) {
                sizeView = itemView.findViewById(R.id.size);
                dateView = itemView.findViewById(R.id.date);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Outside selection mode a tap opens the player with the whole shown list and
                    // this row's index.
                    if (!selectionMode)
                    {
                        intent= new Intent(context, rub_videoplayer_activity.class);
                        // The cast throws at runtime if the list given to the constructor is not
                        // Serializable; the ArrayList built by filter always is.
                        intent.putExtra("list",(Serializable) videos);
                        intent.putExtra("position",position);

                        // addocchi picks the ad path: "1" tries Google first, "2" tries Facebook
                        // first, and "3" alternates between them. Any exception in this block,
                        // such as from a null addocchi, falls back to starting the player
                        // directly.
                        try {
                            if (VitoriaAds.addocchi.equals("1"))
                            {
                                googleAdsnew();

                            }
                            if (VitoriaAds.addocchi.equals("2"))
                            {
                                facebookload();

                            }
                            if (VitoriaAds.addocchi.equals("3"))
                            {
                                // True runs Google and sets the flag false, so the next tap takes
                                // the Facebook path and flips it back; a null flag throws on
                                // unboxing and lands in the catch.
                                if (VitoriaAds.fbngindicator) {
                                    googleAdsnew();
                                    VitoriaAds.fbngindicator = false;
                                } else {
                                    facebookload();
                                    VitoriaAds.fbngindicator = true;
                                }
                            }

                            // When live is "0" the player starts right away, alongside whichever
                            // ad path ran above.
                            if (VitoriaAds.live.equals("0")){
                                context.startActivity(intent);
                            }


                        }catch (Exception e)
                        {
                            context.startActivity(intent);
                        }




                    }

                    else {

                        // In selection mode a tap toggles this row; deselecting the last selected
                        // row finishes the action mode and returns before the title update.
                        if (selectedPositions.get(position))
                        {
                            v.setSelected(false);
                            checkBox.setChecked(false);
                            selectedPositions.delete(position);

                            if (selectedPositions.size()==0){
                                actionMode.finish();
                                notifyDataSetChanged();
                                return;
                            }
                        } else
                        {
                            v.setSelected(true);
                            checkBox.setChecked(true);
                            selectedPositions.put(position,true);
                        }
                        // Title shows the count, so three selected rows give "3 selected".
                        actionMode.setTitle(String.format("%d selected", selectedPositions.size()));
                    }
                }
            });

            // The more button opens a popup with delete and share actions for this single row.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, moreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.popup, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            int id = menuItem.getItemId();

                            if (id == R.id.delete) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AlertDialog);
                                builder.setTitle("Delete video from device?");
                                builder.setMessage("Video will be deleted permanently from device.");
                                builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull DialogInterface dialog, int which) {
                                        // Deletes the MediaStore entry whose DATA column equals
                                        // the file's absolute path, and repeats that delete if the
                                        // file is still present afterwards.
                                        File file = new File(videos.get(position).path);
                                        String[] selectionArgs = {file.getAbsolutePath()};
                                        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                                MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                                        if (file.exists()) {
                                            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                                    MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                                        }
                                        // When a filter is active the item also leaves
                                        // allVideos, so clearing the filter doesn't bring it back.
                                        allVideos.remove(videos.remove(position));
                                        // After the removal, the rows from this index on are
                                        // rebound so their holders pick up the shifted positions
                                        // their listeners read.
                                        notifyItemRemoved(position);
                                        notifyItemRangeChanged(position, videos.size());
                                    }
                                });
                                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(@NonNull DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.show();

                            }

                            else if (id == R.id.share) {

                                // The file is shared through a content URI from the app's
                                // FileProvider, whose authority is the package name plus
                                // ".fileprovider", with read permission granted to the receiving
                                // app.
                                Intent intent =new Intent(Intent.ACTION_SEND);
                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context,
                                        context.getPackageName() + ".fileprovider", new File(videos.get(position).path)));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(Intent.EXTRA_TEXT, videos.get(position).name);
                                intent.putExtra(Intent.EXTRA_SUBJECT, videos.get(position).name);
                                context.startActivity(Intent.createChooser(intent,"Share Video"));

                            }

                            // Every item, matched or not, is reported as handled.
                            return true;
                        }
                    });

                    popupMenu.show();
                }
            });


            // A long press starts the action mode on first use and rebinds all rows so checkboxes
            // appear, then toggles this row as a tap does in selection mode; the context must be
            // an AppCompatActivity or the cast throws.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (actionMode == null) {
                        actionMode = ((AppCompatActivity)context).startSupportActionMode(actionModeCallback);
                        notifyDataSetChanged();
                    }

                    selectionMode = true;

                    if (selectedPositions.get(position))
                    {
                        checkBox.setChecked(false);
                        v.setSelected(false);
                        selectedPositions.delete(position);

                        // Long-pressing the only selected row deselects it and ends the mode.
                        if (selectedPositions.size()==0){
                            actionMode.finish();
                            return true;
                        }
                    } else
                    {
                        checkBox.setChecked(true);
                        v.setSelected(true);
                        selectedPositions.put(position,true);
                    }
                    actionMode.setTitle(String.format("%d selected", selectedPositions.size()));
                    return true;
                }
            });

        }
    }



    /**
     * Player intent built by the most recent normal tap; the ad callbacks start it, so it must be
     * set before any ad method runs.
     */
    public Intent intent;

    /**
     * Facebook interstitial now loading or shown; each facebookload or facebookloadnew call
     * replaces it.
     */
    public InterstitialAd interstitialAd;

    /**
     * Shows the loading dialog and loads a Facebook interstitial that is shown once loaded; the
     * player starts when it is dismissed, and a load error hands over to googleAds.
     */
    public void facebookload ()
    {

        loading = ProgressDialog.show(context, "", "Loading...", true);

        interstitialAd = new InterstitialAd(context, VitoriaAds.fbinter);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


                if (loading != null) {
                    loading.dismiss();

                }
                context.startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {


                // googleAds opens no dialog of its own; its callbacks dismiss this one and start
                // the player whether its ad loads or fails.
                googleAds();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();


            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
        // Also tries to show the ad 100 ms from now, in case it has loaded by then.
        showAdDelayed();
    }

    /**
     * Posts to the current thread's looper a check that runs 100 ms later and shows the
     * interstitial only if it is loaded and not invalidated.
     */
    public final void showAdDelayed() {
        new Handler().postDelayed( new Runnable() {
            @Override public void run() {
                if ((interstitialAd != null) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() ) {
                    interstitialAd.show();
                }
            }
        }, 100 );
    }

    /**
     * Google interstitial shared by googleAds and googleAdsnew; each call replaces it.
     */
    public com.google.android.gms.ads.InterstitialAd mInterstitialAd;


    /**
     * Fallback after a Facebook error: loads a Google interstitial and starts the player when it
     * closes, or, if loading fails, dismisses the dialog, shows a StartApp ad and starts the
     * player.
     */
    public void googleAds() {


        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(VitoriaAds.ginter);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (loading != null) {
                    loading.dismiss();

                }

                mInterstitialAd.show();
            }

            public void onAdFailedToLoad(int errorCode) {
                if (loading != null) {
                    loading.dismiss();

                }
                StartAppAd.showAd(context);
                context.startActivity(intent);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                context.startActivity(intent);
            }
        });
    }


    /**
     * Fallback after a Google failure: the same Facebook load as facebookload but with no dialog
     * of its own; on error it dismisses the existing dialog, shows a StartApp ad and starts the
     * player rather than trying Google again.
     */
    public void facebookloadnew ()
    {


        interstitialAd = new InterstitialAd(context, VitoriaAds.fbinter);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


                if (loading != null) {
                    loading.dismiss();

                }
                context.startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {



                if (loading != null) {
                    loading.dismiss();

                }
                StartAppAd.showAd(context);
                context.startActivity(intent);


            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();


            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
        showAdDelayedNew();
    }

    /**
     * Same 100 ms delayed check as showAdDelayed, applied to the interstitial loaded by
     * facebookloadnew.
     */
    public final void showAdDelayedNew() {
        new Handler().postDelayed( new Runnable() {
            @Override public void run() {
                if ((interstitialAd != null) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() ) {
                    interstitialAd.show();
                }
            }
        }, 100 );
    }


    /**
     * Opens the loading dialog and tries a Google interstitial first; the player starts when the
     * ad closes, and a failed load hands over to facebookloadnew.
     */
    public void googleAdsnew() {

        loading = ProgressDialog.show(context, "", "Loading...", true);

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(VitoriaAds.ginter);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                if (loading != null) {
                    loading.dismiss();

                }

                mInterstitialAd.show();
            }

            public void onAdFailedToLoad(int errorCode) {
                // The dialog stays open here; the callbacks in facebookloadnew dismiss it.
                facebookloadnew();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                context.startActivity(intent);
            }
        });
    }


    /**
     * Contextual action mode callbacks for multi-selection: inflates the context menu, plays or
     * deletes the selected rows, and on destroy resets selection state for the whole adapter.
     */
    public class SelectionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.context_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is fully set up in onCreateActionMode, so false reports that nothing was
            // changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Delete videos from device?");
                    // Message carries the count, so two selected rows give "2 videos will be
                    // deleted permanently from device.".
                    builder.setMessage(selectedPositions.size() + " videos will be deleted permanently from device.");
                    builder.setPositiveButton("DELETE", new ConfirmDeleteListener());
                    builder.setNegativeButton("CANCEL", new CancelClickListener());
                    builder.show();
                    return true;

                case R.id.play:
                    // SparseBooleanArray keeps its keys sorted, so the selected videos keep their
                    // on-screen order and playback starts at the first of them.
                    final List<VIdeoInfo> selected = new ArrayList<>();
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        selected.add(videos.get(selectedPositions.keyAt(i)));
                    }
                    context.startActivity(new Intent(context, rub_videoplayer_activity.class)
                            .putExtra("list", (Serializable) selected).putExtra("position", 0));

                    // Finishing the mode calls onDestroyActionMode, which clears the selection.
                    actionMode.finish();

                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Runs on every way the mode ends and returns all rows to normal mode by rebinding
            // them.
            selectionMode = false;
            actionMode = null;
            selectedPositions.clear();
            notifyDataSetChanged();
        }

        public class CancelClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }

        public class ConfirmDeleteListener implements DialogInterface.OnClickListener {

            @Override
            public final void onClick(@NonNull DialogInterface dialog, int which) {
                // First pass deletes the MediaStore entry for each selected path while the keys
                // still match indices in videos.
                for (int i = 0; i < selectedPositions.size(); i++) {
                    File file = new File(videos.get(selectedPositions.keyAt(i)).path);
                    String[] selectionArgs = {file.getAbsolutePath()};
                    context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                            MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);

                    if (file.exists()) {
                        context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                                MediaStore.Files.FileColumns.DATA + "=?", selectionArgs);
                    }
                }


                // Second pass walks backward so that removing index i does not shift indices still
                // to be checked; with {1, 3} selected it removes 3 and then 1.
                for (int i = videos.size() - 1; i > -1; i--) {
                    if (selectedPositions.get(i))
                        allVideos.remove(videos.remove(i));
                }

                // Rebinds every row before the mode ends and clears selectedPositions.
                notifyDataSetChanged();
                actionMode.finish();
            }
        }
    }

}
