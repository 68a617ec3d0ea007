/*
 * Two-level image picker. It first runs a `SearchItems` scan for gif, bmp, png and jpg files,
 * which calls back with the full result list and a folder adapter. A tap in folder mode cancels
 * the folder thumbnail tasks and gathers the file entries whose index equals the tapped position.
 * It then shows them with a file adapter and switches to file mode. A tap in file mode returns the
 * chosen path to the caller with result code 101 and finishes. Back in file mode rescans and
 * returns to folders, while back in folder mode just finishes; `folder_mode`, `results` and
 * `folder_files` are the state both handlers share.
 */
package folder.image.image;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eb.filelock.com.file.CheckWritePermission;
import eb.filelock.com.file.R;

import java.util.ArrayList;
import java.util.List;

public class FolderActivity extends AppCompatActivity {
    GridView gv;
    ProgressBar pb;
    Toolbar toolbar;
    /**
     * True while the grid shows folders and false while it shows one folder's files; the click and
     * back handlers both branch on it.
     */
    boolean folder_mode = true;
    /**
     * Full search output delivered by the `SearchItems` callback; each entry carries an index and
     * a `folder_or_file` tag used for filtering.
     */
    List<SearchResultItem> results = new ArrayList<SearchResultItem>();
    /**
     * Files of the selected folder; because the file adapter is built from this list, its order
     * defines which grid position maps to which file.
     */
    List<SearchResultItem> folder_files = new ArrayList<SearchResultItem>();
    /**
     * Stays null until the first search calls back, so a folder-mode tap before that has no tasks
     * to read.
     */
    CustomGridViewAdapterFolder customGridAdapterFolder = null;
    CustomGridViewAdapterFolder_Item customGridAdapterFolder_item;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        CheckWritePermission checkWritePermission = new CheckWritePermission(FolderActivity.this);
        if(checkWritePermission.check())
        { Log.e("zcxcsdzcds","sfsdfs");}
        toolbar = (Toolbar) findViewById(R.id.toolbar_front);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("Select an image");
        getIntent().getStringExtra("key1");

        gv = (GridView) findViewById(R.id.gridView_picker);
        pb = (ProgressBar) findViewById(R.id.progressbar);

        // `refresh` builds the same array separately, so any change to the accepted extensions
        // must be made in both places.
        String[] ext = new String[]{"gif", "bmp", "png", "jpg"};
        // results and the folder adapter field change only when setList is called back, not when
        // execute returns.
        SearchItems asy = new SearchItems(new SearchItems.SendBackList() {
            @Override
            public void setList(List<SearchResultItem> list,CustomGridViewAdapterFolder adapter) {
                results = list;
                customGridAdapterFolder = adapter;

            }
        }, ext, FolderActivity.this,gv,pb);
        asy.execute();
        toolbar.findViewById(R.id.imageButton_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });


        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("sd", String.valueOf(position));
                if (folder_mode) {
                    // Cancelling every pending folder thumbnail load matters because
                    // `LoadImageAsyncFolder.onPostExecute` drops its bitmap once cancelled, so
                    // late results cannot land in cells of the file grid.
                    ArrayList<LoadImageAsyncFolder> bmWorks= customGridAdapterFolder.getFolderTasks();
                    Log.e("00000",""+bmWorks.size());
                    for(LoadImageAsyncFolder work:bmWorks)
                    {
                        if(work!=null&&!work.isCancelled())
                        {
                            Log.e("!@#$0","as44");
                            // Exceptions from `cancel` are swallowed so one failing task does not
                            // stop the loop from cancelling the rest.
                            try
                            {work.cancel(true);
                            }
                            catch (Exception e)
                            {

                            }
                        }
                    }
                    Log.e("sd", "" + results.size());
                    // With no results the tap does nothing and the grid stays in folder mode.
                    if (results.size() > 0) {
                        folder_files.clear();
                        for (SearchResultItem result : results) {
                            // Only entries tagged "file" (any letter case) with the tapped index
                            // are kept; for example, tapping position 2 collects every file entry
                            // whose index is 2 and skips folder entries.
                            if ((result.index == position) && (result.folder_or_file.equalsIgnoreCase("file"))) {
                                folder_files.add(result);
                            }
                        }
                        Log.e("sd", "" + folder_files.size());
                        // The display size is read in pixels and used as is; no density conversion
                        // is applied despite the variable names below.
                        Display dis = getWindowManager().getDefaultDisplay();
                        int width = dis.getWidth();
                        int height = dis.getHeight();

                        float dpHeight = height;
                        float dpWidth = width;

                        // Portrait uses 2 columns but sizes cells from (width − 10) / 3, for
                        // example 1080 px gives 356.67. Landscape uses 3 columns with (height −
                        // 10) / 4, for example 1080 px gives 267.5.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            gv.setNumColumns(2);
                            customGridAdapterFolder_item = new CustomGridViewAdapterFolder_Item(FolderActivity.this, R.layout.iv_view_single_ite_element, ((dpWidth - 10) / 3), folder_files);
                        } else {
                            gv.setNumColumns(3);
                            customGridAdapterFolder_item = new CustomGridViewAdapterFolder_Item(FolderActivity.this, R.layout.iv_view_single_ite_element, ((dpHeight - 10) / 4), folder_files);
                        }
                        gv.setAdapter(customGridAdapterFolder_item);

                        // Switched only after the file adapter is installed, so an empty result
                        // list leaves folder mode unchanged.
                        folder_mode = false;
                    }
                } else {
                    // File-mode tap: pending file thumbnail tasks are cancelled before the
                    // activity finishes.
                    ArrayList<LoadImageAsyncItem> itemWorks= customGridAdapterFolder_item.bmWorksItem();
                    Log.e("00000",itemWorks.size()+"n");
                    for(LoadImageAsyncItem itemWork:itemWorks)
                    {
                        if(itemWork!=null&&!itemWork.isCancelled())
                        {
                            Log.e("!@#$0","as");
                            try
                            {itemWork.cancel(true);}catch (Exception e){}
                        }
                    }
                    if (folder_files.size() > 0) {
                        // position indexes folder_files directly, because the file adapter
                        // was built from that same list.
                        SearchResultItem o = folder_files.get(position);
                        // `ImageActivity.onActivityResult` reads this "path" extra; it checks the
                        // request code 101, and this result code is also 101.
                        Intent in = new Intent();
                        in.putExtra("path", o.path);
                        FolderActivity.this.setResult(101, in);
                        FolderActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Shows the progress bar and returns to folder mode immediately, but `results` and the folder
     * adapter keep their old values until the new search calls back.
     */
    private void refresh() {
        Log.e("dsf", "Clicked");
        gv.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        folder_mode=true;
        String[] ext = new String[]{"gif", "bmp", "png", "jpg"};
        SearchItems asy = new SearchItems(new SearchItems.SendBackList() {
            @Override
            public void setList(List<SearchResultItem> list, CustomGridViewAdapterFolder adapter) {
                results = list;
                customGridAdapterFolder = adapter;

            }
        }, ext, FolderActivity.this,gv,pb);
        asy.execute();
    }

    @Override
    public void onBackPressed() {
        if(folder_mode) {
            // Before the first search has called back there is no folder adapter and no task.
            ArrayList<LoadImageAsyncFolder> bmWorks= customGridAdapterFolder == null ? new ArrayList<LoadImageAsyncFolder>() : customGridAdapterFolder.getFolderTasks();
            Log.e("00000",""+bmWorks.size());
            for(LoadImageAsyncFolder work:bmWorks)
            {
                if(work!=null&&!work.isCancelled())
                {
                    Log.e("!@#$0","as44");
                    try
                    {work.cancel(true);
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
            // Finishing here sets no result, so the caller receives no intent data.
            finish();
        }
        else
        {
            // Back in file mode cancels the file thumbnail tasks and rescans from scratch via
            // `refresh` instead of reusing the earlier `results`.
            ArrayList<LoadImageAsyncItem> itemWorks= customGridAdapterFolder_item.bmWorksItem();
            Log.e("00000",itemWorks.size()+"n");
            for(LoadImageAsyncItem itemWork:itemWorks)
            {
                if(itemWork!=null&&!itemWork.isCancelled())
                {
                    Log.e("!@#$0","as");
                    try
                    {itemWork.cancel(true);}catch (Exception e){}
                }
            }
            folder_mode=true;
            refresh();

        }
    }
}
