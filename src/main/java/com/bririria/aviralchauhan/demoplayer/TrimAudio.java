/*
 * Lets the user cut a byte range out of an audio file given by path, then play the slice or save
 * it. onCreate loads the file's metadata and prepares mediaPlayer on the whole track. It also
 * reads the whole file into music and derives the byte rates min and sec from its length and
 * duration. The Play button turns the typed start and end times into byte offsets with those
 * rates, writes that slice to a cache temp file and plays it on mp. Save later writes the same
 * trimmedBytes under a name the user picks. If the playback service is running, either play
 * control pauses it, and onBackPressed resumes it.
 */
package com.bririria.aviralchauhan.demoplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class TrimAudio extends AppCompatActivity

{

/**
 * Start and end minutes and seconds typed by the user; an empty field counts as 0.
 */
EditText STARTMIN,ENDMIN,STARTSEC,ENDSEC;

TextView SongName,SongArtist, SeekStart, SeekEnd;


ImageView ImagePlay,TrimThumbnail;

Button PLAY,RESET,SAVE;

/**
 * mediaPlayer plays the whole source file; mp plays the trimmed slice from the cache temp file.
 */
MediaPlayer mediaPlayer,mp;

/**
 * Set when a play control paused the running playback service, so that leaving the screen resumes
 * it.
 */
boolean servicePlayer=false;

SeekBar seekBar;
    /**
     * Bytes per minute and bytes per second of audio, set in onCreate; they stay 0 if the file
     * could not be read.
     */
    int min,sec;
    /**
     * The temp file in the cache directory that holds the current slice, and the stream that wrote
     * it; a successful save deletes the file.
     */
    FileOutputStream fileoutputstream;
    File outputFile;
    /**
     * The last slice cut from music; Save writes exactly these bytes.
     */
    byte[] trimmedBytes;
    /**
     * Holds the whole source file; it starts empty, so a failed read leaves a zero-length array.
     */
    byte[] music = new byte[0];
    FileInputStream inputStream;



@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trim2);
        initUI();
        mediaPlayer = new MediaPlayer();
        mp = new MediaPlayer();


        Intent i = getIntent();
        // Path must be a readable file path, since it feeds the metadata retriever, the player and
        // a FileInputStream; Name is only displayed.
        String Path = i.getStringExtra("path");
        String Name = i.getStringExtra("Name");
        SongName.setText(Name);

        try {

            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(Path);

            String ARTIST = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

            if (ARTIST == null) {
                SongArtist.setText("<unknown>");
            } else {
                SongArtist.setText(ARTIST);
            }
            byte art[] = mediaMetadataRetriever.getEmbeddedPicture();
            if (art != null) {
                Bitmap songImage = BitmapFactory
                        .decodeByteArray(art, 0, art.length);

                TrimThumbnail.setImageBitmap(songImage);

            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.download);
                TrimThumbnail.setImageBitmap(bitmap);
            }

            mediaMetadataRetriever.release();
        } catch (RuntimeException | IOException c) {
            // A metadata failure only shows a toast; player setup below still runs.
            Toast.makeText(this, ""+c.toString(), Toast.LENGTH_SHORT).show();
        }

        try {

            mediaPlayer.reset();
            mediaPlayer.setDataSource(Path);
            mediaPlayer.prepare();

            int duration = mediaPlayer.getDuration();
            // Formats milliseconds as mm:ss with a trailing space; 200,000 ms gives 3 minutes and
            // 200 − 180 = 20 seconds, so "03:20 ".
            String a = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
            SeekEnd.setText(a);

            // Left open for the next block, which reads the file through it.
            inputStream = new FileInputStream(Path);


        } catch (Exception e) {
            e.printStackTrace();

        }
        //Read the audio file into a byte array
        try {
            music = new byte[inputStream.available()];


            // convertStreamToByteArray already closes the stream, so the close below is a second
            // close, which has no effect on a FileInputStream.
            music = convertStreamToByteArray(inputStream);
            //Close the Input Stream
            inputStream.close();

            int bytesPerMs;

            // Approximate number of bytes per minute and per second of audio
            bytesPerMs=music.length/mediaPlayer.getDuration();
            // bytesPerMs is bytes per millisecond by integer division. For example, 4,000,000
            // bytes over 200,000 ms gives 20, so min = 1,200,000 and sec = 20,000. Truncation makes
            // both rates slightly low when the ratio is not whole.
            min=bytesPerMs*60000;
            sec=bytesPerMs*1000;

            // A file the player could not prepare leaves inputStream null and the rates at 0.
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }

        // Toggles the whole track. Before that it pauses the service and the trimmed player, so
        // that only one sound plays.
        ImagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the service reports running, it is paused through its static transport
                // controls, and servicePlayer records this for onBackPressed.
                if (ServiceMethods.isServiceRunning(PlaybackService.class, TrimAudio.this)) {

                    PlaybackService.transportControls.pause();
                    servicePlayer = true;

                }

                if (mp.isPlaying()){
                    mp.pause();
                }

                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    ImagePlay.setImageResource(android.R.drawable.ic_media_play);

                } else {

                    ImagePlay.setImageResource(android.R.drawable.ic_media_pause);
                    mediaPlayer.start();
                    // Points the seek bar and time labels at the whole track.
                    setSeekBar("Imageview");


                }
            }
        });

        // Toggles the trimmed slice; it first pauses the whole track so that the two players never
        // play together.
        PLAY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ServiceMethods.isServiceRunning(PlaybackService.class, TrimAudio.this)) {

                    PlaybackService.transportControls.pause();
                    servicePlayer = true;

                }
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    ImagePlay.setImageResource(android.R.drawable.ic_media_play);
                }

                if (mp.isPlaying()){
                    mp.pause();
                    PLAY.setText("Play");
                }

                else {

                    // Each press while mp is stopped re-reads the time fields and cuts a new
                    // slice, so a changed range takes effect without pressing Reset.
                    convertBytesToFile(music);
                }
            }
        });
}

    /**
     * Cuts music between the typed start and end, writes the slice to a new cache temp file and
     * plays it on mp. Every call also binds the Save and Reset listeners again.
     */
    private void convertBytesToFile(byte[] music)
    {

        try {
            // A new temp file is created on each call, before the range is checked.
            outputFile = File.createTempFile("file",  "mp3",  getCacheDir());
            fileoutputstream =  new FileOutputStream(outputFile);

            String ENDMIN1= ENDMIN.getText().toString();
            String STARTMIN1 = STARTMIN.getText().toString();
            String STARTSEC1 = STARTSEC.getText().toString();
            String ENDSEC1 = ENDSEC.getText().toString();

            // Empty fields become "0" so that parseInt has a number to read; a seconds value over
            // 59 is accepted, so 0:90 counts the same as 1:30.
            if(STARTMIN1.length() == 0){
                STARTMIN1 = "0";
            }
            if(ENDMIN1.length() == 0){
                ENDMIN1 = "0";
            }
            if(STARTSEC1.length() == 0){
                STARTSEC1 = "0";
            }
            if(ENDSEC1.length() == 0){
                ENDSEC1 = "0";
            }

            // With min = 1,200,000 and sec = 20,000, a start of 0:30 gives 600,000 and an end of
            // 1:10 gives 1,200,000 + 200,000 = 1,400,000 bytes.
            int Start = (min*Integer.parseInt(STARTMIN1)) +  (sec*Integer.parseInt((STARTSEC1)));
            int END = (min*Integer.parseInt(ENDMIN1)) +  (sec*Integer.parseInt((ENDSEC1)));
            // bytesAfterEnd is the number of bytes left after END; a negative value means END lies
            // past the end of the file.
            int bytesAfterEnd = music.length-END;

            // Shows bytesAfterEnd to the user before the range is checked.
            Toast.makeText(this, ""+bytesAfterEnd, Toast.LENGTH_LONG).show();
            // An end past the file, or a start after the end, is refused.
            if(bytesAfterEnd<0 || Start>END){
                Toast.makeText(this, "PLEASE CHECK THE INPUT LENGTH",Toast.LENGTH_SHORT).show();
            }
            else {
                // music.length - bytesAfterEnd equals END, so this copies bytes from Start up to
                // END.
                trimmedBytes = Arrays.copyOfRange(music, Start, music.length - bytesAfterEnd);
                fileoutputstream.write(trimmedBytes);
                // The stream is closed before the file is reopened below, so the reader sees every
                // written byte.
                fileoutputstream.close();
                FileInputStream inputStream = new FileInputStream(outputFile);

                // reset returns mp to idle, so it can take a new data source after an earlier
                // slice.
                mp.reset();
                // mp reads the slice through the file descriptor of a fresh stream on the temp
                // file.
                mp.setDataSource(inputStream.getFD());
                mp.prepare();
                mp.start();
                PLAY.setText("Pause");
                //Try to get the Total time of Trim Audio
                int duration = mp.getDuration();
                String b = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                // Shows the length of the slice; setSeekBar below sets the same label again.
                SeekEnd.setText(b);

                //Calling the Method of Start and Set SeekBar
                setSeekBar("PlayButton");

            }

            //Dialog Box to Re-Write The File Name

            SAVE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Save and Reset respond only once Play has run this method. A refused range
                    // still binds them, because the binding sits outside the range check.
                    SaveDialogBox();

                }
            });

            // After reset, mp is not playing, so the next Play press builds and plays a fresh
            // slice.
            RESET.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {

                    // Clears the fields and resets the trimmed player; the last slice in
                    // trimmedBytes stays available for saving.
                    mp.pause();
                    mp.reset();
                    STARTMIN.getText().clear();
                    ENDMIN.getText().clear();
                    STARTSEC.getText().clear();
                    ENDSEC.getText().clear();

                }
            });

        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Reads the stream to its end in 10,240-byte chunks and returns every byte read; it closes the
     * stream it was given.
     */
    public static byte[] convertStreamToByteArray(InputStream is) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[10240];
        int i;
        // read returns -1 at end of stream, which ends the loop; each other result is the count to
        // copy from buff.
        while ((i = is.read(buff, 0, buff.length)) > 0) {
            baos.write(buff, 0, i);
        }

        is.close();
        return baos.toByteArray();
    }


    /**
     * Must run after setContentView(R.layout.trim2), because these ids are looked up in that
     * layout.
     */
    public void initUI()
    {
        STARTMIN = findViewById(R.id.startMin);
        ENDMIN = findViewById(R.id.endMin);

        STARTSEC = findViewById(R.id.startSec);
        ENDSEC = findViewById(R.id.endSec);

        SongName = findViewById(R.id.trimSongName);
        SongArtist = findViewById(R.id.trimArtist);

        SeekStart = findViewById(R.id.trimSeekStart);
        SeekEnd = findViewById(R.id.trimSeekEnd);
        ImagePlay = findViewById(R.id.imagePlay);
        PLAY = findViewById(R.id.trimPlay);

        RESET = findViewById(R.id.trimReset);
        SAVE = findViewById(R.id.trimSave);


        TrimThumbnail = findViewById(R.id.trimThumbnail);

        seekBar = findViewById(R.id.trimSeekBar);

    }

/**
 * Resumes the service if this screen paused it, then stops and resets whichever player is still
 * playing.
 */
@Override
public void onBackPressed() {
    super.onBackPressed();
    if (servicePlayer){
        PlaybackService.transportControls.play();
    }
    if (mp.isPlaying()){
        mp.pause();
        mp.reset();
    }
    if (mediaPlayer.isPlaying()){
        mediaPlayer.pause();
        mediaPlayer.reset();
    }
    finish();
}

    /**
     * Asks for a name and writes trimmedBytes to name.mp3 in an "NMP Cutter" folder at the root of
     * external storage.
     */
    public void SaveDialogBox()
    {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.dialogbox_trimsave, null);

        final Button SaveButton = view.findViewById(R.id.Save_Button);
        final Button CancelButton = view.findViewById(R.id.Cancel_Button);

        final TextInputEditText FileName = view.findViewById(R.id.Name_Text);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!FileName.getText().toString().isEmpty())
                {

                    String Name = FileName.getText().toString();

                    // mkdirs also creates any missing parent folders.
                    File folder = new File(Environment.getExternalStorageDirectory(), "NMP Cutter");
                    if (!folder.exists())
                    {
                        folder.mkdirs();
                    }

                    try {
                        String Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NMP Cutter";


                        final File mediaFile = new File(  Path, Name+".mp3");

                        // An existing file is not overwritten here: Replace only deletes it, and
                        // the user must press Save again to write.
                        if (mediaFile.exists()){

                            AlertDialog.Builder builder = new AlertDialog.Builder(TrimAudio.this);
                            builder.setTitle("NOTE!");
                            builder.setMessage("File Already Exist Please Change The Name");

                            builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
                            builder.setPositiveButton("Replace", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mediaFile.delete();
                                    Toast.makeText(TrimAudio.this, "Now, Try Again", Toast.LENGTH_SHORT).show();
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();

                        }


                        else{

                                // The file is known not to exist at this point, so createNewFile
                                // makes an empty file that the stream then fills.
                                mediaFile.createNewFile();

                                OutputStream os = new FileOutputStream(mediaFile);
                                os.write(trimmedBytes);
                                os.flush();
                                os.close();
                                // Once the bytes are written, the cache temp file is deleted and
                                // its stream closed.
                                outputFile.delete();
                                fileoutputstream.close();
                        }

                    }
                    catch (Exception e)
                    {
                        // Nothing was saved: the user is told, and a partly written file goes.
                        new File(folder, Name + ".mp3").delete();
                        Toast.makeText(TrimAudio.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
                    }

                }

                else
                {
                    Toast.makeText(TrimAudio.this, "Please enter Name", Toast.LENGTH_LONG).show();
                }
                // The name dialog closes after any Save press, whether it wrote the file, found a
                // clash or got no name.
                dialog.cancel();

            }
        });

        CancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.cancel();

            }
        });


    }


    /**
     * The player that the seek bar follows; it is only set when setSeekBar receives one of its two
     * tags.
     */
    MediaPlayer seekPlayer;
    /**
     * Created with the activity on the main thread, so the refresh runnable runs on the UI thread.
     */
    final Handler handler = new Handler();
    /**
     * Binds the shared seek bar and the time labels to one player and starts a refresh loop that
     * runs once a second.
     */
    public void setSeekBar(String TagFrom)
    {

        // TagFrom picks the player: "Imageview" follows the full track and "PlayButton" the
        // trimmed one. Any other value keeps the previous seekPlayer.
        if (TagFrom.equals("Imageview")){

            seekPlayer = mediaPlayer;

        }
        else if (TagFrom.equals("PlayButton")){
            seekPlayer = mp;

        }

        // The maximum is the duration in ms, so progress values and seekTo share the same unit.
        seekBar.setMax(seekPlayer.getDuration());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only a drag by the user seeks, and only while the player is playing; setProgress
                // in the refresh loop calls this with fromUser false.
                if(seekPlayer.isPlaying() && fromUser)
                {
                    seekPlayer.seekTo(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        int duration = seekPlayer.getDuration();
        String b = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        SeekEnd.setText(b);

        // Update the elapsed time and seek bar every second. Each call replaces the loop of the
        // previous one, and the loop ends with the screen.
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable()
        {
            @Override
            public void run() {


                // Reads seekPlayer on every tick, so after a switch of players the existing loop
                // follows the new one.
                int current = seekPlayer.getCurrentPosition();
                String a = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(current), TimeUnit.MILLISECONDS.toSeconds(current) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(current)));
                SeekStart.setText(a);

                seekBar.setProgress(current);
                if (!isDestroyed()) handler.postDelayed(this,1000);

            }
        });


    }



}
