/*
 * Binds a list of song rows to a RecyclerView and sends each row's actions to the hosting screen,
 * which is checked against eight song-list activities. A tap passes the position to the host's
 * onClicked and moves the playing highlight. A long press turns on the host's selection mode and
 * the static LONG flag, and after that taps toggle a row's highlight instead. The menu button
 * fills and opens a side drawer for one song and stores its row in listenerPosition, so
 * onNavigationItemSelected can favourite the song, add it to or remove it from a playlist, rename
 * it or delete it. models and paths are kept parallel by index, and renames and deletions are also
 * written into the shared lists in ListGetterSetter, ExtractService and PlaybackService.
 */
package com.bririria.aviralchauhan.demoplayer.SongAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.bririria.aviralchauhan.demoplayer.PlaybackService;
import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractService;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.Model;
import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FavouritesSongs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FolderPlay;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MostlyPlayed;
import com.bririria.aviralchauhan.demoplayer.SongActivities.New_Added;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PlaylistActivity;
import com.bririria.aviralchauhan.demoplayer.SongActivities.RecentPlay;
import com.bririria.aviralchauhan.demoplayer.SongActivities.SmallFiles;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The adapter is itself the drawer's item listener. setNavigationViewListner registers it each
 * time a row's menu opens, so the adapter that opened the drawer last receives the item clicks.
 */
public class NewAllSongAdapter extends RecyclerView.Adapter<NewAllSongAdapter.ItemViewHolder> implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Rows shown, one per song. paths holds each row's file path at the same index, so every
     * removal or replacement in this class is done on both lists.
     */
    private List<Model> models;
    private Context context;
    private ArrayList<String> paths;
    /**
     * Parallel selection lists: the name at index k pairs with the row position at index k.
     * AddSelected toggles a pair, onSelectAll fills them and EmptyList clears both; onShare and
     * onDelete read the positions.
     */
    private ArrayList<String> selectedName = new ArrayList<>();
    private ArrayList<Integer> selectedPosition = new ArrayList<>();
    /**
     * Static, so every adapter instance shares it. A row is drawn as playing only when its
     * position matches this value and the adapter's playKey equals PlaybackService.playKey.
     */
    public static int row_index = -1;
    /**
     * Row whose drawer menu is open. It stays -2 until MenuListener sets it, and every drawer
     * action reads it to pick the song.
     */
    private int listenerPosition = -2;
    /**
     * Set to true after a successful rename; this class never sets it back to false.
     */
    public static boolean rename = false;
    /**
     * Identifies the list this adapter shows. It is compared with PlaybackService.playKey, so the
     * playing highlight appears only in the list whose key matches the service's.
     */
    private String playKey;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    /**
     * Holds the result of the drawer Delete action's file.delete call.
     */
    private boolean success;
    /**
     * Name of the playlist shown when the host is PlaylistActivity. It is used to remove one song
     * from that playlist or to delete the playlist.
     */
    private String playlistName;
    /**
     * Set to true by deleteData; nothing in this class resets it.
     */
    public static boolean delete;
    /**
     * Set by the first long press in any instance. While it is true, taps toggle selection through
     * chckContext and do not move row_index. Nothing in this class clears it.
     */
    public static boolean LONG;

    /**
     * The lists are stored by reference, so every removal or set made here also changes the
     * caller's lists.
     */
    public NewAllSongAdapter(List<Model> models, Context context, ArrayList<String> paths, String playKey, NavigationView navigationView, DrawerLayout drawer, String playlistName) {
        this.models = models;
        this.context = context;
        this.paths = paths;
        this.playKey = playKey;
        this.drawer = drawer;
        this.navigationView = navigationView;
        this.playlistName = playlistName;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_ui_new, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Listeners are created on each bind and capture this model and position, so a tap reports
        // the row as it was when last bound.
        final Model model = models.get(position);
        holder.songName.setText(models.get(position).getName());
        holder.songArtist.setText(models.get(position).getArtist());
        holder.thumbnail.setImageBitmap(models.get(position).getBitmap());
        // The menu area and the three-dot image both open the same drawer for this row.
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuListener(model, position);
            }
        });
        holder.moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuListener(model, position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(position, model, holder.itemView);
            }
        });
        // Views are reused between rows, so the selection colour is reset from the model's own
        // flag on every bind.
        holder.itemView.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
        // The host enters selection mode first, then this row's flag and colour are flipped in
        // place without a rebind. Returning true consumes the event, so no tap follows the long
        // press.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                getInstanLong(position);
                model.setSelected(!model.isSelected());
                holder.itemView.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
                return true;
            }
        });

        // Example: with row_index 3 and a playKey equal to the service's, row 3 gets the rounded
        // background and the played icon. Every other row, and every row in a list with another
        // key, gets the transparent background.
        if (row_index == position && playKey.equals(PlaybackService.playKey)) {
            Log.d("strRecycler", playKey);
            Log.d("strService", PlaybackService.playKey);
            holder.view.setBackgroundResource(R.drawable.round_corners);
            holder.PLAY.setImageDrawable(context.getResources().getDrawable(R.drawable.recyclerplayed));

        } else {
            holder.view.setBackgroundResource(android.R.color.transparent);
            holder.PLAY.setImageDrawable(context.getResources().getDrawable(R.drawable.recpl));

        }

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Holds one row's views, looked up once per inflated layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout view;
        private TextView songName, songArtist;
        private ImageView thumbnail;
        private ImageButton PLAY, moreImage;
        private LinearLayout menuButton;

        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView.findViewById(R.id.recycler_layout);
            songName = itemView.findViewById(R.id.recyclerName);
            songArtist = itemView.findViewById(R.id.recyclerArtist);
            thumbnail = itemView.findViewById(R.id.recycler_image);
            menuButton = itemView.findViewById(R.id.menu_button);
            PLAY = itemView.findViewById(R.id.recpl);
            moreImage = itemView.findViewById(R.id.recycler_menuImage);

        }
    }

    /**
     * Removes a song by name from the shared lists and then from this adapter; the file on disk is
     * not touched here. indexOf finds the name in a key list, and the lists parallel to it lose
     * the same index. For example, ConvertedItemsList, Path, ExtractService.bitmaps and SongPath
     * are all cut at one index. A name found in ConvertedItemsList is not looked for in SmallName.
     * The recent lists are only checked inside one of those two branches.
     */
    private void deleteData(int listenerPosition) {


        delete = true;
        // The name is read before any list is changed, because it is the key for every lookup
        // below.
        String recOldName = models.get(listenerPosition).getName();
        ServiceMethods.onDelete(recOldName, context);
        // Only the first entry with this name is removed, since indexOf returns the first match.
        if (ListGetterSetter.getTotalNames().contains(recOldName)) {
            int valPos = ListGetterSetter.getTotalNames().indexOf(recOldName);
            ListGetterSetter.getTotalPaths().remove(valPos);
            ListGetterSetter.getTotalNames().remove(valPos);
        }
        if (ListGetterSetter.getConvertedItemsList().contains(recOldName)) {
            int valPos = ListGetterSetter.getConvertedItemsList().indexOf(recOldName);

            ListGetterSetter.getConvertedItemsList().remove(valPos);
            ListGetterSetter.getPath().remove(valPos);
            ExtractService.bitmaps.remove(valPos);
            ExtractService.SongPath.remove(valPos);
            if (ListGetterSetter.getRecentName().contains(recOldName)) {
                int valPos1 = ListGetterSetter.getRecentName().indexOf(recOldName);
                ListGetterSetter.getRecentName().remove(valPos1);
                ListGetterSetter.getRecentPath().remove(valPos1);
            }
        } else if (ListGetterSetter.getSmallName().contains(recOldName)) {
            int valPos = ListGetterSetter.getSmallName().indexOf(recOldName);
            ListGetterSetter.getSmallPath().remove(valPos);
            ListGetterSetter.getSmallName().remove(valPos);
            if (ListGetterSetter.getRecentName().contains(recOldName)) {
                int valPos1 = ListGetterSetter.getRecentName().indexOf(recOldName);
                ListGetterSetter.getRecentName().remove(valPos1);
                ListGetterSetter.getRecentPath().remove(valPos1);
            }
        }

        // If this was the last row, the screen would be empty. In that case the app goes back to
        // MainLIst3 and closes this activity. The context must be an AppCompatActivity for the
        // cast to work.
        // paths loses the same row, so it stays parallel to models.
        paths.remove(listenerPosition);
        if (models.size() == 1) {
            models.remove(listenerPosition);
            Intent intent = new Intent(context, MainLIst3.class);
            context.startActivity(intent);
            ((AppCompatActivity) context).finish();
        } else {
            models.remove(listenerPosition);
            notifyDataSetChanged();
        }


    }

    /**
     * Passes the tap position to whichever host activity owns the context. Outside selection mode,
     * row_index takes the position and the whole list is rebound, so the old playing row loses its
     * highlight and the new one gains it.
     */
    private void getInstaTap(int position) {

        if (context instanceof All_Songs)
            ((All_Songs) context).onClicked(position);
        if (context instanceof RecentPlay)
            ((RecentPlay) context).onClicked(position);
        if (context instanceof MostlyPlayed)
            ((MostlyPlayed) context).onClicked(position);
        if (context instanceof FavouritesSongs)
            ((FavouritesSongs) context).onClicked(position);
        if (context instanceof SmallFiles)
            ((SmallFiles) context).onClicked(position);
        if (context instanceof New_Added)
            ((New_Added) context).onClicked(position);
        if (context instanceof PlaylistActivity)
            ((PlaylistActivity) context).onClicked(position);
        if (context instanceof FolderPlay)
            ((FolderPlay) context).onClicked(position);

        if (!LONG) {
            row_index = position;

            NewAllSongAdapter.this.notifyDataSetChanged();

        }

    }

    /**
     * Sets the host's selectionMode flag before calling onClicked, so the host handles this call as
     * the start of selection mode.
     */
    private void getInstanLong(int position) {

        if (context instanceof All_Songs) {
            ((All_Songs) context).selectionMode = true;
            ((All_Songs) context).onClicked(position);
        }
        if (context instanceof RecentPlay) {
            ((RecentPlay) context).selectionMode = true;
            ((RecentPlay) context).onClicked(position);
        }
        if (context instanceof MostlyPlayed) {
            ((MostlyPlayed) context).selectionMode = true;
            ((MostlyPlayed) context).onClicked(position);
        }
        if (context instanceof FavouritesSongs) {
            ((FavouritesSongs) context).selectionMode = true;
            ((FavouritesSongs) context).onClicked(position);
        }
        if (context instanceof SmallFiles) {
            ((SmallFiles) context).selectionMode = true;
            ((SmallFiles) context).onClicked(position);
        }
        if (context instanceof New_Added) {
            ((New_Added) context).selectionMode = true;
            ((New_Added) context).onClicked(position);
        }
        if (context instanceof PlaylistActivity) {
            ((PlaylistActivity) context).selectionMode = true;
            ((PlaylistActivity) context).onClicked(position);
        }
        if (context instanceof FolderPlay) {
            ((FolderPlay) context).selectionMode = true;
            ((FolderPlay) context).onClicked(position);
        }
        // From here on, click sends taps to chckContext instead of moving row_index.
        LONG = true;

    }

    /**
     * Toggles a row's selected flag and colour only while the host's selectionMode is on. If the
     * host has left selection mode, a tap changes nothing here. The colour is set on the view
     * directly and matches what onBindViewHolder draws from the flag.
     */
    private void chckContext(View view, Model model) {
        if (context instanceof All_Songs) {
            if (((All_Songs) context).selectionMode) {
                model.setSelected(!model.isSelected());
                view.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
            }
        }
        if (context instanceof FavouritesSongs) {
            if (((FavouritesSongs) context).selectionMode) {
                model.setSelected(!model.isSelected());
                view.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
            }
        }
        if (context instanceof FolderPlay) {
            if (((FolderPlay) context).selectionMode) {
                model.setSelected(!model.isSelected());
                view.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
            }
        }
        if (context instanceof MostlyPlayed) {
            if (((MostlyPlayed) context).selectionMode) {
                model.setSelected(!model.isSelected());
                view.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
            }
        }
        if (context instanceof New_Added) {
            if (((New_Added) context).selectionMode) {
                model.setSelected(!model.isSelected());
                view.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
            }
        }
        if (context instanceof RecentPlay) {
            if (((RecentPlay) context).selectionMode) {
                model.setSelected(!model.isSelected());
                view.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
            }
        }
        if (context instanceof SmallFiles) {
            if (((SmallFiles) context).selectionMode) {
                model.setSelected(!model.isSelected());
                view.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
            }
        }
        if (context instanceof PlaylistActivity) {
            if (((PlaylistActivity) context).selectionMode) {
                model.setSelected(!model.isSelected());
                view.setBackgroundColor(model.isSelected() ? Color.MAGENTA : Color.TRANSPARENT);
            }
        }
    }

    /**
     * Toggles one row in the selection lists, keyed by name: the first call for a name adds it
     * with its position, and the next call removes that pair. For example, positions 2, then 5,
     * then 2 leave the names holding only row 5's name and the positions holding [5].
     */
    public void AddSelected(int position) {
        if (selectedName.contains(models.get(position).getName())) {
            int pos = selectedName.indexOf(models.get(position).getName());
            selectedName.remove(pos);
            selectedPosition.remove(pos);
        } else {
            selectedName.add(models.get(position).getName());
            selectedPosition.add(position);
        }
    }

    /**
     * Clears every row's flag and both selection lists and rebinds, so all highlights disappear.
     */
    public void EmptyList() {
        for (Model model : models) {
            model.setSelected(false);
            NewAllSongAdapter.this.notifyDataSetChanged();
        }
        selectedName.clear();
        selectedPosition.clear();
    }

    /**
     * Works as a toggle. When the number of selected names equals the row count, everything is
     * cleared. Otherwise every row is flagged, and each name not yet chosen is added with its
     * position.
     */
    public void onSelectAll() {
        String name;
        if (selectedName.size() == models.size()) {
            EmptyList();
        } else {
            for (Model model : models) {
                name = model.getName();
                model.setSelected(true);
                NewAllSongAdapter.this.notifyDataSetChanged();
                int position = models.indexOf(model);
                if (!selectedName.contains(name)) {
                    selectedName.add(name);
                    selectedPosition.add(position);

                }


            }
        }
    }

    /**
     * Builds a content URI through the FileProvider for each selected row's path and offers them
     * all in one ACTION_SEND_MULTIPLE chooser. The read-permission flag lets the receiving app
     * open those URIs. The selection is cleared once the chooser has started.
     */
    public void onShare() {

        String songPath;
        File songFile;
        ArrayList<Uri> uris = new ArrayList<>();
        for (int pos : selectedPosition) {
            songPath = paths.get(pos);
            songFile = new File(songPath);
            // FileProvider.getUriForFile throws unless this authority matches a provider declared
            // in the app's manifest and the file lies under one of its configured paths.
            Uri shareUri = FileProvider.getUriForFile(context, "com.bririria.example.demoplayer.provider", songFile.getAbsoluteFile());
            uris.add(shareUri);
        }
        Intent mIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        mIntent.putExtra(Intent.EXTRA_STREAM, uris);
        mIntent.setType("audio/*");
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(mIntent, "Share audio File"));
        EmptyList();

    }

    /**
     * Asks for confirmation, then deletes each selected row's file and entries. A row whose file
     * no longer exists is skipped and stays in the list.
     */
    public void onDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("WARNING..!");
        builder.setMessage("Are you sure you want to delete (" + selectedPosition.size() + ") item's");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // From the highest position down, so that each removal leaves the positions still
                // to be deleted in place; deleteData removes the row.
                Collections.sort(selectedPosition, Collections.reverseOrder());
                for (int pos : selectedPosition) {
                    File file = new File(paths.get(pos));

                    // deleteData runs before the file is removed, and it reads the song's name
                    // from models at pos.
                    if (file.exists()) {
                        deleteData(pos);
                        file.delete();
                    }

                }
                // When every path was deleted, nothing is left to show, so the app returns to the
                // main list.
                if (paths.isEmpty()) {
                    Intent intent = new Intent(context, MainLIst3.class);
                    context.startActivity(intent);

                } else {
                    notifyDataSetChanged();
                }
                // The selection is cleared in both branches, since the stored positions no longer
                // match the remaining rows.
                EmptyList();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Replaces any earlier listener on the drawer with this adapter.
     */
    private void setNavigationViewListner() {
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every branch below acts on listenerPosition, which MenuListener set before the drawer
        // opened.
        int i = item.getItemId();
        // On the favourites screen, the first item removes the song from favourites. paths and
        // models lose the same index to stay parallel. The other items work as on every screen.
        if (context instanceof FavouritesSongs && i == R.id.Favourite) {
            AppDatabaseAdapter appDatabaseAdapter = new AppDatabaseAdapter(context);

            // Removing the last favourite would leave the screen empty, so the app goes back to
            // the main list.
            if (paths.size() == 1) {
                appDatabaseAdapter.deleteFavourite(context, models.get(listenerPosition).getName());
                paths.remove(listenerPosition);
                models.remove(listenerPosition);
                Intent intent = new Intent(context, MainLIst3.class);
                context.startActivity(intent);
            } else {
                appDatabaseAdapter.deleteFavourite(context, models.get(listenerPosition).getName());
                paths.remove(listenerPosition);
                models.remove(listenerPosition);
                NewAllSongAdapter.this.notifyDataSetChanged();
            }
        } else if (i == R.id.AddTo) {


            if (context instanceof PlaylistActivity) {
                AppDatabaseAdapter appDatabaseAdapter = new AppDatabaseAdapter(context);
                // Removing the last song deletes the whole playlist: its database entry and its
                // name in the list saved through ActivityMethods. Then the main list is started
                // and this screen is closed.
                if (models.size() == 1) {


                    appDatabaseAdapter.deletePlaylist(playlistName);
                    ActivityMethods methods = new ActivityMethods();
                    ArrayList<String> playListName = methods.LoadData(context);
                    playListName.remove(playlistName);
                    methods.saveData(playListName, context);
                    Intent intent = new Intent(context, MainLIst3.class);
                    context.startActivity(intent);
                    paths.remove(listenerPosition);
                    models.remove(listenerPosition);
                    ((PlaylistActivity) context).finish();
                } else {
                    appDatabaseAdapter.deleteDataPlaylist(playlistName, models.get(listenerPosition).getName());
                    models.remove(listenerPosition);
                    paths.remove(listenerPosition);

                    NewAllSongAdapter.this.notifyDataSetChanged();

                }
            } else {
                ActivityMethods activityMethods = new ActivityMethods();
                activityMethods.showDialogBox(context, models.get(listenerPosition).getName());
            }


        } else if (i == R.id.Delete) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage("WARNING..!");
            builder.setMessage("Are you sure you want to delete " + models.get(listenerPosition).getName());
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    File file = new File(paths.get(listenerPosition));
                    success = file.delete();
                    // The queue lives in PlaybackService's static fields, so it is only touched
                    // while the service runs. If this song is the one playing, playback moves on
                    // before its queue entry is removed.
                    if (ServiceMethods.isServiceRunning(PlaybackService.class, context)) {
                        if (PlaybackService.Title.equals(models.get(listenerPosition).getName())) {
                            PlaybackService.transportControls.skipToNext();


                        }
                        // The queue entry is found by name, since the queue may come from another
                        // list than this one's rows.
                        if (PlaybackService.name.contains(models.get(listenerPosition).getName())) {
                            int pos = PlaybackService.name.indexOf(models.get(listenerPosition).getName());
                            PlaybackService.name.remove(pos);
                            PlaybackService.path.remove(pos);
                            // An entry before the current song moves it down by one. For the current
                            // song itself, skipToNext is to reach the song that followed it.
                            if (pos < PlaybackService.position) PlaybackService.position--;
                            else if (pos == PlaybackService.position && !PlaybackService.path.isEmpty()) PlaybackService.currentRemoved();
                        }
                    }
                    // deleteData drops the song from the shared lists and from this adapter
                    // whatever file.delete returned, and it returns to the main list if this was
                    // the last row.
                    deleteData(listenerPosition);


                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            if (success) Toast.makeText(context, "deleted", Toast.LENGTH_SHORT).show();
        } else if (i == R.id.Rename) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.rename_file, null);
            builder.setView(view);
            final TextInputEditText NewName = view.findViewById(R.id.newFileName);
            Button saveNewName = view.findViewById(R.id.saveNewName);
            Button CancelNewName = view.findViewById(R.id.CancelDialog);

            // Split the full path on its parent directory to get the bare file name
            String oldPath = new File(paths.get(listenerPosition)).getParent() + "/";
            // split takes a regular expression, so the parent is quoted to match literally. For
            // "/music/a.mp3" the parent gives "/music/", and the split returns ["", "a.mp3"]. So
            // index 1 holds the file name.
            String[] newNames = paths.get(listenerPosition).split(Pattern.quote(oldPath));
            String finalName = newNames[1];
            NewName.setText(finalName);
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
            saveNewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String str = NewName.getText().toString();
                    // A name without ".mp3" gets it added, so "song" becomes "song.mp3". A name
                    // that already contains ".mp3" anywhere is kept as typed.
                    if (!str.contains(".mp3")) str += ".mp3";
                    File sdCard = new File(paths.get(listenerPosition));
                    // The renamed file stays in the same directory: parent, then "/", then the new
                    // name.
                    String file1 = sdCard.getParent() + "/".concat(str);
                    File to = new File(file1);
                    if (sdCard.exists() && sdCard.renameTo(to)) {
                        paths.set(listenerPosition, file1);
                        Toast.makeText(context, "successfully renamed", Toast.LENGTH_SHORT).show();
                    } else {
                        // Nothing was renamed, so the lists keep the old name and path.
                        Toast.makeText(context, "Rename failed", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // split uses a regex, so the dot is escaped. Index 0 is the text before the
                    // first match, so "song.mp3" gives "song".
                    String songName = str.split("\\.mp3")[0];
                    // Every lookup below uses the old name still held in models, which is replaced
                    // only near the end. If models.set ran earlier, these lookups would miss.
                    ServiceMethods.onRename(models.get(listenerPosition).getName(), songName, file1, context);
                    if (ListGetterSetter.getTotalNames().contains(models.get(listenerPosition).getName())) {
                        int valPos = ListGetterSetter.getTotalNames().indexOf(models.get(listenerPosition).getName());
                        ListGetterSetter.getTotalPaths().set(valPos, file1);
                        ListGetterSetter.getTotalNames().set(valPos, songName);
                    }
                    if (ListGetterSetter.getConvertedItemsList().contains(models.get(listenerPosition).getName())) {
                        int valPos = ListGetterSetter.getConvertedItemsList().indexOf(models.get(listenerPosition).getName());
                        ListGetterSetter.getConvertedItemsList().set(valPos, songName);
                        ListGetterSetter.getPath().set(valPos, file1);
                        ExtractService.SongPath.set(valPos, file1);
                        if (ListGetterSetter.getRecentName().contains(models.get(listenerPosition).getName())) {
                            int valPos1 = ListGetterSetter.getRecentName().indexOf(models.get(listenerPosition).getName());
                            ListGetterSetter.getRecentName().set(valPos1, songName);
                            ListGetterSetter.getRecentPath().set(valPos1, file1);
                        }
                    } else if (ListGetterSetter.getSmallName().contains(models.get(listenerPosition).getName())) {
                        int valPos = ListGetterSetter.getSmallName().indexOf(models.get(listenerPosition).getName());
                        ListGetterSetter.getSmallName().set(valPos, songName);
                        ListGetterSetter.getSmallPath().set(valPos, file1);
                        if (ListGetterSetter.getRecentName().contains(models.get(listenerPosition).getName())) {
                            int valPos1 = ListGetterSetter.getRecentName().indexOf(models.get(listenerPosition).getName());
                            ListGetterSetter.getRecentName().set(valPos1, songName);
                            ListGetterSetter.getRecentPath().set(valPos1, file1);
                        }
                    }

                    if (ServiceMethods.isServiceRunning(PlaybackService.class, context)) {
                        if (PlaybackService.name.contains(models.get(listenerPosition).getName())) {
                            int pos = PlaybackService.name.indexOf(models.get(listenerPosition).getName());
                            PlaybackService.name.set(pos, songName);
                            PlaybackService.path.set(pos, file1);
                        }
                    }
                    ServiceMethods.chckDatabaseRename(songName, context, models.get(listenerPosition).getName());


                    // Built from the old row's bitmap and artist with the new name, so only the
                    // title changes on screen.
                    Model updateModel = new Model(models.get(listenerPosition).getBitmap(), songName, models.get(listenerPosition).getArtist());

                    models.set(listenerPosition, updateModel);
                    NewAllSongAdapter.this.notifyDataSetChanged();

                    rename = true;
                    dialog.cancel();
                }
            });
            CancelNewName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

        } else {
            // Any other item, including Favourite outside the favourites screen, goes to
            // ActivityMethods.setListeners with this row's path and name.
            ActivityMethods methods = new ActivityMethods();
            methods.setListeners(item, context, paths.get(listenerPosition), models.get(listenerPosition).getName());
        }
        // The drawer closes after every item, including those that only opened a dialog.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Prepares the side drawer for one row and opens it. The menu is cleared and inflated again
     * each time, so titles changed for another row or screen start fresh from the menu resource.
     * Favourite names from the database decide whether the first item reads Favourite or
     * Unfavourite. The header shows the song's bitmap, name and artist.
     */
    public void MenuListener(final Model model, final int listenerPosition) {
        ArrayList<String> strings = new ArrayList<>();
        AppDatabaseAdapter appDatabaseAdapter = new AppDatabaseAdapter(context);
        Cursor cursor = appDatabaseAdapter.showFavourite();
        // An empty cursor leaves the names list empty, so the song shows "Favourite".
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                strings.add(name);
            } while (cursor.moveToNext());
        }
        navigationView.getMenu().clear();
        navigationView.inflateMenu(R.menu.recycler_menu);
        if (context instanceof PlaylistActivity) {
            // Items are addressed by their order in R.menu.recycler_menu, so reordering that menu
            // changes which item is retitled.
            MenuItem menuItem = navigationView.getMenu().getItem(1);
            menuItem.setIcon(android.R.drawable.ic_menu_delete);
            menuItem.setTitle("Remove From Playlist");
        }
        View headerView = navigationView.getHeaderView(0);
        headerView.setBackgroundResource(R.drawable.side_nav_recycler);
        ImageView imageView = headerView.findViewById(R.id.drawerImageview);
        TextView songName = headerView.findViewById(R.id.drawerNametv);
        TextView artist = headerView.findViewById(R.id.drawerArtisttv);
        imageView.setImageBitmap(model.getBitmap());
        songName.setText(model.getName());
        artist.setText(model.getArtist());

        // Stored before the drawer opens, so onNavigationItemSelected acts on this row.
        this.listenerPosition = listenerPosition;


        setNavigationViewListner();
        if (strings.contains(model.getName())) {
            MenuItem item = navigationView.getMenu().getItem(0);
            item.setIcon(R.drawable.liked);
            item.setTitle("Unfavourite");
        } else {
            MenuItem item = navigationView.getMenu().getItem(0);
            item.setIcon(R.drawable.like);
            item.setTitle("Favourite");
        }
        drawer.openDrawer(Gravity.LEFT);

    }

    /**
     * getInstaTap runs first, so the host always hears about the tap. Once LONG is set, the tap
     * also toggles this row's selection through chckContext.
     */
    public void click(int position, Model model, View itemView) {
        getInstaTap(position);

        if (LONG) {
            chckContext(itemView, model);

        }
    }
}
