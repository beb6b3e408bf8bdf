/*
 * Shows a mini player strip that mirrors the state of PlaybackService and forwards button and seek
 * presses to it. While the fragment is resumed, a handler loop refreshes the strip once a second
 * from the service's static fields. The strip is shown only when the service is running and its
 * player exists, and is hidden otherwise. Pressing the strip opens the full player screen for the
 * current song.
 */
package com.bririria.aviralchauhan.demoplayer.ResourceFolders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bririria.aviralchauhan.demoplayer.PlaybackService;
import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PLayedSongNew;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;

public class BottomPlayingFragment extends Fragment {
    /**
     * View references are filled by initUI during onCreateView, before onResume starts the polling
     * that uses them.
     */
    private ImageButton Back,Next,Play;
    private TextView SongName,SongArtist;
    private ImageView fragmentImage;
    private SeekBar seekBar;
    private LinearLayout FragmentLayout;
    /**
     * Set to the host activity on each onResume; used for the service check and for starting the
     * full player screen.
     */
    private Context ctx;
    /**
     * Owns the polling loop so that onPause can clear it.
     */
    private Handler Shandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false flag leaves attaching the inflated layout to the fragment manager.
        View view =  inflater.inflate(R.layout.frame_fragment, container, false);
        initUI(view);
       return view;
    }


    //polling the service state every second through a handler

    @Override
    public void onResume() {
        super.onResume();
        // The runnable reposts itself every 1000 ms, so checkService runs once a second on the
        // main thread. Every onResume creates a new handler and a new loop, and onPause ends it.
        Shandler = new Handler();
        // Captured before the first post, so checkService never sees a null context on its first
        // run.
        ctx = getActivity();
        Shandler.post(new Runnable() {
            public void run() {
                checkService();           //checking service and getting the data from service
                Shandler.postDelayed(this, 1000);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message, which ends the self-reposting
        // loop until the next onResume.
        Shandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only looks up views; listeners and contents are set later by checkService.
     */
    public void initUI(View view){
        FragmentLayout = view.findViewById(R.id.fragmentSongLayout);
        fragmentImage = view.findViewById(R.id.fragmentImageview);
        Back = view.findViewById(R.id.FragmentBack);
        Next = view.findViewById(R.id.FragmentNext);
        Play = view.findViewById(R.id.FragmentPlay);
        seekBar = view.findViewById(R.id.FragmentprogressBar);
        SongName = view.findViewById(R.id.fragmentName);
        SongArtist = view.findViewById(R.id.FragmentArtist);
    }

    /**
     * Runs on the main thread once a second and rewrites the whole strip each time, so any change
     * in the service shows up within about a second.
     */
    private void checkService() {
        // The service can already count as running before its onCreate has made the player.
        if (ServiceMethods.isServiceRunning(PlaybackService.class, ctx) && PlaybackService.mediaPlayer != null) {
            FragmentLayout.setVisibility(View.VISIBLE);
            // Reapplies the service's current icon on every poll, so it corrects the image set by
            // the click handler below.
            Play.setImageResource(PlaybackService.icon);
            // All listeners are set again on each poll; each new listener replaces the one from
            // the previous second.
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
            // Either branch leaves the icon change to the service and then shows
            // PlaybackService.icon as it stands right after the call; the next poll shows it
            // again.
            Play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(PlaybackService.mediaPlayer != null) {
                        if (PlaybackService.mediaPlayer.isPlaying()) {
                            PlaybackService.transportControls.pause();
                            Play.setImageDrawable(getResources().getDrawable(PlaybackService.icon));
                        } else {
                            PlaybackService.transportControls.play();
                            Play.setImageDrawable(getResources().getDrawable(PlaybackService.icon));
                        }
                    }else{
                        PlaybackService.transportControls.play();
                        Play.setImageDrawable(getResources().getDrawable(PlaybackService.icon));
                    }
                }
            });
            SongArtist.setText(PlaybackService.Artist);
            SongName.setText(PlaybackService.Title);
            fragmentImage.setImageBitmap(PlaybackService.bitmap);


            // Both values are in milliseconds. For example, a 240,000 ms song at 60,000 ms gives a
            // bar that is a quarter full.
            seekBar.setMax(PlaybackService.mediaPlayer.getDuration());
            // A programmatic setProgress reports fromUser as false, so this refresh does not
            // trigger a seek below.
            seekBar.setProgress(PlaybackService.mediaPlayer.getCurrentPosition());

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A drag moves playback only while the player is playing and only for user
                    // changes; while paused, the bar moves but the position stays, and the next
                    // poll snaps it back.
                    if(PlaybackService.mediaPlayer.isPlaying()) {
                        if (fromUser) {
                            PlaybackService.mediaPlayer.seekTo(progress);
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

            FragmentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the service's current key, name and path so the opened screen shows
                    // the song that is playing now.
                    Intent intent = new Intent(getActivity(), PLayedSongNew.class);
                    intent.putExtra("id", PlaybackService.playKey);
                    intent.putExtra("name", PlaybackService.name);
                    intent.putExtra("path", PlaybackService.path);
                    ctx.startActivity(intent);
                }
            });
        } else {
            // Hidden until the service plays again.
            FragmentLayout.setVisibility(View.GONE);
        }
    }

}
