/*
 * A splash screen that scans storage for audio files, then hands the results to MainLIst3. With
 * storage permission granted and ExtractService not running, Filtering fetches the files in the
 * background. dataFilter then splits them into folder, recent, small and large lists, publishes
 * them through ListGetterSetter, and starts ExtractService. If the service is already running, the
 * scan is skipped and MainLIst3 opens directly. A denied permission shows a toast and asks again.
 */
package com.bririria.aviralchauhan.demoplayer.SongActivities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bririria.aviralchauhan.demoplayer.R;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ExtractService;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.ListGetterSetter;
import com.bririria.aviralchauhan.demoplayer.ResourceFolders.Permission;
import com.bririria.aviralchauhan.demoplayer.SongMethods.ServiceMethods;
import com.bririria.aviralchauhan.demoplayer.filter_Storages;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, so the last scan result outlives this activity after it finishes.
     */
    static ArrayList<File> TotalFiles;
    public ArrayList<String> convertedItemsList;
    public ArrayList<String> path;
    public ArrayList<String> recentPath;
    public ArrayList<String> smallPath;
    public ArrayList<String> smallName;
    public ArrayList<String> recentName;
    public ArrayList<String> Artst;
    public ArrayList<String> smallArtist;
    public ArrayList<String> recentArtist;
    public ArrayList<String> totalFolder;
    public ArrayList<String> totalPaths;
    public ArrayList<String> totalNames;
    public ArrayList<String> totalArtist;
    /**
     * Passed to the permission request and matched in onRequestPermissionsResult to recognise its
     * answer.
     */
    private int STORAGE_PERMISSION_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = this.getWindow();
// lay the window out over the whole screen with a translucent navigation bar
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        TextView textView = findViewById(R.id.lines);
        Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade);
        textView.startAnimation(animation);

            // Either branch ends by opening MainLIst3 and finishing: the scan branch after its
            // background task completes, and elseService at once.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (!ServiceMethods.isServiceRunning(ExtractService.class, MainActivity.this)) {
                    Filtering filtering = new Filtering();
                    filtering.execute();
                }else {
                    elseService();
                }
            } else {
                Permission.requestStoragePermission(MainActivity.this, STORAGE_PERMISSION_CODE);
            }

    }

    /**
     * Expects the filter_Storages lists TSongs, TPath and TArtist to be index-aligned with
     * ListofFiles, because every group below reads them at a file's index.
     */
    public void dataFilter(ArrayList<File> ListofFiles) {
        final Handler handler = new Handler();
        // Re-posts itself every 300 ms to keep restarting the fade on the waiting text, until the
        // screen finishes right after this scan.
        handler.post(new Runnable() {

            public void run() {
                TextView txt = findViewById(R.id.lines);
                ConstraintLayout layout = findViewById(R.id.main_activity);
                layout.setBackgroundColor(Color.parseColor("#000000"));
                txt.setText("Please Wait....");
                Animation startAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade);
                txt.startAnimation(startAnimation);
                if (!isFinishing()) handler.postDelayed(this, 300);
            }
        });

        path = new ArrayList<>();
        smallPath = new ArrayList<>();
        recentPath = new ArrayList<>();
        smallName = new ArrayList<>();
        convertedItemsList = new ArrayList<>();
        recentName = new ArrayList<>();
        Artst = new ArrayList<>();
        smallArtist = new ArrayList<>();
        recentArtist = new ArrayList<>();

        totalFolder = new ArrayList<>();
        totalPaths = new ArrayList<>();
        totalNames = new ArrayList<>();
        totalArtist = new ArrayList<>();

        for (int n = 0; n < ListofFiles.size(); n++) {
            // Takes the parent directory's name. requireNonNull throws if a file has no parent.
            totalFolder.add(Objects.requireNonNull(ListofFiles.get(n).getParentFile()).getName());
        }

        // These fields take the lists from filter_Storages, replacing the empty lists made above,
        // and are published unchanged.
        totalNames = filter_Storages.TSongs;
        ListGetterSetter.setTotalNames(totalNames);
        totalPaths = filter_Storages.TPath;
        ListGetterSetter.setTotalPaths(totalPaths);
        totalArtist = filter_Storages.TArtist;
        ListGetterSetter.setTotalArtist(totalArtist);

        // A HashSet removes duplicate folder names but does not keep their order. After that, at
        // most one "audios" entry can exist, and it is removed.
        HashSet<String> nHashSet = new HashSet<>();
        nHashSet.addAll(totalFolder);
        totalFolder.clear();
        totalFolder.addAll(nHashSet);
        totalFolder.remove("audios");

        ListGetterSetter.setTotalFolder(totalFolder);
        for (File file : ListofFiles) {
            Date date = new Date(file.lastModified());
            // The cutoff is recomputed for each file as now minus 7 days. compareTo >= 0 keeps
            // files modified at or after it: one changed 3 days ago is recent, one changed 8 days
            // ago is not.
            Calendar calendar = GregorianCalendar.getInstance(); // creates a new calendar instance
            calendar.setTime(new Date());   // assigns calendar to the current date
            calendar.add(Calendar.DAY_OF_YEAR, -7);    // subtracting a week

            if (date.compareTo(calendar.getTime()) >= 0) {
                // indexOf matches by File equality, giving the position used to read the aligned
                // name, path and artist lists.
                int i = ListofFiles.indexOf(file);
                recentName.add(totalNames.get(i));
                recentPath.add(totalPaths.get(i));
                recentArtist.add(totalArtist.get(i));
            }

            // Size groups are exclusive: 800,000 bytes goes to small, 2,000,000 to the large path
            // list, and 5,000 or exactly 1,500,000 to neither. A file can be recent as well as in
            // a size group.
            if (file.length() > 10000 && file.length() < 1500000) {
                int i = ListofFiles.indexOf(file);
                smallName.add(totalNames.get(i));
                smallPath.add(totalPaths.get(i));
                smallArtist.add(totalArtist.get(i));
            }

            if (file.length() > 1500000) {
                int i = ListofFiles.indexOf(file);
                convertedItemsList.add(totalNames.get(i));
                path.add(totalPaths.get(i));
                Artst.add(totalArtist.get(i));
            }
        }
        // Set after the loop, so an empty scan still hands over empty lists.
        ListGetterSetter.setRecentName(recentName);
        ListGetterSetter.setRecentPath(recentPath);
        ListGetterSetter.setRecentArtist(recentArtist);
        ListGetterSetter.setSmallName(smallName);
        ListGetterSetter.setSmallPath(smallPath);
        ListGetterSetter.setSmallArtist(smallArtist);
        ListGetterSetter.setConvertedItemsList(convertedItemsList);
        ListGetterSetter.setPath(path);
        ListGetterSetter.setArtst(Artst);
        // Started only after every list is published, so the service sees the finished scan.
        startService(new Intent(MainActivity.this, ExtractService.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!ServiceMethods.isServiceRunning(ExtractService.class, MainActivity.this)) {
                    Filtering filtering = new Filtering();
                    filtering.execute();
                }else {
                    elseService();
                }
            } else {
                Toast.makeText(MainActivity.this, "Permission DENIED", Toast.LENGTH_SHORT).show();
                // Asks again straight after a denial, so the screen stays here until the
                // permission is granted.
                Permission.requestStoragePermission(MainActivity.this, STORAGE_PERMISSION_CODE);
            }
        }
    }
    /**
     * doInBackground stores the scan in the static TotalFiles off the main thread. onPostExecute
     * then runs dataFilter, opens MainLIst3 and finishes this screen, in that order.
     */
    public class Filtering extends AsyncTask<Void, Void, ArrayList<File>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected ArrayList<File> doInBackground(Void... voids) {
            TotalFiles = filter_Storages.fetchFile(MainActivity.this);
            return TotalFiles;
        }
        @Override
        protected void onPostExecute(ArrayList<File> TotalFiles) {
            super.onPostExecute(TotalFiles);
            dataFilter(TotalFiles);
            Intent intent = new Intent(MainActivity.this, MainLIst3.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Used when ExtractService is already running: no new scan is started, and MainLIst3 relies on
     * data the earlier run published.
     */
    public void elseService(){
        Intent intent = new Intent(MainActivity.this, MainLIst3.class);
        startActivity(intent);
        finish();
    }
}
