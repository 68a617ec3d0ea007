/*
 * Lets the user pick an audio file in two steps and return its path to the caller. onCreate starts
 * an MSearchItems scan whose callback stores the found entries in results, and that scan fills the
 * grid with folders. Tapping a folder copies that folder's file entries into folder_files, swaps
 * in a file grid and clears folder_mode. Tapping a file then offers to play it in another app or
 * to finish with its path under result code 101. folder_mode decides how taps and Back behave, and
 * refresh() rescans and returns to the folder grid.
 */
package folder.image.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import eb.filelock.com.file.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MFolderActivity extends AppCompatActivity {

    Toolbar toolbar;
    GridView gv;
    ProgressBar pb;
    /**
     * True while the grid shows folders and false while it shows one folder's files; the click
     * listener and onBackPressed branch on it.
     */
    boolean folder_mode=true;
    /**
     * Replaced by the scan's callback; it stays empty until the first scan finishes, so folder
     * taps before then do nothing.
     */
    List<MSearchResultItem> results=new ArrayList<>();
    /**
     * The tapped folder's file entries in scan order; in file mode a grid position indexes
     * straight into this list.
     */
    List<MSearchResultItem> folder_files=new ArrayList<>();
    MCustomGridViewAdapterFolder_Item customGridAdapterFolder_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        toolbar = (android.support.v7.widget.Toolbar)findViewById(R.id.toolbar_front);
        TextView tv=(TextView)toolbar.findViewById(R.id.toolbar_title);
        tv.setText("Select an Audio");
        getIntent().getStringExtra("key1");
        gv =(GridView)findViewById(R.id.gridView_picker);
        pb=(ProgressBar)findViewById(R.id.progressbar);
        // Each entry is compared case-insensitively with the text after the last dot of a path;
        // refresh() repeats the same set.
        String[] ext={"aac","aiff","amr","ape","m4a","mp3","raw","tta","wav","wma","webm"};
        // The callback runs from the task's onPostExecute, so results is replaced on the main
        // thread just before the folder grid's adapter is set.
        MSearchItems asy=new MSearchItems(new MSearchItems.SendBackList() {
            @Override
            public void setList(List<MSearchResultItem> list) {
                MFolderActivity.this.results=list;
            }
        },ext,MFolderActivity.this,gv,pb);

        asy.execute();
        toolbar.findViewById(R.id.imageButton_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.e("sd",String.valueOf(position));
                if (folder_mode) {
                    Log.e("sd",""+results.size());
                    // Ignores taps until a scan has delivered entries.
                    if (results.size() > 0) {
                        folder_files.clear();
                        for (MSearchResultItem ms:results)
                        {
                            // MSearchItems numbers folders 0, 1, 2 ... as it finds them and tags
                            // every entry of a folder with that number, so the tapped position
                            // picks out one folder; the folder entry itself is dropped by the file
                            // check.
                            if (ms.index==position)
                            {
                                if(ms.folder_or_file.equalsIgnoreCase("file"))
                                    folder_files.add(ms);
                            }
                        }
                        Log.e("sd",""+folder_files.size());
                        // Sizes come from raw display pixels: a 1080-pixel-wide portrait screen
                        // gives a cell size of (1080 - 10) / 4 = 267.5, while landscape divides
                        // the height minus 10 by 5.
                        Display dis = getWindowManager().getDefaultDisplay();
                        int width = dis.getWidth();
                        int height = dis.getHeight();

                        float dpHeight = height;
                        float dpWidth = width;
                        if(MFolderActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            gv.setNumColumns(2);
                            customGridAdapterFolder_item= new MCustomGridViewAdapterFolder_Item(MFolderActivity.this,
                                    R.layout.i_view_single_item, (dpWidth-10)/4, folder_files);
                        }
                        else
                        {
                            gv.setNumColumns(3);
                            customGridAdapterFolder_item = new MCustomGridViewAdapterFolder_Item(MFolderActivity.this,
                                    R.layout.i_view_single_item, (dpHeight-10)/5, folder_files);

                        }
                        gv.setAdapter(customGridAdapterFolder_item);
                        // From here taps open the file dialog and Back rescans instead of closing.
                        folder_mode=false;
                    }
                }
                else
                {
                    if (folder_files.size()>0) {
                        CharSequence options[] = new CharSequence[]{"View", "lock"};

                        AlertDialog.Builder builder = new AlertDialog.Builder(MFolderActivity.this);
                        builder.setTitle("Choose an option");
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // position is the file grid position, which indexes
                                        // folder_files because the file adapter was built from
                                        // that list.
                                        MSearchResultItem o = folder_files.get(position);
                                        try {
                                            Uri uri = Uri.fromFile(new File(o.path));
                                            Log.e("asd", "asd");
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(uri, "audio/*");
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        } catch (Exception e) {
                                            Toast.makeText(MFolderActivity.this, "No Application found to open this file.", Toast.LENGTH_LONG).show();
                                        }


                                        break;
                                    case 1:

                                        MSearchResultItem oo = folder_files.get(position);
                                        Intent in = new Intent();
                                        in.putExtra("path", oo.path);
                                        // The caller receives the chosen absolute path under the
                                        // extra "path" with result code 101.
                                        setResult(101, in);
                                        finish();
                                        break;


                                }
                            }
                        });
                        builder.show();
                    }


                }


            }
        });

    }

    private void refresh() {
        Log.e("dsf","Clicked");
        // The grid stays hidden behind the progress bar until the new task's onPostExecute swaps
        // them back; results keeps the old entries until then.
        gv.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        folder_mode=true;
        String[] ext={"aac","aiff","amr","ape","m4a","mp3","raw","tta","wav","wma","webm"};
        MSearchItems asy=new MSearchItems(new MSearchItems.SendBackList() {
            @Override
            public void setList(List<MSearchResultItem> list) {
                MFolderActivity.this.results=list;
            }
        },ext,MFolderActivity.this,gv,pb);

        asy.execute();
    }




    @Override
    public void onBackPressed() {
        // Back closes the screen only from the folder grid; from a file grid it rescans storage to
        // rebuild the folder view.
        if (folder_mode)
            finish();
        else
        {
            folder_mode=true;
            refresh();
        }
    }
}
