/*
 * Backs a search results list: each row shows a Model's name, artist and bitmap, and taps are
 * handed to a NewAllSongAdapter with the song's index in the full name list. models holds the
 * filtered rows and totalNames the full list, and fullPosition maps a row to its full-list index
 * by name. A row tap also clears the search EditText.
 */
package com.bririria.aviralchauhan.demoplayer.SongAdapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.Model;

import java.util.ArrayList;

public class SearchAdapter implements ListAdapter{

    private ArrayList<Model> models;
    private ArrayList<String> totalNames;
    private EditText editText;
    private Context context;
    private NewAllSongAdapter adapter;

    public SearchAdapter(ArrayList<Model> models,NewAllSongAdapter adapter,ArrayList<String> totalNames,EditText editText,Context context) {
        this.models=models;
        this.context=context;
        this.adapter=adapter;
        this.totalNames=totalNames;
        this.editText=editText;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the row index itself, boxed as an Integer, not the Model.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Row i's index in the full list. The rows follow the full list's order, so the n-th row with
     * a name is the n-th song with that name there; -1 if the name is absent.
     */
    private int fullPosition(int i) {
        String name = models.get(i).getName();
        // Example: rows [A, B, A] and full list [A, C, A, B]; for row 2 (A) one A lies above, so
        // the first A in the full list is skipped and index 2 is returned.
        int above = 0;
        for (int row = 0; row < i; row++) {
            if (models.get(row).getName().equals(name)) above++;
        }
        // Runs on each tap and scans both lists, so its cost grows with their sizes.
        for (int position = 0; position < totalNames.size(); position++) {
            if (totalNames.get(position).equals(name) && above-- == 0) return position;
        }
        return -1;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Model model=models.get(i);
        // A recycled row is reused as is; only a new one is inflated, with no parent.
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.recycler_ui_new,null);
        }
        // bind every time, recycled rows must show and act on the current model
        TextView nameText=view.findViewById(R.id.recyclerName);
        TextView artistText=view.findViewById(R.id.recyclerArtist);
        ImageView photo=view.findViewById(R.id.recycler_image);
        LinearLayout linearLayout=view.findViewById(R.id.menu_button);
        ImageButton menuImage=view.findViewById(R.id.recycler_menuImage);

        nameText.setText(model.getName());
        artistText.setText(model.getArtist());
        photo.setImageBitmap(model.getBitmap());

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search rows are numbered within the filtered list. The song's index in the full
                // list is recovered by name, counting the rows above that share it.
                int newPos=fullPosition(i);
                // The menu area and the menu icon both pass the model and its full-list index to
                // the same handler.
                adapter.MenuListener(model,newPos);
            }
        });
        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newPos=fullPosition(i);
                adapter.MenuListener(model,newPos);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position=fullPosition(i);
                // The click is reported with the full-list index, not the row index.
                adapter.click(position,model,view);

                //to clear search box cross button!!!
                editText.setText("");
            }
        });
        return view;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // All rows use the one recycler_ui_new layout.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }
}
