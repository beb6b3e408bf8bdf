/*
 * Holds one song row: a cover bitmap, a name, an artist and a selection flag. The first three are
 * fixed by the constructor, and only the selection flag can change later.
 */
package com.bririria.aviralchauhan.demoplayer.ResourceFolders;

import android.graphics.Bitmap;

public class Model {
    private Bitmap bitmap;
    private String name,artist;

    /**
     * Every new model starts unselected until setSelected changes it.
     */
    private boolean isSelected = false;

    public Model(Bitmap bitmap, String name, String artist) {
        this.bitmap = bitmap;
        this.name = name;
        this.artist = artist;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getArtist() {
        return artist;
    }

    public String getName() {
        return name;
    }


    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }
    public boolean isSelected() {
        return isSelected;
    }
}
