/*
 * Helpers that build lists from audio file paths. filterPath maps paths through the two
 * ListGetterSetter lists into FilterPath. ExtractMedia decodes embedded cover art, scaled to a
 * view size, into MEDIACOVER, and ExtractArtist returns artist names. Every call to filterPath or
 * ExtractMedia replaces its static list.
 */
package com.bririria.aviralchauhan.demoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class methods {
    public static ArrayList<Bitmap> MEDIACOVER;
    public static ArrayList<String> FilterPath;


    /**
     * Removes duplicates from path1 in place, then for each path it finds in getConvertedItemsList
     * adds the getPath entry at the same index to FilterPath. Paths not found there are skipped.
     */
    public void filterPath(ArrayList<String> path1){

        try{
            // The caller's list is changed: the duplicates go, and the order becomes that of the
            // HashSet, not the input.
            Set<String> playlistsette = new HashSet<String>(path1);
            path1.clear();
            path1.addAll(playlistsette);}
        catch (Exception e){}

        FilterPath = new ArrayList<String>();
        for ( String path : path1){
            if(ListGetterSetter.getConvertedItemsList().contains(path)){
                // indexOf returns the first match, so repeated entries in getConvertedItemsList
                // always map to the first one.
                int i = ListGetterSetter.getConvertedItemsList().indexOf(path);
                String x = ListGetterSetter.getPath().get(i);
                FilterPath.add(x);
            }

        }
    }

    /**
     * Adds one scaled bitmap per readable file to MEDIACOVER. A file that fails to open or parse
     * adds nothing, so MEDIACOVER can then be shorter than path and its indexes shift.
     */
    public void ExtractMedia(ArrayList<String> path, Context c, int imageViewWidth, int imageViewHeight) {

        MEDIACOVER = new ArrayList<Bitmap>();

        for (String mf : path) {

            try (FileInputStream in = new FileInputStream(mf)) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                // The retriever reads through the descriptor, and try-with-resources closes the
                // stream after the metadata is read.
                mmr.setDataSource(in.getFD());
                Bitmap songImage;
                byte[] data = mmr.getEmbeddedPicture();

                if (data != null) {
                    songImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // The bitmap is scaled to exactly the given width and height, without keeping
                    // its aspect ratio.
                    songImage = Bitmap.createScaledBitmap(songImage, imageViewWidth, imageViewHeight, true);
                    MEDIACOVER.add(songImage);

                } else {

                   // Files without embedded art get the bundled default image instead, scaled the
                   // same way.
                   songImage = BitmapFactory.decodeResource(c.getResources(), R.drawable.download);
                    songImage = Bitmap.createScaledBitmap(songImage, imageViewWidth, imageViewHeight, true);
                    MEDIACOVER.add(songImage);
                }
                mmr.release();
            } catch (RuntimeException e) {
                e.printStackTrace();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses one retriever for every file and releases it once at the end. A file that fails adds
     * no entry, so the result can be shorter than pathh.
     */
    public static ArrayList<String> ExtractArtist(ArrayList<String> pathh) {
        MediaMetadataRetriever mmrr = new MediaMetadataRetriever();
        String artistName;
        ArrayList<String> Artist = new ArrayList<>();
        for (String song : pathh) {

            try (FileInputStream in = new FileInputStream(song)) {

                mmrr.setDataSource(in.getFD());
                artistName =
                        mmrr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // A missing artist tag is stored as "<unknown>".
                if (artistName == null) {
                    Artist.add("<unknown>");
                } else {
                    Artist.add(artistName);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }
        try { mmrr.release(); } catch (IOException e) { e.printStackTrace(); }
        return Artist;
    }

}
