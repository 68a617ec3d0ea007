/*
 * Screen listing the images recorded in the database's "Image" table. Each load removes files in
 * the locker folder that have no matching row and drops rows whose file no longer exists. Tapping
 * a row offers View (an `ACTION_VIEW` intent), Unlock (`AsyncUnlockingMoving`) or Delete
 * (`DeleteFile`, which reloads the list afterwards). The add button launches `FolderActivity` with
 * request code 101. The returned path is split into directory and file name and handed to
 * `AsyncLockingMoving` with the locker folder as target. `list` is the shared state:
 * `fetchAndFillList` rebuilds it and the click handler indexes it by list position.
 */
package folder.image.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Implements `CustomListViewItemAdapter.Comm` so the adapter can report item clicks through
 * `itemClicked`.
 */
public class ImageActivity extends AppCompatActivity implements CustomListViewItemAdapter.Comm {
    ListView lv;
    ProgressBar pb;
    CustomListViewItemAdapter adapter;
    DataBaseHelper db;
    /**
     * Rows shown in the list; the adapter is built from this list, so a ListView position is also
     * an index into it.
     */
    List<DBItem> list=new ArrayList<DBItem>();
    /**
     * Formats a byte count with 1000-based (si) or 1024-based units; for example 1500 with si
     * gives "1.5 kB", 2048 without si gives "2.0 KiB".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        String s;
        // Values below one unit, including 0 and negatives, are printed as plain bytes, such as
        // "999 B".
        if (bytes < unit) s = bytes + " B";
        else {
            // Exponent is the floor of log base unit; since a long stays below 1000^7, it never
            // exceeds 6, so the prefix string's index stays in range.
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            // The binary form appends "i", turning "K" into "Ki"; `String.format` uses the default
            // locale, so the decimal separator may be a comma.
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
             s = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }
        return s;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        db=new DataBaseHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_front);
        lv=(ListView) findViewById(R.id.ls_locked);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText("Image Locker");
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.e("position", "" + position);
                final CharSequence[] items ={"View","Unlock","Delete"};
                AlertDialog.Builder builder =  new AlertDialog.Builder(ImageActivity.this);
                builder.setTitle("Choose an option");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // `position` indexes `list` as it stands when the option is chosen.
                        final DBItem itemMain = list.get(position);
                        switch (item) {
                            case 0:  try {
                                Uri photoUri = Uri.fromFile(new File(itemMain.current_path));
                                Log.e("asd", "asd");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Any extension other than GIF is sent with the image/jpeg type.
                                if (itemMain.file_extension.equalsIgnoreCase("GIF")) {
                                    intent.setDataAndType(photoUri, "image/gif");
                                } else {
                                    intent.setDataAndType(photoUri, "image/jpeg");
                                }
                                // A failure to start a viewer, such as no matching activity, is
                                // caught below and shown as a toast.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(ImageActivity.this, "Sorry, No Application Available to view this file", Toast.LENGTH_LONG).show();
                            }
                                break;
                            case 1:
                                // Non-cancelable, so the user cannot dismiss it while the unlock
                                // task is running.
                                ProgressDialog progressDialog = new ProgressDialog(ImageActivity.this);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setMessage("Preparing...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                // Unlock moves from the locker copy (`current_path`) back toward
                                // the original `path`, using the stored name.
                                AsyncUnlockingMoving unlocking = new AsyncUnlockingMoving(itemMain.current_path, itemMain.name, itemMain.path, progressDialog, ImageActivity.this, ImageActivity.this);
                                unlocking.execute();
                                break;
                            case 2:
                                // Deletion runs only after a Yes in this confirmation; the second
                                // `setTitle` replaces the first.
                                final AlertDialog.Builder builder1 = new AlertDialog.Builder(ImageActivity.this);
                                builder1.setTitle("Alert");
                                builder1.setTitle("Delete this file permanently, Are you sure?");
                                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        new DeleteFile(builder1,itemMain,ImageActivity.this).execute();
                                    }
                                });
                                builder1.setNegativeButton("Cancel", null);
                                builder1.show();
                                break;
                            default:
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        fetchAndFillList();
        toolbar.findViewById(R.id.imageButton_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Read with the fallback "NULL" when the key is absent, so a missing
                    // preference takes the size-limit branch.
                    String p = sharedPreferences.getString("1235JKLJPHM", "NULL");

                    if (p.equalsIgnoreCase("ASJBDHBAGASBCUGSVCYUASBCJ"))
                {
                    // When the preference matches, the picker opens regardless of how many files
                    // are listed.
                    startActivityForResult(new Intent(ImageActivity.this, FolderActivity.class), 101);
                }
                else if (list.size() > 10) {
                    // Reached only when more than 10 rows are listed, for example 11; the OK
                    // button opens `InAppTest`.
                    final AlertDialog.Builder builder1 = new AlertDialog.Builder(ImageActivity.this);
                    builder1.setTitle("Alert");
                    builder1.setMessage("In order to  add more files and for more other features , you need to upgrade to premium.");
                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent in = new Intent(ImageActivity.this, InAppTest.class);
                            startActivity(in);
                        }
                    });
                    builder1.setNegativeButton("Cancel", null);
                    builder1.show();
                } else {
                    startActivityForResult(new Intent(ImageActivity.this, FolderActivity.class), 101);
                }

            }
        });
    }

    /**
     * Rebuilds the list from the database and reconciles it with the files on disk, then installs
     * a fresh adapter; it is called from `onCreate` and after each delete.
     */
    public void fetchAndFillList()
    {
        // A new list object is created, so adapters built earlier keep referencing the old one.
        list=new ArrayList<DBItem>();
        pb = (ProgressBar) findViewById(R.id.progressbar);
        lv=(ListView) findViewById(R.id.ls_locked);
        Cursor c1= db.fetchData("Image");
        // `c2` is the same cursor as `c1`, so `checkInDB` moves `c1`'s position; the row loop
        // below therefore restarts with `moveToFirst`.
        Cursor c2=c1;
        File folder1 = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");
        File output = new File(folder1.getAbsolutePath() + "/Image");
        // `mkdir` creates only the last folder; if the parent is missing this fails and
        // `listFiles` returns null, skipping the cleanup.
        output.mkdir();
        if(output.listFiles()!=null) {
            File ff[] = output.listFiles();
            Log.e("DD",""+ff.length);

            // Remove files in the locker folder that have no database entry
            for (File f : ff) {
                // Column 3 holds the full current path that is compared with each file's absolute
                // path.
                if (!checkInDB(f, c2)) {
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }



        // The first row and the remaining rows run identical bodies, so any change to the row
        // handling must be made in both.
        if(c1.getCount()>0)
        {
            if(c1.moveToFirst())
            {
                String size="";
                try
                {
                    // `File.length` yields 0 for a missing file, giving "0 B"; for example
                    // 2,500,000 bytes gives "2.5 MB".
                    File f=new File(c1.getString(3));
                    long length=f.length();
                    size= humanReadableByteCount(length, true);
                }
                catch (Exception e)
                {

                }
                String type="";
                // Column 6 set to "false" labels the row "Locked"; any other value labels it
                // "Enc".
                String typePrivate=c1.getString(6);

                if(typePrivate.equals("false"))
                {
                    type="Locked";
                }
                else
                {
                    type="Enc";
                }
                // Only rows whose current path is an existing regular file are listed.
                if(new File(c1.getString(3)).isFile()) {
                    list.add(new DBItem(c1.getString(0),c1.getString(4).toUpperCase(), type, c1.getString(2),c1.getString(3),size));
                }
                else
                {
                    Log.e("FNF","FNF");
                    // Rows whose file is gone are removed from the table here, so they do not
                    // reappear on the next load.
                    db.deleteFromTableByPath("Image","",c1.getString(3));
                }
            }
            while (c1.moveToNext())
            {
                String size="";
                try
                {
                    File f=new File(c1.getString(3));
                    long length=f.length();
                    size= humanReadableByteCount(length, true);
                }
                catch (Exception e)
                {

                }
                String type="";
                String typePrivate=c1.getString(6);

                if(typePrivate.equals("false"))
                {
                    type="Locked";
                }
                else
                {
                    type="Enc";
                }
                if(new File(c1.getString(3)).isFile()) {
                    list.add(new DBItem(c1.getString(0),c1.getString(4).toUpperCase(), type, c1.getString(2),c1.getString(3),size));
                }
                else
                {
                    Log.e("FNF","FNF");
                    db.deleteFromTableByPath("Image","",c1.getString(3));
                }
            }

            // Both branches install the adapter and hide the progress bar; the empty branch also
            // shows a snackbar.
            adapter = new CustomListViewItemAdapter(this, R.layout.listview_locked_single_item, list);
            pb.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(adapter);
        }
        else
        {
            adapter = new CustomListViewItemAdapter(this, R.layout.listview_locked_single_item, list);
            pb.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(adapter);
            Snackbar snackbar=Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), "Sorry, No locked files found.", Snackbar.LENGTH_LONG) ;
            View snackBarView = snackbar.getView();
            TextView tv= (TextView)  snackBarView.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snackBarView.setBackgroundColor(getResources().getColor(R.color.primaryColor));

            snackbar.show();
        }
        // Closed once, after both the cleanup pass and the row loop have used it.
        c1.close();
    }
    /**
     * Holds the most recently started locking task.
     */
    AsyncLockingMoving asy;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; if the picker was left with Back, `data` is null and the
        // resulting exception is swallowed by the outer catch.
        if(requestCode==101)
        {
            try {
                String path = data.getStringExtra("path");
                File folder1 = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");
                try {
                    folder1.mkdirs();
                    File output = new File(folder1.getAbsolutePath() + "/Image");
                    output.mkdirs();
                    // For "/storage/emulated/0/DCIM/a.jpg" the split starts with an empty string,
                    // so `file_name` is "a.jpg" and `input` rebuilds "/storage/emulated/0/DCIM/"
                    // with its leading and trailing slash.
                    String[]s=path.split("/");
                    String file_name=s[s.length-1];
                    String input="";
                    for(int i=0;i<s.length-1;i++)
                    {
                        input+=s[i]+"/";
                    }
                    Log.e("input",input);
                    Log.e("file_name",file_name);
                    Log.e("output",output.getAbsolutePath());
                    ProgressDialog dialog = new ProgressDialog(this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setMessage("Preparing...");
                    dialog.setCancelable(false);
                    dialog.show();
                    // The target folder is passed with a trailing slash, matching the form of
                    // `input`.
                    asy=new AsyncLockingMoving(input,file_name,output.getAbsolutePath()+"/",dialog,ImageActivity.this,this);
                    asy.execute();
                }catch (Exception e)
                {
                    Log.e("Error create folder",e.toString());

                }
            }
            catch (Exception e)
            {

            }

        }
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Callback from the list adapter; it only logs the position.
     */
    @Override
    public void itemClicked(int position) {
        Log.e("Com",""+position);
    }
    /**
     * Linear scan that returns true when any row's column 3 equals the file's absolute path,
     * ignoring case. It stops at the first match, leaves the cursor on that row, and returns false
     * for an empty cursor.
     */
    public boolean checkInDB(File f,Cursor c)
    {
        String s=f.getAbsolutePath();
        boolean t=false;
        int flag=0;
        if(c.moveToFirst())
        {
            if((c.getString(3).equalsIgnoreCase(s))==true)
            {
                t=true;
                flag=1;
            }
        }
        while(flag==0&&c.moveToNext())
        {
            if((c.getString(3).equalsIgnoreCase(s))==true)
            {
                t=true;
                flag=1;
            }
        }
        return t;
    }
    /**
     * Inner task, so it uses the activity's `db` and `fetchAndFillList` directly. The file and the
     * database row are removed on a background thread, and the list is reloaded on the UI thread.
     */
    class DeleteFile extends AsyncTask<Void,Void,Boolean> {

        DBItem item;
        Context c;
        ProgressDialog dialog;

        AlertDialog.Builder builder1;

        DeleteFile(AlertDialog.Builder builder1,DBItem item,Context c)
        {
            this.builder1=builder1;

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

                    new File(item.current_path).delete();

            } catch (Exception e) {

            }
            // Creating the table if absent lets the delete-by-path call run even when no table
            // exists yet.
            db.createTableOfFolderNOTEXIST("Image");
            db.deleteFromTableByPath("Image","",item.current_path);

            return false;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Reloading the list reflects the removed row; any exception while reloading or
            // showing the snackbar is swallowed.
            super.onPostExecute(aBoolean);
            try {
                fetchAndFillList();
                Snackbar snackbar=Snackbar.make(ImageActivity.this.getWindow().getDecorView().findViewById(android.R.id.content), "Deleted file", Snackbar.LENGTH_LONG) ;
                View snackBarView = snackbar.getView();
                TextView tv= (TextView)  snackBarView.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackBarView.setBackgroundColor(ImageActivity.this.getResources().getColor(R.color.primaryColor));

                snackbar.show();
            } catch (Exception e) {
            }
        }
    }

}
