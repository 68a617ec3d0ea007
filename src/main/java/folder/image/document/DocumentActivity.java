/*
 * Shows the locked documents kept in the hidden .FileLockDB/Document folder on external storage,
 * and lets the user view, unlock, delete or add them. fetchAndFillList matches that folder against
 * the "Document" table: it deletes files that have no row and rows whose file is gone, then
 * rebuilds the list and its adapter. The add button opens DFolderActivity with request code 101,
 * and onActivityResult hands the chosen path to DAsyncLockingMoving. Unlocking goes through
 * DAsyncUnlockingMoving, and deleting goes through the inner DeleteFile task, which calls
 * fetchAndFillList again when it finishes. All these paths share the list field, which holds the
 * rows from the latest load.
 */
package folder.image.document;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import eb.filelock.com.file.InAppTest;
import eb.filelock.com.file.R;

import ebb.utils.DataBaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's Comm callback so rows can report clicks back through itemClicked.
 */
public class DocumentActivity extends AppCompatActivity implements DCustomListViewItemAdapter.Comm{

    /**
     * Created in onCreate, and both fetchAndFillList and DeleteFile use it, so it must be set
     * before either runs.
     */
    DataBaseHelper db;
    ListView lv;
    /**
     * Rows currently shown. fetchAndFillList swaps in a new list on every load, and the click
     * handlers read this field when the click happens, so a position always indexes the latest
     * load.
     */
    List<DBItem> list=new ArrayList<>();
    DCustomListViewItemAdapter adapter;
    /**
     * Holds the last locking task started from onActivityResult.
     */
    DAsyncLockingMoving asy;
    ProgressBar pb;


    /**
     * Formats a byte count in decimal units (si, base 1000) or binary units (base 1024). exp is
     * the integer part of the log in that base and picks the prefix letter at exp-1: 1500 bytes
     * with si gives exp 1 and prefix k, so 1.5 kB, while 1536 without si gives 1.5 KiB. Counts
     * below the base skip scaling, as in 999 B, which also keeps exp from being 0 and indexing at
     * -1.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        // Must come before fetchAndFillList runs further down, since that method queries it.
        db=new DataBaseHelper(this);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar_front);
        lv= (ListView) findViewById(R.id.ls_locked);
        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText("Document Locker");

        // Tapping a row offers View, Unlock or Delete, and the chosen option's index selects the
        // switch branch below.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    Log.e("position", "" + position);
                    final CharSequence[] options = {"View", "Unlock"
                            , "Delete"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(DocumentActivity.this);
                    builder.setTitle("Choose an option");

                    builder.setItems(options, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Read when the option is chosen, from whatever list holds at that
                            // moment; position is the row index captured at tap time.
                            final DBItem item = list.get(position);
                            switch (which) {
                                case 0:
                                    try {
                                        Uri uri = Uri.fromFile(new File(item.current_path));
                                        Log.e("asd", "asd");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        if(item.file_extension.equalsIgnoreCase("doc") || item.file_extension.equalsIgnoreCase("docx"))
                                        {
                                            intent.setDataAndType(uri, "application/msword");
                                        }else
                                        if(item.file_extension.equalsIgnoreCase("pdf"))
                                        {
                                            intent.setDataAndType(uri, "application/pdf");
                                        }else
                                        if(item.file_extension.equalsIgnoreCase("ppt") || item.file_extension.equalsIgnoreCase("pptx"))
                                        {
                                            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                                        }else
                                        if(item.file_extension.equalsIgnoreCase("xls") || item.file_extension.equalsIgnoreCase("xlsx"))
                                        {
                                            intent.setDataAndType(uri, "application/vnd.ms-excel");
                                        }
                                        else
                                        {
                                            intent.setDataAndType(uri, "*/*");
                                        }
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        // Any failure while building or starting the view intent,
                                        // such as no app handling the type, ends in this message
                                        // instead of a crash.
                                        Toast.makeText(DocumentActivity.this, "Sorry, No Application Available to view this file", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case 1:
                                    // A non-cancellable horizontal dialog, so a back press can't
                                    // dismiss it while unlocking runs; it goes to the task
                                    // together with this activity.
                                    final ProgressDialog progressDialog = new ProgressDialog(DocumentActivity.this);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                    progressDialog.setMessage("Preparing...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();

                                    // Receives the stored copy's path plus the item's name and
                                    // path fields; the activity is passed both as context and as
                                    // the second callback argument.
                                    DAsyncUnlockingMoving async = new DAsyncUnlockingMoving(item.current_path, item.name, item.path, progressDialog, DocumentActivity.this, DocumentActivity.this);
                                    async.execute();

                                    break;
                                case 2:
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(DocumentActivity.this);
                                    builder.setTitle("Alert");
                                    // This second setTitle replaces the first, so only the
                                    // question is shown.
                                    builder.setTitle("Delete this file permanently, Are you sure?");
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The file and its row are removed off the UI thread
                                            // by DeleteFile, after the confirmation closes.
                                            dialog.dismiss();
                                            DeleteFile d = new DeleteFile(builder, item, DocumentActivity.this);
                                            d.execute();
                                        }
                                    });
                                    // A null listener means Cancel only closes the dialog.
                                    builder.setNegativeButton("Cancel", null);
                                    builder.show();
                                    break;
                            }
                        }
                    });
                    builder.show();

            }
        });


        // Loads the list before the add button is wired, so list.size() is filled in by the time
        // the limit check below runs.
        fetchAndFillList();
        toolbar.findViewById(R.id.imageButton_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the default preferences hold that fixed value under that key, the picker
                // opens with no count limit. A missing key reads as "NULL" and falls into the
                // limited branch.
                if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("1235JKLJPHM","NULL").equalsIgnoreCase("ASJBDHBAGASBCUGSVCYUASBCJ"))
                {
                    // Request code 101 is the one onActivityResult acts on.
                    startActivityForResult(new Intent(DocumentActivity.this,DFolderActivity.class),101);
                }else {

                    // Only more than five entries triggers the upgrade prompt, so with five listed
                    // the picker still opens and the list can reach six.
                    if (list.size() > 5) {
                        AlertDialog.Builder alertdialog = new AlertDialog.Builder(DocumentActivity.this);
                        alertdialog.setTitle("Alert");
                        alertdialog.setMessage("In order to  add more files and for more other features , you need to upgrade to premium.");
                        alertdialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // OK leads to InAppTest, while Cancel only closes the prompt.
                                Intent in = new Intent(DocumentActivity.this, InAppTest.class);
                                startActivity(in);
                            }
                        });
                        alertdialog.setNegativeButton("Cancel", null);
                        alertdialog.show();
                    } else {
                        startActivityForResult(new Intent(DocumentActivity.this,DFolderActivity.class),101);
                    }
                }
            }
        });
    }

    /**
     * Matches storage against the Document table and rebuilds the shown list. The table is created
     * if missing so the query works on a fresh install, and the folder is made so listFiles has
     * somewhere to look. The file sweep and the row walk share one cursor.
     */
    public void fetchAndFillList()
    {
        list=new ArrayList<>();
        pb=(ProgressBar)findViewById(R.id.progressbar);
        lv=(ListView)findViewById(R.id.ls_locked);
        db.createTableOfFolderNOTEXIST("Document");
        Cursor cursor=db.fetchData("Document");
        // The same cursor object, not a copy. checkInDB moves it around, which is harmless because
        // the row walk below restarts with moveToFirst.
        Cursor cursorForCheck= cursor;
        File folder = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");
        File folderFS=new File(folder.getAbsolutePath()+"/Document");
        folderFS.mkdir();
        File[] fs=new File(folder.getAbsolutePath()+"/Document").listFiles();
        // null when the folder could not be made, e.g. without storage: no stray files to remove
        if(fs==null) fs=new File[0];
        Log.e("DD",""+fs.length);
        // remove stored files that no longer have a database entry
        for(final File f:fs)
        {
            // A file is kept when any row's column 3 matches its absolute path, ignoring case.
            if(!checkInDB(f,cursorForCheck))
            {
                try {
                    f.delete();
                }catch (Exception e){}
            }
        }
        // The first row is read after moveToFirst and the rest by moveToNext, with identical
        // handling for each.
        if(cursor.getCount()>0)
        {
            String type="";
            if(cursor.moveToFirst())
            {
                String size="";
                try {
                    // Column 3 holds the stored file's path. File.length gives 0 for a missing
                    // file, so size would read 0 B, but such rows are dropped below.
                    File f = new File(cursor.getString(3));
                    size=humanReadableByteCount(f.length(),true);
                }catch (Exception e){}
                // A column 6 holding the text false marks a plain locked entry, and any other
                // value is shown as Enc.
                if(cursor.getString(6).equals("false"))
                {
                    type="Locked";
                }else
                {
                    type="Enc";
                }
                // Only rows whose stored path is a regular file get listed. Other rows are deleted
                // from the table by that path, so a file removed outside the app also leaves the
                // table on the next load.
                if(new File(cursor.getString(3)).isFile()) {
                    list.add(new DBItem(cursor.getString(0), cursor.getString(4).toUpperCase(), type, cursor.getString(2), cursor.getString(3), size));
                }else
                {
                    Log.e("FNF","FNF");
                    db.deleteFromTableByPath("Document","",cursor.getString(3));
                }
            }
            // Continues after the first row, repeating the same size, type and existence steps.
            while(cursor.moveToNext())
            {
                String size="";
                try {
                    File f = new File(cursor.getString(3));
                    size=humanReadableByteCount(f.length(),true);
                }catch (Exception e){}
                if(cursor.getString(6).equals("false"))
                {
                    type="Locked";
                }else
                {
                    type="Enc";
                }
                if(new File(cursor.getString(3)).isFile())
                {
                    list.add(new DBItem(cursor.getString(0),cursor.getString(4).toUpperCase(),type,cursor.getString(2),cursor.getString(3),size));
                }else
                {
                    Log.e("FNF","FNF");
                    db.deleteFromTableByPath("Document","",cursor.getString(3));
                }
            }
            // The adapter is rebuilt over the new list rather than updated, since list is a new
            // object on each load.
            adapter=new DCustomListViewItemAdapter(this,R.layout.listview_locked_single_item,list);
            pb.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(adapter);
        }
        else {
            // The adapter is still replaced when there are no rows, so a list emptied by a delete
            // shows nothing instead of the old rows.
            adapter=new DCustomListViewItemAdapter(this,R.layout.listview_locked_single_item,list);
            pb.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(adapter);
            // The Snackbar text is set to white on the app's primary color.
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Sorry, No locked files found.", Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            TextView tv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snackBarView.setBackgroundColor(getResources().getColor(R.color.primaryColor));
            snackbar.show();
        }
        // Closed only after both the file sweep and the row walk, since checkInDB reads it too.
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. A null data intent makes getStringExtra throw inside
        // the outer try, and that failure is ignored silently.
        if(requestCode==101)
        {
            try {
                final String path = data.getStringExtra("path");
                File folder = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");
                try {
                    folder.mkdirs();
                    File folderFS = new File(folder.getAbsolutePath() + "/Document");
                    folderFS.mkdirs();

                    // Splits the chosen path into folder and name. For example, /sdcard/Docs/a.pdf
                    // splits into an empty first part, sdcard, Docs and a.pdf, which gives
                    // file_name a.pdf and input /sdcard/Docs/, ending in a slash like the output
                    // folder passed below.
                    String[] split = path.split("/");
                    String file_name = split[split.length - 1];
                    String input = "";
                    for (int i = 0; i < split.length - 1; i++) {
                        input = input + split[i] + "/";
                    }
                    Log.e("input", input);
                    Log.e("file_name", file_name);

                    Log.e("output", folderFS.getAbsolutePath());

                    final ProgressDialog progressDialog=new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage("Preparing...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                // Moves the file from input into the Document folder; this activity is passed
                // twice, as in unlocking.
                asy=new DAsyncLockingMoving(input, file_name, folderFS.getAbsolutePath() + "/", progressDialog,DocumentActivity.this,DocumentActivity.this);
                asy.execute();
                }catch (Exception e)
                {
                    Log.e("Error create folder",e.toString());
                }
            }catch (Exception e){}
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * The adapter's Comm callback, which only logs the position; row actions come from the list's
     * own click listener.
     */
    @Override
    public void itemClicked(int position) {
        Log.e("Com",""+position);
    }

    /**
     * Scans every row of c for a column 3 equal to f's absolute path, ignoring case, and returns
     * true on the first match. It moves the cursor and leaves it past the last row when nothing
     * matches, so callers must reposition it before reading. On an empty cursor moveToFirst fails
     * and moveToNext finds nothing, so the result is false.
     */
    public boolean checkInDB(File f,Cursor c)
    {
        boolean z=true;
        String s=f.getAbsolutePath();
        if(c.moveToFirst()) {
            if (c.getString(3).equalsIgnoreCase(s)) {
                return true;
            }else
            {
                while(c.moveToNext())
                {
                    if (c.getString(3).equalsIgnoreCase(s)) {
                        return true;
                    }
                }
                return false;
            }
        }else
        {
            while (c.moveToNext()) {
                if (c.getString(3).equalsIgnoreCase(s)) {
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * Removes one locked file and its table row off the UI thread, then reloads the list and shows
     * a confirmation back on the UI thread.
     */
    class DeleteFile extends AsyncTask<Void,Void,Boolean>
    {

        ProgressDialog dialog;
        DBItem item;
        AlertDialog.Builder builder1;
        Context c;

        DeleteFile(AlertDialog.Builder builder,DBItem item,Context c)
        {

            this.builder1=builder;
            this.item=item;
            this.c=c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The row is removed even if deleting the file fails or throws, so the entry
                // leaves the list either way.
                new File(item.current_path).delete();
            }catch (Exception e){}
            // Creating the table first keeps the delete from failing on a missing table.
            db.createTableOfFolderNOTEXIST("Document");
            db.deleteFromTableByPath("Document","",item.current_path);
            // The result carries nothing, and onPostExecute ignores it.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                // The reload runs here because it touches views, which needs the UI thread; any
                // exception it or the Snackbar throws is swallowed.
                fetchAndFillList();
                Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Deleted file", Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                ((TextView)snackBarView.findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                snackBarView.setBackgroundColor(getResources().getColor(R.color.primaryColor));
                snackbar.show();
            }catch (Exception e){}
        }
    }
}
