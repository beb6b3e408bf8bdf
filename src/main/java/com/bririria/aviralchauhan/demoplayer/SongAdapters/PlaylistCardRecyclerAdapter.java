/*
 * Shows playlists as cards with a cover bitmap and a name; a tap opens PlaylistActivity for that
 * name and a long press offers delete or rename. coverImage and playlistNames are parallel lists
 * indexed by row. Both edits change the database through AppDatabaseAdapter, then change the
 * lists, save the name list with ActivityMethods.saveData and redraw every row.
 */
package com.bririria.aviralchauhan.demoplayer.SongAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.SongActivities.PlaylistActivity;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ActivityMethods;
import com.bririria.aviralchauhan.demoplayer.SongMethods.AppDatabaseAdapter;

import java.util.ArrayList;

public class PlaylistCardRecyclerAdapter extends RecyclerView.Adapter<PlaylistCardRecyclerAdapter.ItemViewHolder> {
    /**
     * Cover per row, parallel to playlistNames; its size sets the row count.
     */
    private ArrayList<Bitmap> coverImage;
    /**
     * Names per row; edited in place by delete and rename and then saved.
     */
    private ArrayList<String> playlistNames;
    private Context context;

    public PlaylistCardRecyclerAdapter(ArrayList<Bitmap> coverImage, ArrayList<String> playlistNames, Context context) {
        this.coverImage = coverImage;
        this.playlistNames = playlistNames;
        this.context = context;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_card_recycler,parent,false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder itemViewHolder, int i) {
        itemViewHolder.playlistName.setText(playlistNames.get(i));
        itemViewHolder.coverImage.setImageBitmap(coverImage.get(i));
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context, PlaylistActivity.class);
                // The position is read at click time rather than taken from i, so it matches the
                // current list after earlier deletions.
                intent.putExtra("playlistName",playlistNames.get(itemViewHolder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });

        itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Read once on long press and captured by both dialogs, so delete and rename act
                // on the row pressed.
                final int pos=itemViewHolder.getAdapterPosition();
                // The name is captured before any edit, so the database calls use the playlist's
                // current name.
                final String Playlist=playlistNames.get(pos);
                final AppDatabaseAdapter ADBA=new AppDatabaseAdapter(context);

                AlertDialog.Builder dialog=new AlertDialog.Builder(context);
                dialog.setTitle("MESSAGE");
                dialog.setMessage("Select the option from below..!");
                // DELETE opens a second confirmation dialog instead of deleting at once.
                dialog.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AlertDialog.Builder d=new AlertDialog.Builder(context);
                        d.setTitle("DELETE");
                        d.setMessage("This action will delete your selected playlist");
                        d.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                // The database row goes first, then the same index from both
                                // lists, so names and covers stay aligned before the names are
                                // saved.
                                ADBA.deletePlaylist(Playlist);
                                playlistNames.remove(pos);
                                coverImage.remove(pos);

                                ActivityMethods activityMethods=new ActivityMethods();
                                activityMethods.saveData(playlistNames,context);
                                PlaylistCardRecyclerAdapter.this.notifyDataSetChanged();

                            }
                        });
                        d.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int i) {
                                dialogInterface.cancel();
                            }
                        });

                        d.create().show();
                    }
                });
                // The negative button is RENAME; it reuses the create-playlist layout with its
                // button relabelled.
                dialog.setNegativeButton("RENAME", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
                        // Inflated with no parent, since the view is handed to the dialog through
                        // setView.
                        View v=LayoutInflater.from(context).inflate(R.layout.create_playlist_dialog,null);
                        dialog.setView(v);
                        // The dialog is kept in dia so the buttons below can close it.
                        final AlertDialog dia=dialog.create();
                        dia.show();

                        Button create=v.findViewById(R.id.create);
                        create.setText("Rename");
                        Button cancel=v.findViewById(R.id.cancel);

                        final TextInputEditText PlaylistName=v.findViewById(R.id.playlistName_text);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dia.cancel();
                            }
                        });
                        create.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String s=PlaylistName.getText().toString();
                                // The check is an exact, case-sensitive match against all names,
                                // including this playlist's own, so entering its current name
                                // shows the toast.
                                if (playlistNames.contains(s)){
                                    Toast.makeText(context,"Already Exist's",Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    // Only the name changes; the cover at pos is left as it is.
                                    ADBA.renamePlaylist(Playlist,s);
                                    playlistNames.set(pos,s);
                                    ActivityMethods activityMethods=new ActivityMethods();
                                    activityMethods.saveData(playlistNames,context);
                                    PlaylistCardRecyclerAdapter.this.notifyDataSetChanged();
                                    dia.dismiss();
                                }
                            }
                        });

                    }
                });

                dialog.create().show();

                // Consumed, so the tap that ends the long press does not open the playlist too.
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        // Row count comes from coverImage, so playlistNames needs at least as many entries.
        return coverImage.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        CardView cardView;
        ImageView coverImage;
        TextView playlistName;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView=itemView.findViewById(R.id.PlaylistCard);
            coverImage=itemView.findViewById(R.id.playlistCardImage);
            playlistName=itemView.findViewById(R.id.PlaylistNames);
        }
    }
}
