/*
 * Lets the user pick a video in two stages on a single GridView. VSearchItems searches in the
 * background for the listed extensions and passes back the full result list and a folder adapter
 * through setList. Tapping a folder cancels the folder thumbnail loads and swaps in a file adapter
 * over the results whose index matches that cell. Tapping a file returns its path and finishes.
 * folder_mode records which stage is shown: back from files reruns the search, while back from
 * folders cancels the loads and closes, as does refresh's rerun of the search.
 */
package folder.image.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eb.filelock.com.file.R;

import java.util.ArrayList;
import java.util.List;

public class VFolderActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * True while the grid shows folders and false while it shows files; onItemClick and
     * onBackPressed branch on it.
     */
    boolean folder_mode = true;
    GridView gv;
    ProgressBar pb;
    /**
     * results holds every search result, folders and files alike, tagged with index and
     * folder_or_file; folder_files is the subset for the tapped folder and backs the file adapter,
     * so it is cleared and refilled rather than replaced.
     */
    List<VSearchResultItem> results = new ArrayList<>();
    List<VSearchResultItem> folder_files = new ArrayList<>();
    VCustomGridViewAdapterFolder_Item customGridAdapterFolder_item = null;
    VCustomGridViewAdapterFolder customGridAdapterFolder = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        toolbar = (Toolbar)findViewById(R.id.toolbar_front);
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText("Select an video");
        getIntent().getStringExtra("key1");
        gv = (GridView)findViewById(R.id.gridView_picker);
        pb = (ProgressBar)findViewById(R.id.progressbar);
        // The same extension array is built again in refresh, so both copies must change together.
        String[] ext = new String[]{"3gp","mpg","mpeg","avi","mp4","mpe","mkv","webm"};
        // results stays empty and customGridAdapterFolder stays null until this callback runs.
        VSearchItems asy = new VSearchItems(new VSearchItems.SendBackList() {
            @Override
            public void setList(List<VSearchResultItem> list, VCustomGridViewAdapterFolder adapter) {
                results = list;
                 VFolderActivity.this.customGridAdapterFolder = adapter;
            }
        }, ext, VFolderActivity.this, gv, pb);
        asy.execute(); //search the videos in background, then show them in the grid view
       //refresh button implementation
        toolbar.findViewById(R.id.imageButton_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 refresh();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.e("sd", String.valueOf(position));
                if (folder_mode) {
                    // Every folder thumbnail load is cancelled before the adapter is swapped, so
                    // that loads started for folder cells stop before the grid shows files.
                    ArrayList<VLoadImageAsyncFolder> bmWorks = customGridAdapterFolder.getFolderTasks();
                    Log.e("00000",""+bmWorks.size());
                    for (VLoadImageAsyncFolder work : bmWorks) {  //kill all the threads

                        if (work != null && !work.isCancelled()) {
                            Log.e("!@#$0","as44");
                            try {
                                work.cancel(true);
                            } catch (Exception e) { }
                        }
                    }
                    Log.e("sd", "" + results.size());
                    // While results is empty a tap does nothing, and the grid stays in folder
                    // mode.
                    if (results.size() > 0) {
                        folder_files.clear();
                        for (VSearchResultItem searchItem : results) {
                            // A file belongs to the tapped folder when its index equals the cell
                            // position, so the folder cells and the index values must share one
                            // order.
                            if (searchItem.index == position && searchItem.folder_or_file.equalsIgnoreCase("file"))
                                folder_files.add(searchItem);
                        }
                        Log.e("sd", "" + folder_files.size());
                        Display display = getWindowManager().getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);
                        Display dis = getWindowManager().getDefaultDisplay();
                        // Width and height are raw pixels; the dp-named copies below are the same
                        // values unconverted.
                        int width = dis.getWidth();
                        int height = dis.getHeight();
                        float dpHeight = height;
                        float dpWidth = width;

                        // Any orientation other than portrait is treated as landscape.
                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                             // Landscape uses three columns with the cell size taken from the
                             // height, e.g. (1080 - 10) / 5 = 214 for a 1080 px tall screen.
                             gv.setNumColumns(3);
                            customGridAdapterFolder_item = new VCustomGridViewAdapterFolder_Item(VFolderActivity.this, R.layout.gridview_video_single_item, (dpHeight - 10) / 5, folder_files);
                        }
                        else {
                             // Portrait uses two columns with the size taken from the width, e.g.
                             // (1080 - 10) / 4 = 267.5, which the adapter truncates to 267.
                             gv.setNumColumns(2);
                            customGridAdapterFolder_item = new VCustomGridViewAdapterFolder_Item(VFolderActivity.this, R.layout.gridview_video_single_item, (dpWidth - 10) / 4, folder_files);
                        }

                        gv.setAdapter(customGridAdapterFolder_item);
                        // The mode switches only when results is non-empty; otherwise the grid stays
                        // in folder mode.
                        folder_mode = false;
                    }
                } else {
                    // In file mode the file adapter exists, because folder_mode turns false only
                    // after it has been set on the grid.
                    ArrayList<VLoadImageAsyncItem> bmWorks = customGridAdapterFolder_item.bmWorksItem();
                    Log.e("00000", bmWorks.size() + "n");
                    for (VLoadImageAsyncItem work : bmWorks) {  //kill all the threads
                        if (work != null && !work.isCancelled()) {
                            Log.e("!@#$0", "as");
                            try {
                                work.cancel(true);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // position indexes folder_files, so the guard stops get from being called on
                    // an empty list.
                    if (folder_files.size() > 0) {
                        // position indexes the files grid, which is backed by folder_files.
                        VSearchResultItem o = folder_files.get(position);
                        Intent in = new Intent(); //pass the path of the chosen video back to the caller
                        in.putExtra("path", o.path);
                        // The caller receives result code 101 and reads the chosen video from the
                        // extra "path".
                        setResult(101, in);
                        finish();
                    }
                }
            }
        });
    }
    /**
     * Hides the grid behind the progress bar, returns to folder mode and starts a new search; its
     * callback replaces results and the folder adapter.
     */
    private void refresh(){
        Log.e("dsf","Clicked");
        gv.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        folder_mode = true;
        String[] ext = new String[]{"3gp","mpg","mpeg","avi","mp4","mpe","mkv","webm"};
        VSearchItems asy = new VSearchItems(new VSearchItems.SendBackList() {
            @Override
            public void setList(List<VSearchResultItem> list, VCustomGridViewAdapterFolder adapter) {
                results = list;
                 VFolderActivity.this.customGridAdapterFolder = adapter;
            }
        }, ext, VFolderActivity.this, gv, pb);
        asy.execute();
    }
    @Override
    public void onBackPressed() {
        // In folder mode, back cancels the folder thumbnail loads and closes the activity without
        // setting a result.
        if (folder_mode) {
            // Before the first search has called back there is no folder adapter and no task.
            ArrayList<VLoadImageAsyncFolder> bmWorks = customGridAdapterFolder == null ? new ArrayList<VLoadImageAsyncFolder>() : customGridAdapterFolder.getFolderTasks();
            Log.e("00000",""+bmWorks.size());
            for (VLoadImageAsyncFolder work : bmWorks) {  //kill all the threads

                if (work != null && !work.isCancelled()) {
                    Log.e("!@#$0","as44");
                    try {
                        work.cancel(true);
                    } catch (Exception e) { }
                }
            }
            finish();
        }else {
            // In file mode, back cancels the file loads and returns to the folders by rerunning
            // the whole search rather than reusing the earlier folder adapter.
            ArrayList<VLoadImageAsyncItem> bmWorks = customGridAdapterFolder_item.bmWorksItem();
            Log.e("00000", bmWorks.size()+"n");
            for (VLoadImageAsyncItem work : bmWorks) {  //kill all the threads
                if (work != null && !work.isCancelled()) {
                    Log.e("!@#$0","as");
                    try {
                        work.cancel(true);
                    }catch (Exception e){}
                }
            }
            folder_mode = true;
            refresh();
        }
    }
}
