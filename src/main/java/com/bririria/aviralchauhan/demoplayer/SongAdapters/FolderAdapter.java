/*
 * Shows one row per folder with its name and song count, and turns taps on a row into actions on
 * that folder's songs. A tap copies the folder's song names and paths from ExtractFolderData's
 * per-folder lists into an Intent for FolderPlay, and a long press opens a popup to share or
 * delete those songs. The adapter's lists and the static lists in ExtractFolderData and
 * ListGetterSetter are shared state indexed by the same folder position, so a delete removes that
 * index from each list it touches before the rows are redrawn.
 */
package com.bririria.aviralchauhan.demoplayer.SongAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractFolderData;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.SongActivities.FolderPlay;
import com.bririria.aviralchauhan.demoplayer.SongActivities.MainLIst3;

import java.io.File;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ItemviewHolder> {
   /**
    * Row labels; its size sets the row count, so songCount and the ExtractFolderData lists need at
    * least as many entries.
    */
   private ArrayList<String> folderNames;
   private Context context;
   /**
    * Per-row song totals, parallel to folderNames; a count of 12 is shown as "(12)".
    */
   private ArrayList<Integer> songCount;

    public FolderAdapter(ArrayList<String> folderNames, ArrayList<Integer> songCount, Context context) {
        this.folderNames = folderNames;
        this.songCount=songCount;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(@NonNull ItemviewHolder holder, int position) {
        holder.nameText.setText(folderNames.get(position));
        holder.sizeText.setText("("+String.valueOf(songCount.get(position))+")");


        //For delete and share menu
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The popup is anchored to the pressed row and centred on it.
                PopupMenu menu=new PopupMenu(context,view, Gravity.CENTER);
                menu.getMenuInflater().inflate(R.menu.folder_menu,menu.getMenu());
                menu.show();

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int id=menuItem.getItemId();
                        if (id==R.id.folderShare){
                            // A new ArrayList is built from the folder's entry, so what is handed
                            // on is a separate list from the shared pathList entry.
                            ArrayList<String> newPaths=new ArrayList<>(ExtractFolderData.pathList.get(position));
                            onShare(newPaths);
                        }

                        else if (id==R.id.folderDelete){
                            ArrayList<String> newNames=new ArrayList<>(ExtractFolderData.nameList.get(position));
                            ArrayList<String> newPath=new ArrayList<>(ExtractFolderData.pathList.get(position));
                            onDeleteFolder(position,newNames,newPath);
                        }
                        // False reports the menu click as not consumed; the chosen action has
                        // already run above.
                        return false;
                    }
                });

                // Consumed, so the tap that ends the long press does not open the folder too.
                return true;
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index captured when this row was bound, used to pick this
                // folder's song lists.
                ArrayList<String> newNames=new ArrayList<>(ExtractFolderData.nameList.get(position));
                ArrayList<String> newPaths=new ArrayList<>(ExtractFolderData.pathList.get(position));

                Intent intent=new Intent(context, FolderPlay.class);
                // Both lists go in as Serializable ArrayList extras under the keys "names" and
                // "paths".
                intent.putExtra("names",newNames);
                intent.putExtra("paths",newPaths);
                context.startActivity(intent);

            }
        });

    }

    @NonNull
    @Override
    public ItemviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the row RecyclerView layout
        // params while leaving attaching to RecyclerView.
        View v= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.folder_recycler,parent,false);
        return new ItemviewHolder(v);
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    class ItemviewHolder extends RecyclerView.ViewHolder{
        TextView nameText,sizeText;
        private ItemviewHolder(View itemView) {
            super(itemView);
            nameText=itemView.findViewById(R.id.folderName);
            sizeText=itemView.findViewById(R.id.folderSize);
        }
    }


    //For delete
    private void onDeleteFolder(final int position,@NonNull ArrayList<String> songNames,@NonNull ArrayList<String> songPaths){
        AlertDialog.Builder dialog=new AlertDialog.Builder(context);
        dialog.setTitle("WARNING..!");
        // For a folder of 3 songs the message reads "Are you sure you want to delete (3) item's".
        dialog.setMessage("Are you sure you want to delete "+"("+songNames.size()+") item's");

        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //delete the file from storage
                for (String s : songPaths){
                    File file=new File(s);
                    if (file.exists()){
                        file.delete();
                    }
                }

                //delete the name from all the list's
                for (String s : songNames){
                    if (ListGetterSetter.getTotalNames().contains(s)){
                        int id=ListGetterSetter.getTotalNames().indexOf(s);
                        ListGetterSetter.getTotalNames().remove(id);
                        ListGetterSetter.getTotalPaths().remove(id);
                    }
                    if (ListGetterSetter.getConvertedItemsList().contains(s)){
                        int id=ListGetterSetter.getConvertedItemsList().indexOf(s);
                        ListGetterSetter.getConvertedItemsList().remove(id);
                        ListGetterSetter.getPath().remove(id);
                    }
                    if (ListGetterSetter.getRecentName().contains(s)){
                        int id=ListGetterSetter.getRecentName().indexOf(s);
                        // The index is taken before either removal, so removing the path first
                        // still hits the matching entry.
                        ListGetterSetter.getRecentPath().remove(id);
                        ListGetterSetter.getRecentName().remove(id);
                    }
                    if (ListGetterSetter.getSmallName().contains(s)){
                        int id=ListGetterSetter.getSmallName().indexOf(s);
                        ListGetterSetter.getSmallName().remove(id);
                        ListGetterSetter.getSmallPath().remove(id);
                    }
                }
                //delete the folder also from all the list section i.e; for view not storage
                ListGetterSetter.getTotalFolder().remove(position);
                // songCount holds Integers, but an int argument selects remove-by-index, so the
                // entry at position is dropped rather than a count equal to position.
                songCount.remove(position);
                ExtractFolderData.nameList.remove(position);
                ExtractFolderData.pathList.remove(position);

                //for list update: folderNames is the folder list above, so it is one shorter
                // now, and this row was the last one when position equals its new size.
                if (folderNames.size()==position){
                    Intent intent=new Intent(context, MainLIst3.class);
                    context.startActivity(intent);
                }
                else {
                    FolderAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // Cancel only closes the dialog; no file or list is touched.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog a=dialog.create();
        a.show();
    }

    //for share
    public void onShare(ArrayList<String> paths){
        ArrayList<Uri> uriValu=new ArrayList<>();
        for (String s:paths){
            File file = new File(s);
            Uri uri = FileProvider.getUriForFile(context, "com.bririria.sampleauthor.demoplayer.provider",file.getAbsoluteFile());
            uriValu.add(uri);
        }

        Intent intent=new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_STREAM,uriValu);
        intent.setType("audio/*");
        // Grants the receiving app read access to the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent,"Share audio File"));
    }
}
