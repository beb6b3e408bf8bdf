/*
 * Shows the song that PlaybackService holds in its static fields: title, artist, circular artwork
 * over a blurred copy used as the background, elapsed and total time, a seek bar and the transport
 * buttons. onCreate binds the views and starts a handler loop that calls working() every second
 * while the service runs. onResume posts a second loop on the same handler that also leaves for
 * MainLIst3 once the service stops, and onPause, onStop and onDestroy clear both loops. A
 * bottom-sheet NavigationView offers delete, rename, add-to and other actions that change the file
 * on disk and keep the index-aligned name and path lists in ListGetterSetter, ExtractService and
 * PlaybackService in step.
 */
package com.bririria.aviralchauhan.demoplayer.SongActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.bririria.aviralchauhan.demoplayer.PlaybackService;
import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractService;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class PLayedSongNew extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to the newest activity in onCreate, before super.onCreate, and handed out by
     * getInstance.
     */
    static PLayedSongNew instance;
    /**
     * Drives FunctionLayout as a bottom sheet: hidden after onCreate, half-expanded by the Menu
     * button.
     */
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Created in startHandler during onCreate; onResume posts onto it, so onCreate must have run
     * first.
     */
    Handler handler;
    LinearLayout parentLayout;

    //Bottom Navigation View
    NavigationView FunctionNavView;
    LinearLayout FunctionLayout;
    TextView FunctionName,FunctionArtist;
    ImageView FunctionThumbnail;
    /**
     * Set true after a rename, or after a delete that moves on to the next song; onBackPressed
     * then opens MainLIst3 through makeIntent.
     */
    boolean RnD=false;
    ImageButton Menu,Repeat,Back,Home,Play,Next,Video,Shuffle;
    TextView Name,Artist,Start,End;
    ImageView Thumbnail;
    /**
     * True from onStart or onResume until onPause, onStop, onDestroy, a back press or makeIntent
     * sets it false.
     */
    public static boolean active;
    /**
     * The blur runs on a reduced copy, for example a 500x400 artwork becomes 300x240 before
     * blurring.
     */
    private static final float BITMAP_SCALE = 0.6f;
    /**
     * Passed to ScriptIntrinsicBlur.setRadius, which accepts radii above 0 and up to 25.
     */
    private static final float BLUR_RADIUS = 10f;
    AdView mAdview;
    @Override
    protected void onResume() {
        super.onResume();
        active=true;
        // The runnable reposts itself, so it runs once a second until removeCallbacks clears the
        // handler; without the service it leaves the screen rather than waiting.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(ServiceMethods.isServiceRunning(PlaybackService.class,PLayedSongNew.this)){

                    working();
                }else {
                    makeIntent();
                }
                handler.postDelayed(this,1000);
            }
        });

        // The ad view is loaded again on every resume, not only in onCreate.
        ServiceMethods.Adview(this,mAdview);
    }



    @Override
    protected void onStart() {
        super.onStart();
        active=true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        active=false;
        // Stopping the loop here keeps working() from touching views and the media player while
        // the screen is not visible.
        removeCallbacks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active=false;
        removeCallbacks();
    }

    @Override
    protected void onPause() {
        super.onPause();

        active=false;
        removeCallbacks();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance=this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.played_song);

        mAdview=findViewById(R.id.playedSongAdview);
        ServiceMethods.Adview(this,mAdview);

        initUI();
        // FunctionLayout must already be bound by initUI, or BottomSheetBehavior.from has no view
        // to attach to.
        bottomSheetBehavior=BottomSheetBehavior.from(FunctionLayout);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // This loop only refreshes the screen; unlike the one posted in onResume it never calls
        // makeIntent.
        startHandler();

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; after a rename or delete, MainLIst3 is
        // started as well.
        super.onBackPressed();
        active=false;
        if (RnD)
        makeIntent();

        removeCallbacks();
    }

    /**
     * Opens MainLIst3 and finishes this activity, so the back stack does not return here.
     */
    public void makeIntent(){
        Intent intent=new Intent(this,MainLIst3.class);
        startActivity(intent);
        active=false;
        finish();


    }

    public void removeCallbacks(){
        // handler stays null until startHandler runs; removeCallbacksAndMessages(null) drops every
        // posted runnable, including both update loops.
        if (handler!=null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before working() or setListeners, which use these views; seekBar is declared
     * further down but bound here.
     */
    public void initUI(){

        FunctionNavView=findViewById(R.id.function_Navview);

        FunctionThumbnail=findViewById(R.id.function_thumbnail);
        FunctionName=findViewById(R.id.function_songName);
        FunctionArtist=findViewById(R.id.function_songArtist);
        FunctionLayout=findViewById(R.id.Playedfunction_layout);

        Menu=findViewById(R.id.played_menu);
        Home=findViewById(R.id.played_home);
        Video=findViewById(R.id.played_video);

        seekBar=findViewById(R.id.songSeekbar);
        Play=findViewById(R.id.songPlay);
        Next=findViewById(R.id.songNext);
        Back=findViewById(R.id.songBack);
        Repeat=findViewById(R.id.songRepeat);
        Shuffle=findViewById(R.id.songShuffle);

        Name=findViewById(R.id.nameText);
        Artist=findViewById(R.id.artistText);
        Start=findViewById(R.id.songstartTime);
        End=findViewById(R.id.songendTime);
        Thumbnail=findViewById(R.id.Songthumbnail);

        parentLayout=findViewById(R.id.parentLayout);

    }

    SeekBar seekBar;

    /**
     * Called once a second by both loops; every call redraws the artwork, recomputes the blur and
     * reinstalls all listeners from the service's current static state.
     */
    public void working(){

        Glide.with(this)
                .asBitmap()
                .load(PlaybackService.bitmap)
                .thumbnail(0.1f)
                .apply(RequestOptions.circleCropTransform()) //circular thumbnail
                .into(Thumbnail);

        // A new blurred background is built on every tick, which is why blur frees its native
        // objects straight away.
        Bitmap blurr = blur(this,PlaybackService.bitmap);
        parentLayout.setBackground(new BitmapDrawable(getResources(),blurr));

        // Reinstalling the listeners each tick also refreshes the play, repeat and shuffle icons
        // and the seek bar position.
        setListeners();
        Name.setText(PlaybackService.Title);
        Artist.setText(PlaybackService.Artist);

        int time=PlaybackService.mediaPlayer.getCurrentPosition();
        int duration=PlaybackService.mediaPlayer.getDuration();

        // Minutes are whole minutes and seconds are what remains: 125000 ms gives 2 minutes and
        // 125 - 120 = 5 seconds, shown as "02:05 " with a trailing space.
        String s=String.format("%02d:%02d ",
                TimeUnit.MILLISECONDS.toMinutes(time),
                TimeUnit.MILLISECONDS.toSeconds(time)-
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));

        String d=String.format("%02d:%02d ",
                TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration)-
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));


        Start.setText(s);
        End.setText(d);

        FunctionThumbnail.setImageBitmap(PlaybackService.bitmap);
        FunctionName.setText(PlaybackService.Title);
        FunctionArtist.setText(PlaybackService.Artist);

    }

    public static PLayedSongNew getInstance(){
        return instance;
    }

    /**
     * Scales the image by BITMAP_SCALE, blurs it with a RenderScript intrinsic into a bitmap of
     * the same reduced size and returns that bitmap; the input must not be null.
     */
    public static Bitmap blur(Context context,Bitmap image){

        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        // The false filter flag scales without bilinear filtering, which is enough since the
        // result is blurred anyway.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);

        // Serves as the output buffer for the blur, sized like the scaled input.
        Bitmap bitmap= Bitmap.createBitmap(inputBitmap);

        RenderScript renderScript = RenderScript.create(context);

        // The intrinsic works on pixels of four 8-bit channels, matching the element given here.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn= Allocation.createFromBitmap(renderScript,inputBitmap);
        Allocation tmpout=Allocation.createFromBitmap(renderScript,bitmap);
        blurScript.setRadius(BLUR_RADIUS);
        blurScript.setInput(tmpIn);
        // forEach writes the blurred pixels into tmpout, and copyTo moves them back into the Java
        // bitmap that is returned.
        blurScript.forEach(tmpout);

        tmpout.copyTo(bitmap);
        // This runs every second, so the native objects are freed at once, not left to the GC.
        tmpIn.destroy();
        tmpout.destroy();
        blurScript.destroy();
        renderScript.destroy();

        return bitmap;
    }



    /**
     * Runs on every tick, so each listener is replaced once a second; icons are resource ids the
     * service sets to match its state.
     */
    public void setListeners(){
        Play.setImageResource(PlaybackService.icon);
        Repeat.setImageResource(PlaybackService.repeatIcon);
        Shuffle.setImageResource(PlaybackService.shuffleIcon);
        Video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a search intent aimed only at the YouTube app package, with the song title
                // as the query.
                Intent in=new Intent(Intent.ACTION_SEARCH);
                in.setPackage("com.google.android.youtube");
                in.putExtra("query",PlaybackService.Title);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeIntent();
            }
        });
        Menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the Favourite item by exact string match between the current title and the
                // name column of every favourites row.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                ArrayList<String>names=new ArrayList<>();
                AppDatabaseAdapter databaseAdapter=new AppDatabaseAdapter(PLayedSongNew.this);
                Cursor cursor=databaseAdapter.showFavourite();
                // An empty cursor skips the loop, leaves names empty and so shows the item as
                // "Favourite".
                if (cursor.moveToFirst()){
                    do {
                        names.add(cursor.getString(cursor.getColumnIndex("name")));

                    }while (cursor.moveToNext());
                }
                MenuItem menuItem=FunctionNavView.getMenu().findItem(R.id.Favourite);
                if (names.contains(PlaybackService.Title)){
                    menuItem.setIcon(R.drawable.liked);
                    menuItem.setTitle("Unfavourite");

                }else {
                    menuItem.setIcon(R.drawable.like);
                    menuItem.setTitle("Favourite");

                }
                // Item taps in the sheet only reach onNavigationItemSelected once the menu has
                // been opened.
                FunctionNavView.setNavigationItemSelectedListener(PLayedSongNew.this);

            }
        });

        Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks the action from the player's real state, then sends it through the media
                // session controls rather than calling the player directly.
                if (PlaybackService.mediaPlayer.isPlaying()){
                    PlaybackService.transportControls.pause();

               }
                else {
                       PlaybackService.transportControls.play();

                }
            }
        });

        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackService.transportControls.skipToNext();
            }
        });
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PlaybackService.transportControls.skipToPrevious();
            }
        });
        Repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackService.transportControls.setRepeatMode(PlaybackService.position);
            }
        });

        Shuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaybackService.transportControls.setShuffleMode(PlaybackService.position);
            }
        });
        // Both values are in milliseconds and are reset on every tick, so the bar follows
        // playback.
        seekBar.setMax(PlaybackService.mediaPlayer.getDuration());
        seekBar.setProgress(PlaybackService.mediaPlayer.getCurrentPosition());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek, and only while playing; a drag made while paused is
                // ignored and the next tick moves the thumb back to the real position.
                if ((PlaybackService.mediaPlayer.isPlaying())&&fromUser){

                    PlaybackService.mediaPlayer.seekTo(progress);

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void startHandler(){
        handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(ServiceMethods.isServiceRunning(PlaybackService.class,PLayedSongNew.this)){

                    working();
                }

                handler.postDelayed(this,1000);
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id==R.id.Delete){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage("WARNING..!");
            // This call replaces the earlier message, so the dialog shows only the question.
            builder.setMessage("Are you sure you want to delete "+PlaybackService.Title);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The file is deleted first, then each index-aligned list drops the entry at
                    // the first index matching the title, keeping names, paths, bitmaps and song
                    // paths at the same positions.
                    File file=new File(PlaybackService.PATH);
                    file.delete();
                    ServiceMethods.onDelete(PlaybackService.Title,PLayedSongNew.this);

                    if (ListGetterSetter.getConvertedItemsList().contains(PlaybackService.Title)){
                        int index=ListGetterSetter.getConvertedItemsList().indexOf(PlaybackService.Title);
                        ListGetterSetter.getConvertedItemsList().remove(index);
                        ListGetterSetter.getPath().remove(index);
                        ExtractService.bitmaps.remove(index);
                        ExtractService.SongPath.remove(index);
                        if (ListGetterSetter.getRecentName().contains(PlaybackService.Title)){
                            int index2=ListGetterSetter.getRecentName().indexOf(PlaybackService.Title);
                            ListGetterSetter.getRecentName().remove(index2);
                            ListGetterSetter.getRecentPath().remove(index2);
                        }


                    }else if (ListGetterSetter.getSmallName().contains(PlaybackService.Title)){
                        int index1=ListGetterSetter.getSmallName().indexOf(PlaybackService.Title);
                        ListGetterSetter.getSmallPath().remove(index1);
                        ListGetterSetter.getSmallName().remove(index1);
                        if (ListGetterSetter.getRecentName().contains(PlaybackService.Title)){
                            int index2=ListGetterSetter.getRecentName().indexOf(PlaybackService.Title);
                            ListGetterSetter.getRecentName().remove(index2);
                            ListGetterSetter.getRecentPath().remove(index2);
                        }

                    }

                    // With one song left in the queue playback stops and MainLIst3 opens; the
                    // queue entry itself stays.
                    if (PlaybackService.path.size()==1){
                        PlaybackService.transportControls.stop();
                        Intent intent=new Intent(PLayedSongNew.this,MainLIst3.class);
                        startActivity(intent);

                    }else {

                        // Name and path are removed at the same position so the two queue lists
                        // stay aligned.
                        PlaybackService.path.remove(PlaybackService.position);
                        PlaybackService.name.remove(PlaybackService.position);
                        // So that skipToNext plays the song that followed the deleted one.
                        PlaybackService.currentRemoved();
                        PlaybackService.transportControls.skipToNext();

                        RnD=true;

                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog=builder.create();
            alertDialog.show();

        }
        if (id==R.id.Rename){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            LayoutInflater layoutInflater=LayoutInflater.from(this);
            View dialogView=layoutInflater.inflate(R.layout.rename_file,null);

            builder.setView(dialogView);

            final TextInputEditText newFileName=dialogView.findViewById(R.id.newFileName);
            Button save=dialogView.findViewById(R.id.saveNewName);
            Button Cancel=dialogView.findViewById(R.id.CancelDialog);

            File file=new File(PlaybackService.PATH);
            // Parent directory plus a slash, used as the literal separator in the split below.
            String dir=file.getParent()+"/";

            // Splitting the full path on its parent directory plus "/", taken literally, leaves the
            // file name at index 1. For "/music/a.mp3", index 1 holds "a.mp3".
            String[] path=PlaybackService.PATH.split(Pattern.quote(dir));
            String oldFileName=path[1];
            newFileName.setText(oldFileName);
            final AlertDialog renameDialog=builder.create();
            renameDialog.show();

            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RnD=true;
                    String nwName=newFileName.getText().toString();
                    // Any name holding ".mp3" is kept as typed: "track" becomes "track.mp3", while
                    // "a.mp3.bak" is left unchanged.
                    if (!nwName.contains(".mp3")){
                        nwName=nwName+".mp3";
                    }
                    File newFile;
                    File file=new File(PlaybackService.PATH);
                    // The slash is joined to the name first and then appended to the parent,
                    // giving "/music/track.mp3" for parent "/music".
                    String newFilePath=file.getParent()+"/".concat(nwName);
                    newFile=new File(newFilePath);



                    if (file.exists() && file.renameTo(newFile)){
                        Toast.makeText(PLayedSongNew.this, "successfully renamed", Toast.LENGTH_LONG).show();
                    } else {
                        // Nothing was renamed, so the lists keep the old name and path.
                        Toast.makeText(PLayedSongNew.this, "Rename failed", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Keeps the text before the first ".mp3", so "track.mp3" gives the title
                    // "track".
                    String newN=nwName.split("\\.mp3")[0];
                    // Every lookup below still searches by the old title, so PlaybackService.Title
                    // may only change after all of them, as it does further down.
                    ServiceMethods.onRename(PlaybackService.Title,newN,newFilePath,PLayedSongNew.this);
                    if (ListGetterSetter.getConvertedItemsList().contains(PlaybackService.Title)){
                        int index=ListGetterSetter.getConvertedItemsList().indexOf(PlaybackService.Title);
                        ListGetterSetter.getConvertedItemsList().set(index,newN);
                        ListGetterSetter.getPath().set(index,newFilePath);
                        ExtractService.SongPath.set(index,newFilePath);
                        if (ListGetterSetter.getRecentName().contains(PlaybackService.Title)){
                            int index2=ListGetterSetter.getRecentName().indexOf(PlaybackService.Title);
                            ListGetterSetter.getRecentName().set(index2,newN);
                            ListGetterSetter.getRecentPath().set(index2,newFilePath);
                        }

                    }else if (ListGetterSetter.getSmallName().contains(PlaybackService.Title)){
                        int index1=ListGetterSetter.getSmallName().indexOf(PlaybackService.Title);
                        ListGetterSetter.getSmallName().set(index1,newN);
                        ListGetterSetter.getSmallPath().set(index1,newFilePath);
                        if (ListGetterSetter.getRecentName().contains(PlaybackService.Title)){
                            int index2=ListGetterSetter.getRecentName().indexOf(PlaybackService.Title);
                            ListGetterSetter.getRecentName().set(index2,newN);
                            ListGetterSetter.getRecentPath().set(index2,newFilePath);
                        }
                    }
                    // The queue entry at the playing position gets the new path and name so later
                    // skips play the renamed file.
                    PlaybackService.path.set(PlaybackService.position,newFilePath);
                    PlaybackService.name.set(PlaybackService.position,newN);
                    // Receives the new name and the old title, which is still current at this
                    // point.
                    ServiceMethods.chckDatabaseRename(newN,PLayedSongNew.this,PlaybackService.Title);
                    PlaybackService.Title=newN;
                    RnD=true;
                    Name.setText(newN);
                    Toast.makeText(PLayedSongNew.this, ""+newN,
                            Toast.LENGTH_LONG).show();
                    // The dialog closes only after a successful rename; a failure returns earlier
                    // and leaves it open.
                    renameDialog.cancel();


                }
            });

            Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    renameDialog.cancel();

                }
            });
        } else if (id==R.id.AddTo){
            // Opens a dialog for the current title, using a new ActivityMethods each time.
            ActivityMethods activityMethods=new ActivityMethods();
            activityMethods.showDialogBox(this,PlaybackService.Title);
        }else {
            ActivityMethods activityMethods=new ActivityMethods();
            // Every other item, including Favourite, is handled by ActivityMethods with the
            // current file path and title.
            activityMethods.setListeners(item,this,PlaybackService.PATH,PlaybackService.Title);
        }

        return false;
    }

}
