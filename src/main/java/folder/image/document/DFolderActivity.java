/*
 * Lets the user pick a document from a grid that starts in folder mode, filled by a DSearchItems
 * task that is given the extensions doc, docx, pdf, ppt, pptx, xls and xlsx and hands its list
 * back through a callback into results. Clicking a folder cell gathers the results whose index
 * equals the clicked position and that are marked as files, then swaps in a
 * DCustomGridViewAdapterFolder_Item over them. Clicking a file offers to view it in another app or
 * to return its path with result code 101. folder_mode picks the click branch, and refresh and
 * back in file mode set it true again and rerun the search.
 */
package folder.image.document;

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

public class DFolderActivity extends AppCompatActivity {
    Toolbar toolbar;
    GridView gv;
    ProgressBar pb;
    /**
     * True while the grid shows folders and false once a folder's files are shown; it picks the
     * branch in the item click handler and in onBackPressed.
     */
    boolean folder_mode = true;
    /**
     * Everything the last search handed back; entries are matched to a clicked folder cell by
     * their index field.
     */
    List<DSearchResultItem> results = new ArrayList<>();
    /**
     * The same list object goes to every file adapter, so it is cleared and refilled rather than
     * replaced.
     */
    List<DSearchResultItem> folder_files = new ArrayList<>();

    DCustomGridViewAdapterFolder_Item customGridAdapterFolder_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        toolbar = (Toolbar) findViewById(R.id.toolbar_front);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Select an image");
        getIntent().getStringExtra("key1");
        gv = (GridView) findViewById(R.id.gridView_picker);
        pb = (ProgressBar) findViewById(R.id.progressbar);
        // Extensions handed to the search; refresh passes an identical array.
        String[] ext = {"doc","docx","pdf","ppt","pptx","xls","xlsx"};

        DSearchItems asy = new DSearchItems(new DSearchItems.SendBackList() {
            @Override
            public void setList(List<DSearchResultItem> list) {

                // The callback replaces results, and until it runs, clicks see the previous list.
                results = list;
            }
        }, ext, DFolderActivity.this, gv, pb);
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


                Log.e("sd", String.valueOf(position));
                // Folder mode: build the file grid for the clicked folder.
                if (folder_mode) {

                    Log.e("sd", "" + results.size());
                    // With results empty, for example before the first search reports back, the
                    // click does nothing and folder_mode stays true.
                    if (results.size() > 0) {
                        folder_files.clear();
                        for (DSearchResultItem listItem : results) {
                            // Keeps entries whose index equals the clicked position and whose
                            // folder_or_file is "file" in any letter case; folder entries are left
                            // out.
                            if (listItem.index == position) {
                                if (listItem.folder_or_file.equalsIgnoreCase("file")) {
                                    folder_files.add(listItem);
                                }
                            }

                        }
                        Log.e("sd", "" + folder_files.size());
                        // getWidth and getHeight give pixels, despite the dp names used below.
                        Display dis = getWindowManager().getDefaultDisplay();
                        int width = dis.getWidth();
                        int height = dis.getHeight();
                        float dpHeight = height;
                        float dpWidth = width;
                        // Portrait gives 2 columns and an image height of (width - 10) / 4, e.g.
                        // (1080 - 10) / 4 = 267.5, cut to 267 by the adapter; landscape gives 3
                        // columns and (height - 10) / 5, e.g. (1080 - 10) / 5 = 214.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            gv.setNumColumns(2);
                            customGridAdapterFolder_item = new DCustomGridViewAdapterFolder_Item(DFolderActivity.this, R.layout.i_view_single_item, (dpWidth - 10f) / 4f, folder_files);
                        } else {
                            gv.setNumColumns(3);
                            customGridAdapterFolder_item = new DCustomGridViewAdapterFolder_Item(DFolderActivity.this, R.layout.i_view_single_item, (dpHeight - 10f) / 5f, folder_files);
                        }
                        gv.setAdapter(customGridAdapterFolder_item);
                        // Cleared only after the file adapter is in place, so the next click takes
                        // the file branch.
                        folder_mode = false;
                    }

                } else {


                    // position is still the clicked grid cell, so it indexes folder_files
                    // directly.
                    if (folder_files.size() > 0) {
                        CharSequence[] options = {"View", "lock"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(DFolderActivity.this);
                        builder.setTitle("Choose an option");
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                switch (which) {
                                    case 0:

                                        // Looked up when the option is chosen, not when the cell
                                        // was clicked, so folder_files must not change while the
                                        // dialog is open.
                                        DSearchResultItem selected = folder_files.get(position);
                                        Uri uri = Uri.fromFile(new File(selected.path));




                                        Log.e("asd", "asd");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        String[] filenameArray = selected.name.split("\\.");
                                        String extension = filenameArray[filenameArray.length-1];
                                        try {

                                            if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                                                // Word document
                                                intent.setDataAndType(uri, "application/msword");
                                            } else if (extension.equalsIgnoreCase("pdf")) {
                                                // PDF file
                                                intent.setDataAndType(uri, "application/pdf");
                                            } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                                                // Powerpoint file
                                                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                            } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                                                // Excel file
                                                intent.setDataAndType(uri, "application/vnd.ms-excel");
                                            } else {
                                                intent.setDataAndType(uri, "*/*");
                                            }

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception e) {

                                            Toast.makeText(DFolderActivity.this, "No Application found to open this file.", Toast.LENGTH_LONG).show();
                                        }
                                        break;

                                    case 1:
                                        DSearchResultItem selectedItem = folder_files.get(position);
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("path", selectedItem.path);

                                        // The caller receives result code 101 with the chosen
                                        // file's path under "path", and finish then closes the
                                        // picker.
                                        setResult(101, resultIntent);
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


    /**
     * Reruns the search and returns the grid to folder mode.
     */
    private void refresh() {
        Log.e("dsf", "Clicked");
        // Grid hidden and progress bar shown; this method does not switch them back, and both
        // views go to the new DSearchItems task.
        gv.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        // Set before the search starts, so any click from now on takes the folder branch against
        // whatever results holds.
        folder_mode = true;
        String[] ext = {"doc","docx","pdf","ppt","pptx","xls","xlsx"};
        DSearchItems asy = new DSearchItems(new DSearchItems.SendBackList() {
            @Override
            public void setList(List<DSearchResultItem> list) {

                results = list;
            }
        }, ext, DFolderActivity.this, gv, pb);
        asy.execute();

    }


    @Override
    public void onBackPressed() {
        // In folder mode back closes the activity; in file mode it returns to folders by running
        // the search again instead of closing.
        if (folder_mode) {
            finish();
        } else {
            folder_mode = true;


            refresh();
        }
    }
}
