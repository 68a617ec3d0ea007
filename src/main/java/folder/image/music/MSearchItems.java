/*
 * Scans storage in the background for files with the given extensions and builds the folder grid
 * from the result. doInBackground walks each root from StorageUtils.getStorageList(), or the
 * external storage directory when that returns null, and addfiles recurses through it, grouping
 * matches by parent directory under a running index. onPostExecute hands the full list to the
 * SendBackList callback, then picks the column count from orientation and sets an
 * MCustomGridViewAdapterFolder built from the three lists. The lists are filled on the worker
 * thread and read only after it ends.
 */
package folder.image.music;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import eb.filelock.com.file.R;
import eb.filelock.com.file.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MSearchItems extends AsyncTask<Void, List<MSearchResultItem>, List<MSearchResultItem>> {
    String[] allowable_extension;
    Context ct;
    /**
     * Last folder index handed out; starting at -1 makes the first folder 0.
     */
    int indexm ;
    GridView gv;
    MFolderActivity act;
    ProgressBar pb;
    /**
     * First matching file of each folder, in folder order.
     */
    List<MSearchResultItem> thumb_img = new ArrayList<>();
    /**
     * Each folder entry followed by its matching files, every one tagged with the folder's index;
     * containInGroup searches it.
     */
    List<MSearchResultItem> list = new ArrayList<>();
    /**
     * One entry per directory with matches, in discovery order, so an entry's position equals its
     * index.
     */
    List<MSearchResultItem> folder_list = new ArrayList<>();
    MCustomGridViewAdapterFolder customGridAdapterFolder;
    SendBackList obj;
    public interface SendBackList
    {
        /**
         * Receives the complete entry list on the main thread from onPostExecute.
         */
        void setList(List<MSearchResultItem> list);
    }
    public MSearchItems(SendBackList obj,String[] allowable_extension,MFolderActivity c,GridView gv,ProgressBar pb) {
        this.allowable_extension=allowable_extension;
        indexm=-1;
        this.ct=c;
        this.gv=gv;
        this.pb=pb;
        this.act=c;
        this.obj=obj;
    }

    @Override
    protected List<MSearchResultItem> doInBackground(Void... voids) {
        List<StorageUtils.StorageInfo> c= StorageUtils.getStorageList();
        if (c != null) {
            Log.e("QA1",""+c.size());
            for (int i = 0; i < c.size(); i++) {
                Log.e("QA", c.get(i).path);
                File f = new File(c.get(i).path);
                File file[] = f.listFiles();
                if (file != null) {
                    for (File ff : file) {
                        String folder_file_name[] = ff.getAbsolutePath().split("/");
                        String temp = folder_file_name[folder_file_name.length - 1];

                        // At the top level, names starting with '.' and an entry named Android in
                        // any case are skipped; deeper levels skip only the dot names.
                        if (temp.charAt(0) != '.' && !temp.equalsIgnoreCase("Android")) {

                            addfiles(ff, allowable_extension);
                        }
                    }
                }
            }
        }
        else
        {
            // Fallback root used only when StorageUtils returns no list.
            File f=Environment.getExternalStorageDirectory();
            File file[] = f.listFiles();
            if (file != null) {
                for (File ff : file) {
                    String folder_file_name[] = ff.getAbsolutePath().split("/");
                    String temp = folder_file_name[folder_file_name.length - 1];

                    if (temp.charAt(0) != '.' && !temp.equalsIgnoreCase("Android")) {

                        addfiles(ff, allowable_extension);
                    }
                }
            }
        }


    // onPostExecute reads the fields directly rather than this returned value.
    return list;
    }

    @Override
    protected void onProgressUpdate(List<MSearchResultItem>... values) {
        super.onProgressUpdate(values);

    }

    @Override
    protected void onPostExecute(List<MSearchResultItem> searchResultItems) {
        super.onPostExecute(searchResultItems);
        try {

        /*
        Get the screen dimensions
         */

            Display dis = act.getWindowManager().getDefaultDisplay();
            int width = dis.getWidth();
            int height = dis.getHeight();


            float dpHeight = height;
            float dpWidth = width;
            // The callback gets the list before the adapter is built, so the activity can resolve
            // folder taps as soon as the grid appears.
            obj.setList(list);

            /*
            check the orientaion to determine the number of columns
             */
            if(((Activity)ct).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                // Portrait uses 2 columns and a cell size of (width - 10) / 4 in raw pixels, so
                // 1080 gives 267.5; landscape uses 3 columns and (height - 10) / 5.
                gv.setNumColumns(2);
                customGridAdapterFolder = new MCustomGridViewAdapterFolder(ct,
                        R.layout.front_grid_view_single_item_without_tint, folder_list, (dpWidth - 10) / 4, thumb_img, list);
            }
            else
            {
                gv.setNumColumns(3);
                customGridAdapterFolder = new MCustomGridViewAdapterFolder((ct),
                        R.layout.front_grid_view_single_item_without_tint, folder_list, (dpHeight - 10) / 5, thumb_img, list);
            }
            // Reached only if nothing above threw; on an exception the error is logged and the
            // progress bar stays in place of the grid.
            pb.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);

            gv.setAdapter(customGridAdapterFolder);





        } catch (Exception e) {
            Log.e("customVIEW ERROR", "" + e.toString());
        }

    }

    public void addfiles(File f,String[] allowable_extension) {
        if (f.isDirectory()) {

            // listFiles returns null for a directory it cannot read, and that directory is then
            // skipped.
            File fff[] = f.listFiles();
            Log.e("121",f.getAbsolutePath());
            if (fff != null) {
                for (File ff : fff) {
                    String folder_file_name[]=ff.getAbsolutePath().split("/");
                    String temp=folder_file_name[folder_file_name.length-1];
                    if(temp.charAt(0) != '.')
                    {
                        addfiles(ff,allowable_extension);
                    }
                }
            }
        } else {
            String filename = f.getAbsolutePath();
            String filenameArray[] = filename.split("\\.");
            // extension is everything after the last dot of the full path, so "song.MP3" matches
            // mp3, while a name with no dot leaves a segment containing a slash that matches no
            // extension.
            String extension = filenameArray[filenameArray.length - 1];
            for (String ex : allowable_extension) {
                if (ex.equalsIgnoreCase(extension)) {
                    // The first matching file in a new parent directory creates its folder entry
                    // with the next index; later matches in an already known directory add only a
                    // file entry tagged with that directory's index.
                    if (!containInGroup(f.getParent())) {
                        indexm++;
                        String filenameArray1[] = filename.split("/");
                        // The second-to-last path segment is the parent directory's name and
                        // becomes the folder's display name.
                        folder_list.add(new MSearchResultItem(indexm, "folder", filenameArray1[filenameArray1.length - 2],f.getParent() , ""));
                        thumb_img.add(new MSearchResultItem(indexm, "file", filenameArray1[filenameArray1.length - 1], f.getAbsolutePath(), humanReadableByteCount(f.length(),false)));
                        list.add(new MSearchResultItem(indexm, "folder", filenameArray1[filenameArray1.length - 2],f.getParent() , ""));
                        list.add(new MSearchResultItem(indexm, "file", filenameArray1[filenameArray1.length - 1], f.getAbsolutePath(), humanReadableByteCount(f.length(),false)));

                    } else {
                        String filenameArray1[] = filename.split("/");
                        // Tagged with its own folder's index, which is not always the newest.
                        int index = indexm;
                        for (MSearchResultItem o : folder_list) if (o.path.equals(f.getParent())) index = o.index;
                        list.add(new MSearchResultItem(index, "file", filenameArray1[filenameArray1.length - 1], f.getAbsolutePath(), humanReadableByteCount(f.length(),false)));
                    }
                }
            }
        }
    }
    public String humanReadableByteCount(long bytes, boolean si) {
        // si selects powers of 1000 with plain prefixes, otherwise powers of 1024 with "i"
        // prefixes: 1536 bytes gives exponent 1 and "1.5 KiB", and 500 bytes gives "500 B".
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        // String.format uses the default locale, so the decimal separator can differ between
        // devices.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Folder entries store the directory path, so a match means that directory already has its
     * folder entry; the whole list is scanned, so cost grows with the number of matches.
     */
    public boolean containInGroup(String sf) {
        for (MSearchResultItem o : list) {
            if (o.path.equals(sf))
                return true;
        }
        return false;
    }
}
