/*
 * Shows the locked music files listed in the database's "Music" table and lets the user view,
 * unlock or delete each one, or add a new one. fetchAndFillList rebuilds the shared list field
 * from the table. Before that, it removes files in the hidden Music folder that no row names, and
 * rows whose file no longer exists. The option dialog and the add button both read that list.
 * Adding opens MFolderActivity with request code 101, and onActivityResult passes the chosen path
 * to MAsyncLockingMoving. Unlocking starts MAsyncUnlockingMoving, deleting starts the inner
 * DeleteFile task, and each task receives this activity.
 */
package folder.image.music;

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

public class MusicActivity extends AppCompatActivity implements MCustomListViewItemAdapter.Comm
{
    /**
     * Replaced with a new adapter on every fetchAndFillList run, always wrapping the list built in
     * that run.
     */
    MCustomListViewItemAdapter adapter;

    ProgressBar
            pb;
    ListView lv;
    /**
     * Opened in onCreate before fetchAndFillList runs; fetchAndFillList, DeleteFile and
     * checkInDB's cursor all depend on it.
     */
    DataBaseHelper db;
    /**
     * Rows shown, in cursor order: list view positions index into it, and its size drives the free
     * limit on adding files.
     */
    List<MDBItem> list = new ArrayList<MDBItem>();
    /**
     * Holds the most recent lock task started from onActivityResult.
     */
    MAsyncLockingMoving
            asy;
    /**
     * Scales bytes to the largest fitting unit: with si it uses powers of 1000 and prefixes
     * kMGTPE, otherwise powers of 1024 with a trailing "i". Values below one unit are printed as
     * whole bytes, e.g. 999 gives "999 B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the floor of log base unit of bytes: 1,500,000 with si gives floor(2.06) = 2, so
        // the prefix is charAt(1) = 'M' and the result is "1.5 MB"; 2048 without si gives exp 1
        // and "2.0 KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        // Must be set before fetchAndFillList at the end of onCreate, which queries it.
        db = new DataBaseHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_front);

        lv = (ListView) findViewById(R.id.ls_locked);


        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Music Locker");
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                Log.e("position", "" + position);
                // The option index below follows this order: 0 view, 1 unlock, 2 delete.
                final CharSequence[] options = {"View", "Unlock", "Delete"};

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(MusicActivity.this);
                builder.setTitle("Choose an option");
                builder.setItems(options, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // position indexes the list as it stands when an option is picked, not
                        // when the row was tapped.
                        final MDBItem item = list.get(position);
                        switch (which)
                        {
                            case 0:
                                try
                                {

                                    File file = new File(item.current_path);

                                    Uri request = Uri.fromFile(file);

                                    Log.e("asd", "asd");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(request, "audio/*");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);

                                } catch (Exception e)
                                {
                                    Toast.makeText(MusicActivity.this, "Sorry, No Application Available to view this file", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 1:

                                // A non-cancellable dialog that blocks the screen while the unlock
                                // task runs; it is passed to the task with the item's paths and
                                // name.
                                final ProgressDialog progressDialog = new ProgressDialog(MusicActivity.this);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setMessage("Preparing...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                MAsyncUnlockingMoving unlockTask = new MAsyncUnlockingMoving(item.current_path, item.name, item.path, progressDialog, MusicActivity.this, MusicActivity.this);
                                unlockTask.execute();


                                break;
                            case 2:

                                // The file is removed only after a second confirmation. The second
                                // setTitle call replaces the first title.
                                final AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(MusicActivity.this);
                                deleteBuilder.setTitle("Alert");
                                deleteBuilder.setTitle("Delete this file permanently, Are you sure?");
                                deleteBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Closes the confirmation before the background delete
                                        // starts; DeleteFile reloads the list when it finishes.
                                        dialog.dismiss();
                                        new DeleteFile(deleteBuilder, item, MusicActivity.this).execute();

                                    }
                                });
                                deleteBuilder.setNegativeButton("Cancel", null);
                                deleteBuilder.show();

                                break;
                            default:
                                break;
                        }

                    }
                });

                builder.show();


            }
        });

        toolbar.findViewById(R.id.imageButton_add).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the stored preference holds the expected value, adding has no limit and
                // skips the size check.
                if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("1235JKLJPHM", "NULL").equalsIgnoreCase("ASJBDHBAGASBCUGSVCYUASBCJ"))
                    startActivityForResult(new Intent(MusicActivity.this, MFolderActivity.class), 101);
                else
                {
                    // Without that value, adding is allowed while at most five files are listed.
                    // At 5 the add goes through and makes 6; at 6 the upgrade prompt appears.
                    if (list.size() > 5)
                    {
                        AlertDialog.Builder premiumBuilder = new AlertDialog.Builder(MusicActivity.this);
                        premiumBuilder.setTitle("Alert");
                        premiumBuilder.setMessage("In order to  add more files and for more other features , you need to upgrade to premium.");
                        premiumBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Intent in=new Intent(MusicActivity.this, InAppTest.class);
                                startActivity(in);
                            }
                        });
                        premiumBuilder.setNegativeButton("Cancel", null);
                        premiumBuilder.show();
                    } else
                        startActivityForResult(new Intent(MusicActivity.this, MFolderActivity.class), 101);

                }


            }
        });


        // Runs after both listeners are wired, so the first list shown is already clickable.
        fetchAndFillList();

    }

    /**
     * Rebuilds list from the "Music" table and binds a new adapter; called from onCreate and again
     * after DeleteFile, so it must run on the main thread.
     */
    public void fetchAndFillList()
    {
        list = new ArrayList<MDBItem>();
        String extension;
        // Views are looked up again on each call, so the method does not depend on onCreate having
        // stored them.
        pb = (ProgressBar) findViewById(R.id.progressbar);
        lv = (ListView) findViewById(R.id.ls_locked);

        Cursor cursor = db.fetchData("Music");
        // The same cursor object, not a copy. checkInDB moves it, which is why the row loop below
        // restarts with moveToFirst.
        Cursor cursorForCheck=cursor;


        final File folder = new File(Environment.getExternalStorageDirectory() + "/.FileLockDB");

        // mkdir creates only the last level. Without the folder listFiles returns null, and there
        // are no stray files to remove.
        new File(folder.getAbsolutePath() + "/" + "Music").mkdir();
        File[] fs = new File(folder.getAbsolutePath() + "/" + "Music").listFiles();
        if (fs == null) fs = new File[0];
        Log.e("DD", "" + fs.length);
        // remove stored files that have no database entry
        for (File f : fs)
        {
            // Matches the file's absolute path against column 3 of each row, ignoring case.
            if(checkInDB(f,cursorForCheck))
            {
            }
            else
            {
                try
                {
                    // A failed delete is ignored; the file is checked again on the next load.
                    f.delete();
                } catch (Exception e)
                {
                }
            }
        }
        if (cursor.getCount() > 0)
        {


            // The first row is handled here because the while loop's moveToNext starts from it;
            // both blocks apply the same steps.
            if (cursor.moveToFirst())
            {
                // Stays empty when the size lookup throws.
                String size = "";
                try
                {
                    File f = new File(cursor.getString(3));
                    size = humanReadableByteCount(f.length(), true);
                } catch (Exception e)
                {
                }
                // Column 6 holding "false" marks a plain locked file; any other value is shown as
                // "Enc".
                if (cursor.getString(6).equals("false"))
                    extension = "Locked";
                else
                    extension = "Enc";
                // Only rows whose column 3 names an existing regular file are listed. Any other
                // row is deleted from the table, so a file removed outside the app drops out of
                // the list for good.
                if (new File(cursor.getString(3)).isFile())
                    list.add(new MDBItem(cursor.getString(0), cursor.getString(4).toUpperCase(), extension, cursor.getString(2), cursor.getString(3), size));
                else
                {
                    Log.e("FNF", "FNF");
                    db.deleteFromTableByPath("Music", "", cursor.getString(3));

                }
            }
            // Applies the same steps to each remaining row, in cursor order.
            while (cursor.moveToNext())
            {
                String size = "";
                try
                {
                    File f = new File(cursor.getString(3));
                    size = humanReadableByteCount(f.length(), true);
                } catch (Exception e)
                {
                }
                if (cursor.getString(6).equals("false"))
                    extension = "Locked";
                else
                    extension = "Enc";
                if (new File(cursor.getString(3)).isFile())
                    list.add(new MDBItem(cursor.getString(0), cursor.getString(4).toUpperCase(), extension, cursor.getString(2), cursor.getString(3), size));
                else
                {
                    Log.e("FNF", "FNF");
                    db.deleteFromTableByPath("Music", "", cursor.getString(3));

                }

            }

            adapter = new MCustomListViewItemAdapter(this, R.layout.listview_locked_single_item, list);
            pb.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(adapter);
        } else
        {
            // With no rows an empty adapter is still set, so items shown before a reload
            // disappear, and a snackbar explains why.
            adapter = new MCustomListViewItemAdapter(MusicActivity.this, R.layout.listview_locked_single_item, list);
            pb.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(adapter);
            Snackbar snackbar = Snackbar
                    .make(getWindow().getDecorView().findViewById(android.R.id.content), "Sorry, No locked files found.", Snackbar.LENGTH_LONG);

            View sBarview = snackbar.getView();

            TextView tv = (TextView) sBarview.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            sBarview.setBackgroundColor(getResources().getColor(R.color.primaryColor));
            snackbar.show();
        }
        // Closed only after both the stray-file scan and the row loop, since both read this
        // cursor.
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the folder picker started with code 101 are handled.
        if (requestCode == 101)
        {

            final String path;
            try
            {
                // When the picker returns no intent, data is null and this throws; the outer catch
                // drops it and nothing is locked.
                path = data.getStringExtra("path");

                final File folder = new File(android.os.Environment.getExternalStorageDirectory() + "/.FileLockDB");
                try
                {
                    folder.mkdirs();
                    final File output = new File(folder.getAbsolutePath() + "/" + "Music");
                    output.mkdirs();


                    // Splits the path into folder and name, e.g. "/sdcard/Music/a.mp3" gives ["",
                    // "sdcard", "Music", "a.mp3"], so file_name is "a.mp3" and input is
                    // "/sdcard/Music/".
                    String[] split = path.split("/");
                    String file_name = split[split.length - 1];
                    String input = "";
                    for (int i = 0; i < split.length - 1; i++)
                    {
                        input = input + split[i] + "/";
                    }
                    Log.e("input", input);
                    Log.e("file_name", file_name);
                    Log.e("output", output.getAbsolutePath());

                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMessage("Preparing...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();


                    // Arguments: source folder with a trailing slash, file name, and destination
                    // folder with a trailing slash, then the dialog and this activity twice.
                    asy = new MAsyncLockingMoving(input, file_name, output.getAbsolutePath() + "/", progressDialog, MusicActivity.this, MusicActivity.this);
                    asy.execute();


                } catch (Exception e)
                {
                    Log.e("Error create folder", e.toString());
                }
            } catch (Exception e)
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
     * Callback from the adapter's Comm interface; here it only logs the position.
     */
    @Override
    public void itemClicked(int position)
    {
        Log.e("Com", "" + position);
    }

    /**
     * Deletes one locked file and its row off the main thread, then reloads the list and confirms
     * on the main thread.
     */
    class DeleteFile extends AsyncTask<Void, Void, Boolean>
    {
        AlertDialog.Builder builder;
        MDBItem item;
        Context c;
        ProgressDialog dialog;

        DeleteFile(AlertDialog.Builder builder, MDBItem item, Context c)
        {
            this.builder = builder;
            this.item = item;
            this.c = c;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {
                // The result of the file delete is not checked; the row is removed even if the
                // file stays.
                new File(item.current_path).delete();
            } catch (Exception e)
            {
            }
            // Creates the table if it is missing, so the delete below does not run against a
            // missing table.
            db.createTableOfFolderNOTEXIST("Music");
            db.deleteFromTableByPath("Music", "", item.current_path);

            // Always false; onPostExecute does not use it.
            return false;
        }


        @Override
        protected void onPostExecute(Boolean aBoolean)
        {
            super.onPostExecute(aBoolean);
            try
            {
                // Runs on the main thread, so it can rebuild the adapter directly; any exception
                // here also suppresses the snackbar.
                fetchAndFillList();
                Snackbar snackbar = Snackbar
                        .make(getWindow().getDecorView().findViewById(android.R.id.content), "Deleted file", Snackbar.LENGTH_LONG);

                View sBarview = snackbar.getView();

                TextView tv = (TextView) sBarview.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                sBarview.setBackgroundColor(getResources().getColor(R.color.primaryColor));

                snackbar.show();


            } catch (Exception e)
            {
            }

        }
    }
/**
 * Linear scan over every row comparing column 3 to f's absolute path, ignoring case. Returns false
 * for an empty cursor and leaves the cursor on the match or past the last row. Each call costs one
 * pass, so the stray-file check makes rows × files comparisons.
 */
public boolean checkInDB(File f,Cursor c)
{
    String s=f.getAbsolutePath();
    if (c.moveToFirst()) {

        if(c.getString(3).equalsIgnoreCase(s))
            return true;
        while (c.moveToNext())
        {
            if(c.getString(3).equalsIgnoreCase(s))

                return true;
        }

    }
    return false;

}
}
