/*
 * Lists the videos stored under the app's VEditor folder in a two-column grid and offers a
 * per-item popup to play, delete or share each one. onCreate binds the views, starts the banner
 * ad, sets up the grid and then calls loadVideos. loadVideos queries MediaStore, builds MediaItem
 * objects into videoList and attaches the adapter. showVideoMenu works on the list and position it
 * is given and changes that list when an item is deleted.
 */
package com.beldarex.videopro.Activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beldarex.videopro.Adapters.AdapterGridSingleLine;
import com.beldarex.videopro.R;
import com.beldarex.videopro.Utils.AdRequestHelper;
import com.beldarex.videopro.Utils.VideoThumbnails;
import com.beldarex.videopro.Utils.decoration.GridSpacingItemDecoration;
import com.beldarex.videopro.model.MediaItem;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends AppCompatActivity {

    @BindView(R.id.adViewGallery)
    AdView adView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
     private AdapterGridSingleLine adapter;
     @BindView(R.id.backGallery)
    ImageView imageViewBack;

    /**
     * Filled once by loadVideos. The adapter is built from this same list.
     */
    ArrayList<MediaItem> videoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        // The ad request carries an extras bundle from AdRequestHelper for the AdMob adapter.
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, AdRequestHelper.buildAdExtras(this))
                .build();
        adView.loadAd(adRequest);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The decoration's span count of 2 must match the two columns of the GridLayoutManager
        // above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, VideoThumbnails.dpToPx(this, 3), true));
        // Lets RecyclerView skip re-measuring itself when items are added or removed.
        recyclerView.setHasFixedSize(true);

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any exception from the query or cursor work is only printed. The screen then shows no
        // adapter and stays empty.
        try
        {
            loadVideos();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the calling thread and appends to videoList. A second call would add duplicates and
     * replace the adapter.
     */
    public void loadVideos() {

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Thumbnails.DATA};
        // Only videos saved under the app's output folder
        final String[] selectionArgs = {
                "%" + new File(Environment.getExternalStorageDirectory() + "/VEditor").getAbsolutePath() + "%"
        };

        final String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        // "like?" with the pattern "%<root>/VEditor%" matches any path containing that folder. For
        // example, <root>/VEditor/clip.mp4 matches and <root>/DCIM/a.mp4 does not. DATE_TAKEN DESC
        // puts the newest videos first.
        Cursor cursor = getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " like?", selectionArgs, sortOrder);
        int columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        // This reads the same DATA column as the video path, so each item's thumb path equals its
        // video path.
        int thumbnail = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        while (cursor.moveToNext()) {
            String videoPath = cursor.getString(columnIndexData);
            Uri videoFileUri = Uri.fromFile(new File(videoPath));
            String videoName = FilenameUtils.getBaseName(videoPath);

            MediaItem mediaItem = new MediaItem();
            mediaItem.setSelected(false);
            mediaItem.setUri(videoFileUri.toString());
            mediaItem.setThumbPath(cursor.getString(thumbnail));
            mediaItem.setPath(videoPath);
            mediaItem.setName(videoName);
            videoList.add(mediaItem);
        }
        cursor.close();
        adapter = new AdapterGridSingleLine(this, videoList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * position must be a valid index into videos. The listener reads videos.get(position) only
     * when an item is chosen, so the list must not shrink before then.
     */
    public void showVideoMenu(final int position,final ArrayList<MediaItem> videos, View view) {
        try
        {
            PopupMenu popupMenu = new PopupMenu(this,view);
            popupMenu.getMenuInflater().inflate(R.menu.menu,popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId()==R.id.play)
                    {
                        Intent intent = new Intent(GalleryActivity.this,VideoViewActivity.class);
                        intent.putExtra("uri",videos.get(position).getUri());
                        GalleryActivity.this.startActivity(intent);
                    }
                    else if (item.getItemId()==R.id.delete)
                    {

                        File file = new File(videos.get(position).getPath());
                        try {
                            // Deletes the MediaStore row whose DATA equals the absolute path.
                            // Success is reported even if no row matched, because the returned
                            // count is not checked.
                            GalleryActivity.this.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                            Toast.makeText(GalleryActivity.this, "Video deleted successfully", Toast.LENGTH_LONG).show();
                            // Removes the item from the passed list before notifying the adapter.
                            // The grid reflects the change only if this is the list the adapter
                            // shows.
                            videos.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyDataSetChanged();

                            // Asks the media scanner to recheck the path afterwards. The callback
                            // only logs the result.
                            MediaScannerConnection.scanFile(GalleryActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Log.d("TAG1", "Error:" + e.getMessage());

                        }
                    }
                    else if(item.getItemId()==R.id.remove)
                    {
                        // The menu item with id remove shares the video rather than removing it.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        File file = new File(videos.get(position).getPath());

                        // The authority string must match a FileProvider declared for the app. The
                        // file must also lie under one of its configured paths, otherwise
                        // getUriForFile throws and the outer catch only prints it.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GalleryActivity.this, "com.beldarex.videopro.provider", file));
                        startActivity(Intent.createChooser(share, "Share Video!"));

                    }
                    // Returning true marks every click as handled, including ids that match no
                    // branch.
                    return true;

                }
            });
            popupMenu.show();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
