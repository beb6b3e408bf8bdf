/*
 * Shared helper logic for the player's screens: it routes navigation-drawer choices to screens or
 * dialogs, acts on a song's overflow-menu choice, manages playlist names, tints layouts from album
 * art, and keeps a bottom player bar in step with PlaybackService. Playlist names live in the
 * PlayListNames field. LoadData fills it from a Gson-encoded JSON list in SharedPreferences,
 * saveData writes it back, and showDialogBox calls LoadData before binding its list. The
 * sleep-timer dialog keeps its choice in static fields that outlive any one instance and are read
 * back when the dialog reopens. Favourites and playlist contents go through AppDatabaseAdapter
 * cursors.
 */
package com.bririria.aviralchauhan.demoplayer.SongMethods;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bririria.aviralchauhan.demoplayer.PlaybackService;
import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.BroadcastService;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.Model;
import com.bririria.aviralchauhan.demoplayer.SongActivities.All_Songs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FavouritesSongs;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FolderDistribution;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MostlyPlayed;
import com.bririria.aviralchauhan.demoplayer.SongActivities.New_Added;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PLayedSongNew;
import com.bririria.aviralchauhan.demoplayer.SongActivities.RecentPlay;
import com.bririria.aviralchauhan.demoplayer.SongActivities.SmallFiles;
import com.bririria.aviralchauhan.demoplayer.SongAdapters.NewAllSongAdapter;
import com.bririria.aviralchauhan.demoplayer.TrimAudio;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds per-instance state (checkPos, selectTime, PlayListNames) and static timer state, so
 * dialogs opened from one instance share its fields.
 */
public class ActivityMethods {

    /**
     * Handles a drawer item id. Each list screen is started with startActivity unless the context
     * already is that screen, in which case only an "Already Opened" toast appears. Folders always
     * starts a new FolderDistribution. Equilizer and Timer open dialogs or an external panel. Ids
     * not listed do nothing.
     */
    public void handleDrawerListeners(int id, final Context context) {

        if (id == R.id.NewlyPlayed) {

            if (context instanceof RecentPlay) {
                Toast.makeText(context, "Already Opened", Toast.LENGTH_SHORT).show();
            } else {

                Intent intent = new Intent(context, RecentPlay.class);

                context.startActivity(intent);

            }
        } else if (id == R.id.Folders) {

            Intent intent = new Intent(context, FolderDistribution.class);
            context.startActivity(intent);

        } else if (id == R.id.Equilizer) {

            // Looks for any app that shows an audio-effect panel. resolveActivity returns null
            // when none is installed, and the info dialog is shown instead. The cast needs context
            // to be an Activity; request code 111 comes back to that activity's onActivityResult.
            Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            Activity act = (Activity) context;

            if ((i.resolveActivity(context.getPackageManager())) != null) {

                act.startActivityForResult(i, 111);
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("Info");
                builder.setMessage("No equilizer found for your device");
                builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.cancel();

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            }

        } else if (id == R.id.AllSong) {

            if (context instanceof All_Songs) {

                Toast.makeText(context, "Already Opened", Toast.LENGTH_SHORT).show();
            } else {

                Intent intent = new Intent(context, All_Songs.class);
                context.startActivity(intent);
            }


        } else if (id == R.id.SmallFiles) {

            if (context instanceof SmallFiles) {
                Toast.makeText(context, "Already Opened", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, SmallFiles.class);
                context.startActivity(intent);
            }

        } else if (id == R.id.Favourite) {

            if (context instanceof FavouritesSongs) {

                Toast.makeText(context, "Already Opened", Toast.LENGTH_SHORT).show();
            } else {

                Intent intent = new Intent(context, FavouritesSongs.class);
                context.startActivity(intent);

            }

        } else if (id == R.id.RecentlyAdd) {

            if (context instanceof New_Added) {
                Toast.makeText(context, "Already Opened", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, New_Added.class);
                context.startActivity(intent);
            }
        } else if (id == R.id.MostPlayed) {

            if (context instanceof MostlyPlayed) {

                Toast.makeText(context, "Already Opened", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, MostlyPlayed.class);
                context.startActivity(intent);
            }
        } else if (id == R.id.Timer) {

            // The sleep-timer dialog starts with the slider disabled and the Set button hidden;
            // both become usable only while the switch is on.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);

            View dialogView = LayoutInflater.from(context).inflate(R.layout.timer_layout, null);

            Switch aSwitch = dialogView.findViewById(R.id.timerSwitch);
            RadioGroup rg = dialogView.findViewById(R.id.radioGroup);
            final TextView progressText = dialogView.findViewById(R.id.showProgress);
            final TextView TimerPosition = dialogView.findViewById(R.id.timerPosition);
            final SeekBar timerSeekbar = dialogView.findViewById(R.id.timerSeekbar);
            timerSeekbar.setEnabled(false);
            final Button cancel = dialogView.findViewById(R.id.cancelTimer);
            final Button setTimer = dialogView.findViewById(R.id.setTimer);
            setTimer.setVisibility(View.GONE);

            // While a track limit is active, the remaining count comes from PlaybackService.count
            // if that service is running, otherwise from the stored static trackCount.
            if (Settrack) {

                if (ServiceMethods.isServiceRunning(PlaybackService.class, context)) {

                    progressText.setText(PlaybackService.count + " tracks remaining");

                } else {

                    progressText.setText(trackCount + " tracks remaining");

                }
            }

            // A minute timer shows BroadcastService.remainTime only while that service runs.
            // Because the Set button clears the other flag, at most one of the two texts is set
            // through this dialog.
            if (setTime) {

                if (ServiceMethods.isServiceRunning(BroadcastService.class, context)) {

                    progressText.setText(BroadcastService.remainTime + " minutes remaining");

                }
            }

            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // The chosen radio id tells the slider and the Set button which mode applies.
                    // On a fresh instance checkPos is 0, which matches neither id, so slider moves
                    // change nothing and Set only closes the dialog.
                    checkPos = checkedId;

                    if (checkedId == R.id.timeRadio) {

                        // Minutes mode gives a slider range of 0 to 180, reset to 1 so a value
                        // exists without dragging. For example, choosing minutes and pressing Set
                        // at once starts BroadcastService with time 1.
                        timerSeekbar.setMax(180);
                        timerSeekbar.setProgress(1);
                        TimerPosition.setText(timerSeekbar.getProgress() + " Minutes");
                        selectTime = timerSeekbar.getProgress();

                    } else if (checkedId == R.id.trackRadio) {

                        // Tracks mode gives a range of 0 to 50, also reset to 1, so trackCount
                        // becomes 1 until the user drags.
                        timerSeekbar.setMax(50);
                        timerSeekbar.setProgress(1);
                        TimerPosition.setText(timerSeekbar.getProgress() + " Tracks");
                        trackCount = timerSeekbar.getProgress();

                    }

                }
            });

            timerSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // The setProgress calls made by the radio listener report fromUser as false,
                    // so they are ignored here.
                    if (fromUser) {

                        if (checkPos == R.id.timeRadio) {

                            TimerPosition.setText(progress + " Minutes");
                            // User drags set selectTime and trackCount; the radio listener
                            // sets them to the slider's reset value of 1.
                            selectTime = progress;

                        } else if (checkPos == R.id.trackRadio) {
                            TimerPosition.setText(progress + " Tracks");
                            trackCount = progress;

                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // The switch only enables input; turning it off hides Set but does not stop a
                    // timer that is already running.
                    if (b) {
                        timerSeekbar.setEnabled(true);
                        setTimer.setVisibility(View.VISIBLE);

                    } else {
                        timerSeekbar.setEnabled(false);
                        setTimer.setVisibility(View.GONE);

                    }
                }
            });


            dialog.setView(dialogView);
            // The dialog is created and shown before the button listeners are attached; both
            // listeners capture alertDialog so they can close it.
            final AlertDialog alertDialog = dialog.create();

            alertDialog.show();
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    alertDialog.cancel();

                }
            });

            setTimer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Minutes mode switches the flags to the time timer and starts
                    // BroadcastService with the chosen minutes in the "time" extra. Clearing
                    // Settrack makes a reopened dialog show minutes rather than tracks.
                    if (checkPos == R.id.timeRadio) {

                        Settrack = false;
                        setTime = true;
                        Intent timerservice = new Intent(context, BroadcastService.class);
                        timerservice.putExtra("time", selectTime);
                        context.startService(timerservice);

                    }
                    // This is a separate if rather than an else, but checkPos holds one id, so
                    // only one branch runs per press.
                    if (checkPos == R.id.trackRadio) {

                        setTime = false;

                        // Track mode clears the minute flag and stops BroadcastService, which
                        // ends its countdown. The track limit stays in the static trackCount.
                        context.stopService(new Intent(context, BroadcastService.class));

                        Settrack = true;

                    }
                    // The dialog closes whichever branch ran, including when no mode was picked.
                    alertDialog.cancel();
                }
            });
        }
    }

    /**
     * Holds the radio id last checked in the timer dialog; it persists on this instance between
     * dialog openings.
     */
    private int checkPos;
    /**
     * LoadData replaces this list object rather than filling it, so any adapter must be built
     * after LoadData to see the loaded names.
     */
    private ArrayList<String> PlayListNames = new ArrayList<>();

    /**
     * Zips three parallel lists into Model items by index. The loop length comes from songsName,
     * so bitmaps and songsPath need at least that many entries or get throws
     * IndexOutOfBoundsException; extra entries are ignored. Sizes 3, 3 and 3 yield three models,
     * each pairing element i of every list. An empty songsName gives an empty list.
     */
    public static List<Model> returnItem(ArrayList<Bitmap> bitmaps, ArrayList<String> songsName, ArrayList<String> songsPath) {

        List<Model> models = new ArrayList<>();

        for (int i = 0; i <= songsName.size() - 1; i++) {

            Bitmap bitmap = bitmaps.get(i);
            String songName = songsName.get(i);
            String songPath = songsPath.get(i);

            models.add(new Model(bitmap, songName, songPath));

        }
        return models;
    }

    /**
     * Minutes chosen in the timer dialog; unlike the fields below, it belongs to this instance.
     */
    private int selectTime = -2;
    /**
     * These are static so they are shared by every instance and screen: trackCount is the chosen
     * track limit, and setTime and Settrack record which timer mode the Set button last chose.
     */
    public static int trackCount;
    public static boolean setTime;
    public static boolean Settrack;

    /**
     * Acts on one song's overflow-menu choice. Every id gets its own if, so only the branch whose
     * id matches item.getItemId() runs, and ids not listed do nothing.
     */
    public void setListeners
            (MenuItem item, final Context context,
             final String songPath, final String songName) {

        int id = item.getItemId();

        if (id == R.id.Equalizer) {

            Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            Activity act = (Activity) context;

            if ((i.resolveActivity(context.getPackageManager())) != null) {

                act.startActivityForResult(i, 111);
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setIcon(R.mipmap.logo);
                builder.setTitle("Info");
                builder.setMessage("No equilizer found for your device");
                builder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.cancel();

                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        }
        // Reads every favourite name, then toggles: a name already present is deleted and the item
        // shows Favourite with the like icon; otherwise it is saved and shown as Unfavourite.
        // Matching is by song name, so songs sharing a name share one favourite state.
        if (id == R.id.Favourite) {

            final ArrayList<String> favouriteslist = new ArrayList<>();
            final AppDatabaseAdapter appDatabaseAdapter = new AppDatabaseAdapter(context);
            Cursor cursor = appDatabaseAdapter.showFavourite();

            // An empty cursor makes moveToFirst false, so the list stays empty and the song is
            // saved as a new favourite.
            if (cursor.moveToFirst()) {

                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    favouriteslist.add(name);

                } while (cursor.moveToNext());
            }
            // The cursor is closed before the delete or save is issued through the same adapter.
            cursor.close();
            if (favouriteslist.contains(songName)) {

                appDatabaseAdapter.deleteFavourite(context, songName);
                item.setTitle("Favourite");
                item.setIcon(R.drawable.like);

            } else {

                appDatabaseAdapter.saveFavourite(songName);
                item.setTitle("Unfavourite");
                item.setIcon(R.drawable.liked);

            }
        }

        if (id == R.id.Ringtone) {

            // On API 23 and later, writing system settings needs the user's grant. Without it, a
            // dialog offers to open this app's write-settings screen with request code 200, which
            // needs context to be an Activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(context.getApplicationContext())) {


                } else {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setMessage("NOTE..!");
                    alertDialog.setMessage("If you want to set " + songName + " as your ringtone give permission and try again");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                            Activity activity = (Activity) context;
                            activity.startActivityForResult(intent, 200);
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();

                        }
                    });
                    alertDialog.create().show();
                }
            }

            // This runs after the permission check whichever way it went. Any exception is caught
            // and dropped, so the "Ringtone Set" toast appears only when the call returns
            // normally.
            Uri UriSongName = Uri.parse(songPath);
            try {
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, UriSongName);
                Toast.makeText(context, "Ringtone Set", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }

        }
        // The extras keyed "path" and "Name" carry the song to TrimAudio.
        if (id == R.id.TrimAudio) {

            Intent intent = new Intent(context, TrimAudio.class);
            intent.putExtra("path", songPath);
            intent.putExtra("Name", songName);
            context.startActivity(intent);

        }
        // The search intent is limited to the YouTube app package, with the song name as the
        // query. If that package is not installed, startActivity throws ActivityNotFoundException.
        if (id == R.id.Video) {

            Intent searchInYoutube = new Intent(Intent.ACTION_SEARCH);
            searchInYoutube.setPackage("com.google.android.youtube");
            searchInYoutube.putExtra(SearchManager.QUERY, songName);
            searchInYoutube.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(searchInYoutube);

        }
        // setDataSource throws IllegalArgumentException for a path it cannot open. Each tag the
        // file lacks comes back null from extractMetadata and is shown as "Not Known".
        if (id == R.id.PlaybackInfo) {

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(songPath);

            String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            if (album == null) {
                album = "Not Known";
            }
            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (artist == null) {
                artist = "Not Known";
            }
            String composer = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);
            if (composer == null) {
                composer = "Not Known";
            }
            String track = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
            if (track == null) {
                track = "Not Known";
            }
            String year = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
            if (year == null) {
                year = "Not Known";
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            // The cast needs context to be an Activity to reach its layout inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View view = inflater.inflate(R.layout.info_view, null);
            alertDialog.setView(view);
            final AlertDialog dialog = alertDialog.create();

            ImageView close = view.findViewById(R.id.close_info);

            TextView title = view.findViewById(R.id.alertTitle);
            title.setText("TITLE: " + songName);

            TextView Album = view.findViewById(R.id.alertAlbum);
            Album.setText("ALBUM: " + album);

            TextView Artist = view.findViewById(R.id.alertArtist);
            Artist.setText("ARTIST: " + artist);

            TextView Composer = view.findViewById(R.id.alertComposer);
            Composer.setText("COMPOSER: " + composer);

            TextView Track = view.findViewById(R.id.alertTrack);
            Track.setText("TRACK: " + track);

            TextView Year = view.findViewById(R.id.alertYear);
            Year.setText("YEAR: " + year);

            TextView Path = view.findViewById(R.id.alertLocation);
            Path.setText("LOCATION: " + songPath);

            dialog.show();

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.cancel();
                }
            });

        }
        // FileProvider turns the file into a content Uri under the given authority; it throws
        // IllegalArgumentException if the file lies outside that provider's configured paths.
        // FLAG_GRANT_READ_URI_PERMISSION lets the app the user picks in the chooser read it.
        if (id == R.id.Share) {

            Uri path = FileProvider.getUriForFile(context, "com.bririria.sampleuser.demoplayer.provider",
                    new File(songPath).getAbsoluteFile());
            Intent Intentshare = new Intent(Intent.ACTION_SEND);
            Intentshare.putExtra(Intent.EXTRA_STREAM, path);
            Intentshare.setType("audio/*");
            Intentshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(Intentshare, "Share audio File"));
        }

    }

    /**
     * Shows the playlist dialog. Typing a name and pressing Create makes a new playlist and, when
     * a real song is passed, puts that song in it. Tapping an existing name adds the song to that
     * playlist.
     */
    public void showDialogBox(final Context activity, final String songName) {

        AlertDialog.Builder createDialog = new AlertDialog.Builder(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.create_playlist_dialog, null);

        createDialog.setView(view);

        final AlertDialog dialog = createDialog.create();
        dialog.show();

        Button create = view.findViewById(R.id.create);
        Button cancel = view.findViewById(R.id.cancel);
        final TextInputEditText PlaylistName = view.findViewById(R.id.playlistName_text);
        ListView playListdata = view.findViewById(R.id.playlist_List);

        // Must run before the adapter below is built, because LoadData swaps PlayListNames for a
        // new list.
        LoadData(activity);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
            }
        });

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The duplicate check is exact and case-sensitive, so "Rock" and "rock" can both
                // be created.
                String name = PlaylistName.getText().toString();

                if (PlayListNames.contains(name)) {

                    Toast.makeText(activity, "Already Exist's", Toast.LENGTH_SHORT).show();

                } else {

                    // The name is added in memory first, and then the whole list is rewritten to
                    // preferences as JSON.
                    PlayListNames.add(name);
                    saveData(PlayListNames, activity);

                    // "name" means the dialog was opened without a song to add
                    if (!songName.equals("name")) {
                        AppDatabaseAdapter appDatabaseAdapter = new AppDatabaseAdapter(activity);
                        appDatabaseAdapter.saveDataPlaylist(name, songName);
                    }

                    dialog.dismiss();
                }
            }
        });
        // The adapter wraps the same PlayListNames object, so the positions of tapped rows index
        // straight into it.
        playListdata.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, PlayListNames));

        if (!songName.equals("name")) {
            playListdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Tapping a row passes the name at that position to chckPlaylist, which adds
                    // the song unless the playlist already has it.
                    chckPlaylist(songName, PlayListNames.get(i), activity);
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Stores the list as one JSON string under the key "PlaylistNames", in a private preferences
     * file of the same name. apply writes in the background, so the in-memory list is the current
     * copy right after the call.
     */
    public void saveData(ArrayList<String> array, Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences
                ("PlaylistNames", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(array);
        editor.putString("PlaylistNames", json);

        editor.apply();

    }

    /**
     * Reads the JSON back with a TypeToken so Gson builds an ArrayList<String>. A missing key
     * yields null json, fromJson returns null, and an empty list is used instead. For example, a
     * stored ["Rock","Chill"] loads as a two-element list.
     */
    public ArrayList<String> LoadData(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("PlaylistNames", activity.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("PlaylistNames", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        PlayListNames = gson.fromJson(json, type);
        if (PlayListNames == null) {
            PlayListNames = new ArrayList<>();
        }
        return PlayListNames;
    }

    /**
     * Reads every SName row of selectedPlaylist, then saves the song only if that exact name is
     * absent; a duplicate just shows a toast.
     */
    public void chckPlaylist(String song, String selectedPlaylist, Context activity) {
        ArrayList<String> songs = new ArrayList<>();
        AppDatabaseAdapter appDatabaseAdapter = new AppDatabaseAdapter(activity);
        Cursor cursor = appDatabaseAdapter.showDataPlaylist(selectedPlaylist);
        if (cursor.moveToFirst()) {
            do {
                String songName = cursor.getString(cursor.getColumnIndex("SName"));
                songs.add(songName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (songs.contains(song)) {
            Toast.makeText(activity, "Alredy exist in same Playlist", Toast.LENGTH_SHORT).show();

        } else {
            appDatabaseAdapter.saveDataPlaylist(selectedPlaylist, song);
        }

        songs.clear();

    }

    /**
     * Generates the palette synchronously on the calling thread, so large bitmaps cost time on
     * whichever thread calls pallete.
     */
    private Palette createPaletteSync(Bitmap bitmap) {
        return Palette.from(bitmap).generate();
    }

    /**
     * Tints a screen from artwork: a top-to-bottom gradient runs from the dark muted swatch to the
     * light muted swatch, and the list gets the light colour flat. A missing swatch becomes 0 and
     * is then replaced, the dark one by black and the light one by white. The palette is generated
     * twice, once per swatch.
     */
    public void pallete(Bitmap bitmap, ConstraintLayout layout, RecyclerView recyclerView) {

        Palette.Swatch swatch = createPaletteSync(bitmap).getDarkMutedSwatch();
        Palette.Swatch swatch1 = createPaletteSync(bitmap).getLightMutedSwatch();
        int grad1, grad2;
        if (swatch != null) {
            grad1 = swatch.getRgb();
        } else {
            grad1 = 0;
        }
        if (swatch1 != null) {
            grad2 = swatch1.getRgb();
        } else {
            grad2 = 0;
        }
        if (grad1 == 0) {
            grad1 = Color.parseColor("#000000");
        }
        if (grad2 == 0) {
            grad2 = Color.parseColor("#ffffff");
        }


        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{grad1, grad2});
        recyclerView.setBackgroundColor(grad2);
        layout.setBackground(grad);

    }

    /**
     * When PlaybackService is running, refreshes the bottom bar from its static state: the artwork
     * background, the play/pause icon, the palette tint, the transport listeners, a tap that opens
     * PLayedSongNew, and the highlighted list row. Otherwise only the play icon is set, and
     * earlier listeners stay attached.
     */
    public void updateForService
            (final Context context, final NewAllSongAdapter allSongAdapter,
             final LinearLayout bottom1, TextView title, TextView artist,
             final ImageButton playPause, ImageButton next, ImageButton previous, ConstraintLayout layoutPallete, RecyclerView recyclerView) {

        if (ServiceMethods.isServiceRunning(PlaybackService.class, context)) {

            bottom1.setBackground(new BitmapDrawable(context.getResources(), PlaybackService.bitmap));
            playPause.setImageDrawable(context.getResources().getDrawable(PlaybackService.icon));
            pallete(PlaybackService.bitmap, layoutPallete, recyclerView);
            playPause.setImageDrawable(context.getResources().getDrawable(PlaybackService.icon));
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlaybackService.transportControls.skipToNext();
                }
            });
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlaybackService.transportControls.skipToPrevious();

                }
            });

            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The play or pause choice comes from the live mediaPlayer state at tap time,
                    // not from the icon shown.
                    if (PlaybackService.mediaPlayer.isPlaying()) {

                        PlaybackService.transportControls.pause();

                    } else {

                        PlaybackService.transportControls.play();

                    }

                }
            });

            bottom1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PLayedSongNew.class);
                    context.startActivity(intent);
                }
            });

            // row_index is static and shared by all NewAllSongAdapter instances. The full rebind
            // runs only when it differs from the service's current position.
            if (NewAllSongAdapter.row_index != PlaybackService.position) {

                NewAllSongAdapter.row_index = PlaybackService.position;
                allSongAdapter.notifyDataSetChanged();

            }

        } else {

            playPause.setImageDrawable(context.getResources().getDrawable(android.R.drawable.ic_media_play));

        }
    }

    /**
     * Returns artwork for a song. Files over 10000 bytes are checked for embedded art; smaller
     * files, and larger ones without a picture, get the bundled download drawable. A missing file
     * has length 0, so it takes the fallback without the retriever. A 5000-byte file likewise
     * skips it.
     */
    public Bitmap bitmap(String songPath, Context context) {

        File file = new File(songPath);

        Bitmap imgbitmap;
        if (file.length() > 10000) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(songPath);
            byte[] file_info = mediaMetadataRetriever.getEmbeddedPicture();
            if (file_info != null) {
                // decodeByteArray returns null when the bytes are not a decodable image, and that
                // null is returned as is.
                imgbitmap = BitmapFactory.decodeByteArray(file_info, 0, file_info.length, null);
            } else {
                imgbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.download);
            }

        } else {
            imgbitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.download);
        }
        return imgbitmap;

    }
}
