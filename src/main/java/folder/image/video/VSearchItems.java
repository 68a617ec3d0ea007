/*
 * Walks each storage root in the background, recursing through folders and keeping files whose
 * extension matches the allowed list, grouped by parent folder. Three lists are filled:
 * folder_list has one entry per folder, thumb_img has that folder's first matching file, and list
 * holds each folder entry followed by its files. Entries in all three lists share the folder's
 * index. onPostExecute sizes a grid adapter to the screen orientation, passes list and the adapter
 * back through SendBackList, then replaces the progress bar with the grid.
 */
package folder.image.video;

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

public class VSearchItems extends AsyncTask<Void, List<VSearchResultItem>, List<VSearchResultItem>> {
    Context ct;
    ProgressBar pb;
    GridView gv;
    String[] allowable_extension;
    /**
     * First matching file found in each folder, in folder order, used as that folder's thumbnail
     * source.
     */
    List<VSearchResultItem> thumb_img = new ArrayList<VSearchResultItem>();
    /**
     * A folder entry followed by its file entries, tied together by index; containInGroup searches
     * this list for folder paths.
     */
    List<VSearchResultItem> list = new ArrayList<VSearchResultItem>();
    List<VSearchResultItem> folder_list = new ArrayList<VSearchResultItem>();
    /**
     * Starts at -1 so the first folder found gets index 0.
     */
    int indexm;
    VFolderActivity act;
    SendBackList obj;
    VCustomGridViewAdapterFolder customGridAdapterFolder;

    /**
     * Callback that receives the finished list and adapter on the UI thread.
     */
    public interface SendBackList {
        public void setList(List<VSearchResultItem> list, VCustomGridViewAdapterFolder adapter);
    }

    public VSearchItems(SendBackList obj, String[] allowable_extension, VFolderActivity c, GridView gv, ProgressBar pb) {
        this.allowable_extension = allowable_extension;
        indexm = -1;
        this.ct = c;
        this.gv = gv;
        this.pb = pb;
        act = c;
        this.obj = obj;
    }

    @Override
    protected List<VSearchResultItem> doInBackground(Void... params) {
        List<StorageUtils.StorageInfo> c = StorageUtils.getStorageList();
        // With no storage list, only the primary external storage directory is scanned.
        if(c!=null){
            Log.e("QA1", "" + c.size());
            for (int i = 0; i < c.size(); i++) {
                Log.e("QA", c.get(i).path);
                File f = new File(c.get(i).path);
                File[] fffs = f.listFiles();
                if (fffs != null) {
                    for (File ff : fffs) {
                        String ar[] = ff.getAbsolutePath().split("/");
                        String folder_file_name = ar[ar.length - 1];
                        // At the top level, hidden names and any entry named "Android" (in any
                        // case) are skipped; deeper down only dot-names are skipped.
                        if (folder_file_name.charAt(0) != '.' && !folder_file_name.equalsIgnoreCase("Android")) {
                            addfiles(ff, this.allowable_extension);
                        }
                    }
                }
            }
        }else{
            File f = Environment.getExternalStorageDirectory();
            File[] fffs = f.listFiles();
            if (fffs != null) {
                for (File ff : fffs) {
                    String ar[] = ff.getAbsolutePath().split("/");
                    String folder_file_name = ar[ar.length - 1];
                    if (folder_file_name.charAt(0) != '.' && !folder_file_name.equalsIgnoreCase("Android")) {
                        addfiles(ff, this.allowable_extension);
                    }
                }
            }
        }
        // Returns the same list object held in the field, which onPostExecute also uses.
        return list;
    }

    @Override
    protected void onProgressUpdate(List<VSearchResultItem>... values) {
        super.onProgressUpdate(values);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(List<VSearchResultItem> searchResultItems) {
        super.onPostExecute(searchResultItems);
        try {
            Display display = act.getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            float dpHeight = height;
            float dpWidth = width;
            // Portrait uses 2 columns and (width-10)/4 as the cell size, so 1080 px gives 267.5;
            // landscape uses 3 columns and (height-10)/5.
            if (((Activity) ct).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gv.setNumColumns(2);
                customGridAdapterFolder = new VCustomGridViewAdapterFolder(ct, R.layout.gridview_video_folder_single_item, folder_list, (dpWidth - 10) / 4, thumb_img, list);
            } else {
                gv.setNumColumns(3);
                customGridAdapterFolder = new VCustomGridViewAdapterFolder(ct, R.layout.gridview_video_folder_single_item, folder_list, (dpHeight - 10) / 5, thumb_img, list);
            }
            // The callback gets the adapter before it is attached to the grid.
            obj.setList(list, customGridAdapterFolder);
            pb.setVisibility(View.GONE);
            gv.setVisibility(View.VISIBLE);
            gv.setAdapter(customGridAdapterFolder);
        } catch (Exception e) {
            // On failure the error is logged and the grid stays hidden.
            Log.e("customVIEW ERROR", e.toString());
        }
    }


    public void addfiles(File f, String[] allowable_extension) {
        if (f.isDirectory()) {
            File fff[] = f.listFiles();
            if(fff!=null){
                for (File ff : fff) {
                    String ar[] = ff.getAbsolutePath().split("/");
                    String folder_file_name = ar[ar.length - 1];
                    if (folder_file_name.charAt(0) != '.') {
                        addfiles(ff, allowable_extension);
                    }
                }
            }
        } else {
            String filename = f.getAbsolutePath();
            // The extension is the text after the last dot, so "/sdcard/Movies/Clip.MP4" gives
            // "MP4", which matches "mp4" because the match ignores case.
            String[] filenameArray = filename.split("\\.");
            String extension = filenameArray[filenameArray.length - 1];
            for (String ex : allowable_extension) {
                if (ex.equalsIgnoreCase(extension)) {
                    // Files of a folder already listed take that folder's index.
                    if (containInGroup(f.getParent())) {
                        String[] filenameArray1 = filename.split("/");
                        // Tagged with its own folder's index, which is not always the newest.
                        int index = indexm;
                        for (VSearchResultItem o : folder_list) if (o.path.equals(f.getParent())) index = o.index;
                        list.add(new VSearchResultItem(index, "file", filenameArray1[filenameArray1.length - 1], f.getAbsolutePath(), humanReadableByteCount(f.length(), false)));
                    } else {
                        // First match in a new folder: the folder gets the next index, and for
                        // "/storage/emulated/0/Movies/a.mp4" the folder name is "Movies" and the
                        // file name is "a.mp4".
                        indexm++;
                        String[] filenameArray1 = filename.split("/");
                        folder_list.add(new VSearchResultItem(indexm, "folder", filenameArray1[filenameArray1.length - 2], f.getParent(), ""));
                        thumb_img.add(new VSearchResultItem(indexm, "file", filenameArray1[filenameArray1.length - 1], f.getAbsolutePath(), humanReadableByteCount(f.length(), false)));
                        // The folder entry goes into list before its first file, so that folder's
                        // files follow it in the list.
                        list.add(new VSearchResultItem(indexm, "folder", filenameArray1[filenameArray1.length - 2], f.getParent(), ""));
                        list.add(new VSearchResultItem(indexm, "file", filenameArray1[filenameArray1.length - 1], f.getAbsolutePath(), humanReadableByteCount(f.length(), false)));
                    }
                }
            }
        }
    }
    /**
     * Picks the largest power of the unit not above the byte count; 1536 bytes in binary mode
     * gives exp=1 and prefix "Ki", so the result is "1.5 KiB". String.format uses the default
     * locale, so the decimal mark can vary.
     */
    public String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        String s = "";
        if (bytes < unit) {
            s = bytes + " B";
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
            s = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }
        return s;
    }


    /**
     * Linear scan of list for an exact path match, so every matched file costs a pass over all
     * entries gathered so far.
     */
    public boolean containInGroup(String sf){
        boolean result=false;
        for(VSearchResultItem o:list){
            if(o.path.equals(sf)) {
                result=true;
                break;
            }
        }
        return result;
    }
}
