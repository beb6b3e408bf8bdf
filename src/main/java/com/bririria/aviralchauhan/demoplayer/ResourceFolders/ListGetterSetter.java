/*
 * A static store for song lists shared between screens and services. Each field starts null and is
 * replaced as a whole by its setter. The store keeps the caller's list reference and returns it
 * from the getter without copying, so any change a caller makes to a list is seen by every other
 * reader. The extraction services read path, totalFolder, totalPaths and totalNames from here.
 */
package com.bririria.aviralchauhan.demoplayer.ResourceFolders;

import java.util.ArrayList;

public class ListGetterSetter {
    /**
     * Source list that ExtractService copies before extracting covers.
     */
    private static ArrayList<String> path;
    /**
     * Aligned by index with totalPaths: ExtractFolderData takes the name at each matching path's
     * position.
     */
    private static ArrayList<String> totalNames;
    private static ArrayList<String> totalPaths;
    private static ArrayList<String> totalArtist;
    /**
     * The small and recent groups each keep a path list, a name list and an artist list as
     * separate fields.
     */
    private static ArrayList<String> smallPath,smallName;
    private static ArrayList<String> recentPath,recentName;
    private static ArrayList<String> Artst;
    private static ArrayList<String> smallArtist;
    private static ArrayList<String> recentArtist;
    private static ArrayList<String> convertedItemsList;
    /**
     * Folder strings that ExtractFolderData matches as substrings of totalPaths; the order sets
     * the group indexes.
     */
    private static ArrayList<String> totalFolder;
    public static ArrayList<String> getPath() {
        // Returns null until setPath has been called.
        return path;
    }
    public static void setPath(ArrayList<String> path) {
        // The reference is stored as is, so the caller and this store share one list.
        ListGetterSetter.path = path;
    }

    public static ArrayList<String> getSmallPath() {
        return smallPath;
    }
    public static void setSmallPath(ArrayList<String> smallPath) {
        ListGetterSetter.smallPath = smallPath;
    }

    public static ArrayList<String> getRecentPath() {
        return recentPath;
    }
    public static void setRecentPath(ArrayList<String> recentPath) {
        ListGetterSetter.recentPath = recentPath;
    }

    public static ArrayList<String> getArtst() {
        return Artst;
    }
    public static void setArtst(ArrayList<String> artst) {
        Artst = artst;
    }
    public static ArrayList<String> getSmallArtist() {
        return smallArtist;
    }
    public static void setSmallArtist(ArrayList<String> smallArtist) {
        ListGetterSetter.smallArtist = smallArtist;
    }
    public static ArrayList<String> getRecentArtist() {
        return recentArtist;
    }
    public static void setRecentArtist(ArrayList<String> recentArtist) {
        ListGetterSetter.recentArtist = recentArtist;
    }
    public static ArrayList<String> getConvertedItemsList() {
        return convertedItemsList;
    }
    public static void setConvertedItemsList(ArrayList<String> convertedItemsList) {
        ListGetterSetter.convertedItemsList = convertedItemsList;
    }

    public static ArrayList<String> getSmallName() {
        return smallName;
    }
    public static void setSmallName(ArrayList<String> smallName) {
        ListGetterSetter.smallName = smallName;
    }

    public static ArrayList<String> getRecentName() {
        return recentName;
    }
    public static void setRecentName(ArrayList<String> recentName) {
        ListGetterSetter.recentName = recentName;
    }

    public static ArrayList<String> getTotalNames() {
        return totalNames;
    }

    public static void setTotalNames(ArrayList<String> totalNames) {
        ListGetterSetter.totalNames = totalNames;
    }

    public static ArrayList<String> getTotalPaths() {
        return totalPaths;
    }

    public static void setTotalPaths(ArrayList<String> totalPaths) {
        ListGetterSetter.totalPaths = totalPaths;
    }

    public static ArrayList<String> getTotalArtist() {
        return totalArtist;
    }

    public static void setTotalArtist(ArrayList<String> totalArtist) {
        ListGetterSetter.totalArtist = totalArtist;
    }

    public static ArrayList<String> getTotalFolder() {
        // The null and size checks in ExtractFolderData cover the case where no folders have been
        // set.
        return totalFolder;
    }

    public static void setTotalFolder(ArrayList<String> totalFolder) {
        ListGetterSetter.totalFolder = totalFolder;
    }
}
