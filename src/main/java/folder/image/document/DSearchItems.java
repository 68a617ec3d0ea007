/*
 * Scans storage in the background for files whose extension is in an allowed list and groups them
 * by parent folder. doInBackground walks each root from StorageUtils, or the external storage
 * directory when that list is null, and hands each visible top-level entry to addfiles. addfiles
 * recurses and fills folder_list with one entry per folder, thumb_img with that folder's first
 * file, and list with each folder entry followed by its files, all tagged with the folder's index.
 * onPostExecute passes list to the SendBackList callback, sizes the grid for the orientation and
 * installs a DCustomGridViewAdapterFolder.
 */
package folder.image.document;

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

public class DSearchItems extends AsyncTask<Void, List<DSearchResultItem>, List<DSearchResultItem>> {
    DCustomGridViewAdapterFolder customGridAdapterFolder;
    Context ct;
    /**
     * thumb_img and folder_list grow together, so position i in each holds group i: indexm starts
     * at -1 and rises by one per new group, making the first group 0.
     */
    List<DSearchResultItem> thumb_img = new ArrayList<>();
    List<DSearchResultItem> list = new ArrayList<>();
    List<DSearchResultItem> folder_list = new ArrayList<>();
    String[] allowable_extension;
    int indexm;
    GridView gv;
    /**
     * Callback that receives the finished list on the main thread.
     */
    public interface SendBackList{
        public void setList(List<DSearchResultItem> li);
    }
    SendBackList obj;
    ProgressBar pb;
    DFolderActivity act;

    public DSearchItems(SendBackList objm, String[] s, DFolderActivity c, GridView gv, ProgressBar pb) {
        allowable_extension = s;
        indexm = -1;
        ct = c;
        this.gv = gv;
        this.pb = pb;
        act = c;
        obj = objm;
    }

    @Override
    protected List<DSearchResultItem>  doInBackground(Void... params) {
        // An empty but non-null list scans nothing; only null falls back to the primary external
        // storage.
        List<StorageUtils.StorageInfo> c = StorageUtils.getStorageList();
        if(c!=null) {
            Log.e("QA1", c.size() + "");
            for (int i = 0; i < c.size(); i++) {
                Log.e("QA", c.get(i).path);
                File f = new File(c.get(i).path);
                File[] fffs = f.listFiles();
                if (fffs != null) {
                    for (File ff : fffs) {
                        // The entry name is the last path segment; hidden entries and the Android
                        // folder are skipped at this top level only, while deeper levels skip only
                        // hidden entries.
                        String[] ar = ff.getAbsolutePath().split("/");
                        String folder_file_name = ar[ar.length - 1];
                        if (folder_file_name.charAt(0) != '.' && !folder_file_name.equalsIgnoreCase("Android")) {
                            addfiles(ff, allowable_extension);
                        }
                    }
                }
            }
        }
        else{
            File f = Environment.getExternalStorageDirectory();
            File[] fffs = f.listFiles();
            if (fffs != null) {
                for (File ff : fffs) {
                    String[] ar = ff.getAbsolutePath().split("/");
                    String folder_file_name = ar[ar.length - 1];
                    if (folder_file_name.charAt(0) != '.' && !folder_file_name.equalsIgnoreCase("Android")) {
                        addfiles(ff, allowable_extension);
                    }
                }
            }
        }
        // This is the same object that addfiles filled, so onPostExecute can read the field
        // instead of its parameter.
        return list;
    }

    @Override
    protected void onProgressUpdate(List<DSearchResultItem>... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(List<DSearchResultItem> dSearchResultItems) {
        super.onPostExecute(dSearchResultItems);
        try {
            // getWidth and getHeight give pixels; portrait uses 2 columns and a cell size of
            // (width-10)/4, so 1080 wide gives 267.5, and landscape uses 3 columns and
            // (height-10)/5.
            Display dis = act.getWindowManager().getDefaultDisplay();
            int width = dis.getWidth();
            int height = dis.getHeight();
            float dpHeight = height;
            float dpWidth = width;
            // The callback gets list before any layout work, so it still receives it if a later
            // step throws.
            obj.setList(list);
            int currentOrientation = ((Activity) ct).getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                gv.setNumColumns(2);
                customGridAdapterFolder = new DCustomGridViewAdapterFolder(ct, R.layout.front_grid_view_single_item_without_tint, folder_list, ((dpWidth-10) / 4), thumb_img,list);
            } else {
                gv.setNumColumns(3);
                customGridAdapterFolder = new DCustomGridViewAdapterFolder(ct, R.layout.front_grid_view_single_item_without_tint, folder_list, ((dpHeight-10) / 5), thumb_img,list);
            }
            pb.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);
            gv.setAdapter(customGridAdapterFolder);
        }catch(Exception e){
            Log.e("customVIEW ERROR",e.toString());
        }
    }

    public void addfiles(File f, String allowable_extension[]) {
        if (f.isDirectory()) {
            // listFiles gives null for an unreadable directory, which is then skipped.
            File fff[] = f.listFiles();
            Log.e("121", f.getAbsolutePath());
            if (fff != null) {
                for (File ff : fff) {
                    String[] ar = ff.getAbsolutePath().split("/");
                    String folder_file_name = ar[ar.length - 1];
                    if (folder_file_name.charAt(0) != '.') {
                        addfiles(ff, allowable_extension);
                    }
                }
            }
        }
        else {
            String filename = f.getAbsolutePath();
            // The extension is the text after the last dot anywhere in the path, and it is
            // compared ignoring case.
            String filenameArray[] = filename.split("\\.");
            String extension = filenameArray[filenameArray.length - 1];
            // The loop does not stop at a match, so an extension listed twice, even in different
            // case, adds the file twice.
            for (String ex : allowable_extension) {
                if (ex.equalsIgnoreCase(extension)) {
                    // The first matching file in a folder opens a new group. It adds one folder
                    // entry to folder_list and list, and that file becomes the group thumbnail.
                    // Later files only join list under their folder's index.
                    if (!containInGroup(f.getParent())) {
                        indexm++;
                        // For /s/A/x.pdf the split yields A, the second-last segment, as the
                        // folder name and x.pdf as the file name.
                        String filenameArray1[] = filename.split("/");
                        folder_list.add(new DSearchResultItem(indexm, "folder", filenameArray1[filenameArray1.length - 2], f.getParent(), ""));
                        thumb_img.add(new DSearchResultItem(indexm, "file", filenameArray1[filenameArray1.length - 1],f.getAbsolutePath(), humanReadableByteCount(f.length(), false)));
                        list.add(new DSearchResultItem(indexm, "folder", filenameArray1[filenameArray1.length - 2], f.getParent(), ""));
                        list.add(new DSearchResultItem(indexm, "file", filenameArray1[filenameArray1.length - 1], f.getAbsolutePath(), humanReadableByteCount(f.length(), false)));
                    }
                    else
                    {
                        String filenameArray1[] = filename.split("/");
                        // Tagged with its own folder's index, which is not always the newest.
                        int index = indexm;
                        // Example: A/1.pdf opens group 0 and A/B/2.pdf opens group 1; a later
                        // A/3.pdf finds A in folder_list and gets 0, not the current indexm of 1.
                        for (DSearchResultItem o : folder_list) if (o.path.equals(f.getParent())) index = o.index;
                        list.add(new DSearchResultItem(index, "file", filenameArray1[filenameArray1.length - 1], f.getAbsolutePath(), humanReadableByteCount(f.length(), false)));
                    }
                }
            }
        }
    }

    public String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Example with si false: 1536 bytes gives exp 1, prefix Ki and "1.5 KiB", while anything
        // under 1024 prints plain bytes. String.format uses the default locale, so the decimal
        // mark may be a comma.
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Linear scan of list for an entry whose path equals the folder path, which only folder
     * entries carry; each call costs more as list grows.
     */
    public boolean containInGroup(String sf) {
        for (DSearchResultItem o : list) {
            if (o.path.equals(sf)) {
                return true;
            }
        }
            return false;

    }
}
