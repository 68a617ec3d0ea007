/*
 * Lists the video entries recorded in the database's "Video" table and lets the user view, unlock
 * or delete each one, or pick another file to lock. onCreate wires an option dialog to the list
 * and a handler to the toolbar add button, then calls fetchAndFillList. That method first deletes
 * files in the hidden Video folder that have no matching row, then rebuilds the list field and a
 * new adapter from the rows whose files still exist. Picking a file goes through VFolderActivity
 * with request code 101, and onActivityResult starts VAsyncLockingMoving on the returned path.
 * Deletion runs in the DeleteFile task, whose onPostExecute calls fetchAndFillList again to
 * rebuild the list.
 */
package folder.image.video;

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

public class VideoActivity extends AppCompatActivity implements VCustomListViewItemAdapter.Comm
{
    /**
     * Rows shown in the list view. fetchAndFillList replaces this with a new list each time, and
     * the item dialog reads it when an option is chosen.
     */
    List<VDBItem> list=new ArrayList<>();
    /**
     * Created in onCreate before fetchAndFillList runs, and used from DeleteFile's background
     * thread.
     */
    DataBaseHelper db;
    VCustomListViewItemAdapter adapter;
    ProgressBar pb;
    ListView lv;
    /**
     * Holds the most recently started locking task so it stays referenced after onActivityResult
     * returns.
     */
    VAsyncLockingMoving asy;


    /**
     * Formats a byte count with one decimal place, using powers of 1000 with SI prefixes or powers
     * of 1024 with binary "i" prefixes. For example, 1500 bytes with si=true gives exp=1, prefix
     * "k" and "1.5 kB". 2048 with si=false gives "2.0 KiB". Counts below the unit, such as 999,
     * are returned as whole bytes ("999 B").
     */
    public static String humanReadableByteCount(long bytes, boolean si)
    {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        // exp is the floor of the logarithm in the chosen base. It indexes the prefix string from
        // 1, so 1 picks "k" or "K".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState)   ;
        setContentView(R.layout.activity_video);
        db=new DataBaseHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_front);
        lv=(ListView)findViewById(R.id.ls_locked);

        ((TextView)toolbar.findViewById(R.id.toolbar_title)).setText("Video Locker");
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                Log.e("position",position+"");
                final CharSequence[] items = {"View","Unlock","Delete"} ;

                AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
                builder.setTitle("Choose an option");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item is looked up only when an option is chosen, from whatever list
                        // fetchAndFillList last built. A position therefore refers to the list as
                        // it stands at that moment.
                        final VDBItem item = list.get(position);
                        switch (which) {

                            case 0:
                                try {

                                    Uri uri = Uri.fromFile(new File(item.current_path));
                                    Log.e("asd", "asd");

                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(uri, "video/*");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }catch(Exception e)
                                {
                                    Toast.makeText(VideoActivity.this,"Sorry, No Application Available to view this file",Toast.LENGTH_LONG).show();
                                }

                                break;



                            case 1:
                                // The dialog cannot be cancelled, so the user waits until the
                                // unlocking task finishes. The task receives this activity both as
                                // the context and as the callback.
                                final ProgressDialog progressDialog=new ProgressDialog(VideoActivity.this);
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.setMessage("Preparing...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                VAsyncUnlockingMoving asy1= new VAsyncUnlockingMoving(item.current_path,item.name,item.path,progressDialog,VideoActivity.this,VideoActivity.this);
                                asy1.execute();
                                break;
                            case 2:

                                final AlertDialog.Builder builder1 = new AlertDialog.Builder(VideoActivity.this);
                                builder1.setTitle("Alert");
                                builder1.setTitle("Delete this file permanently, Are you sure?");
                                // The file is deleted only after the user confirms. The dialog is
                                // dismissed before the background DeleteFile task starts.
                                builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        new DeleteFile(builder1,item,VideoActivity.this).execute();


                                    }
                                });
                                builder1.setNegativeButton("Cancel", null);
                                builder1.show();

                                break;

                        }
                    }
                });
                builder.show();
            }
        });
        toolbar.findViewById(R.id.imageButton_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Opens the picker directly when the stored preference matches a fixed value.
                // Otherwise the number of listed entries decides whether the picker opens.
                String un_pw = prefs.getString("1235JKLJPHM", "NULL");
                if(un_pw.equalsIgnoreCase("ASJBDHBAGASBCUGSVCYUASBCJ")) {
                    startActivityForResult(new Intent(VideoActivity.this, VFolderActivity.class), 101);
                }
                else
                {
                // With more than ten entries, the user is offered the InAppTest screen instead of
                // the picker. With ten or fewer, the picker opens.
                if(list.size()>10)
                {
                    final AlertDialog.Builder builder1 = new AlertDialog.Builder(VideoActivity.this);
                    builder1.setTitle("Alert");
                    builder1.setMessage("In order to  add more files and for more other features , you need to upgrade to premium.");
                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent in =new Intent(VideoActivity.this,InAppTest.class);
                            startActivity(in);
                        }
                    });
                    builder1.setNegativeButton("Cancel", null);
                    builder1.show();
                }
                else
                {
                    startActivityForResult(new Intent(VideoActivity.this, VFolderActivity.class), 101);
                }}
            }
        });
        fetchAndFillList();


    }
    public void fetchAndFillList()
    {
        list=new ArrayList<>();
        pb=(ProgressBar)findViewById(R.id.progressbar);
        lv=(ListView)findViewById(R.id.ls_locked);
        // c2 is the same cursor object as c1, not a copy. checkInDB moves its position, which is
        // why the row loop below restarts with moveToFirst.
        Cursor c1=db.fetchData("Video");
        Cursor c2=c1;
        File folder1=new File(Environment.getExternalStorageDirectory()+"/.FileLockDB");
        File folder=new File(folder1.getAbsolutePath()+"/Video");
        // Creates only the last folder level, so it has no effect when .FileLockDB itself is
        // missing. listFiles returns null in that case and the cleanup is skipped.
        folder.mkdir();
        if(new File(folder1.getAbsolutePath()+"/Video").listFiles()!=null)
        {
            File[] fs=new File(folder1.getAbsolutePath()+"/Video").listFiles();
            Log.e("DD",""+fs.length);
            for(File f:fs)
            {

                // Any file in the Video folder whose absolute path matches no row's column 3
                // (compared without case) is deleted. Failures are ignored.
                if(checkInDB(f,c2)==false)
                {
                    try {
                        f.delete();
                    }catch(Exception e)
                    {

                    }
                }
            }
        }

        if(c1.getCount()>0) {


            // The first row is handled here and the remaining rows by the moveToNext loop. Both do
            // the same work: size the file, label it "Locked" when column 6 is "false" and "Enc"
            // otherwise, and keep it only if it is still a regular file.
            if (c1.moveToFirst()) {
                String size="";
                try {
                    File f=new File(c1.getString(3));
                    size=humanReadableByteCount(f.length(),true);
                }catch (Exception e)
                {
                    //do nothing
                }
                String s;
                if(c1.getString(6).equals("false"))
                    s="Locked";
                else
                    s="Enc";
                if(new File(c1.getString(3)).isFile()) {
                    list.add(new VDBItem(c1.getString(0), c1.getString(4).toUpperCase(), s, c1.getString(2), c1.getString(3),size));
                }
                else
                {Log.e("FNF","FNF");
                    // A row whose file is gone is removed from the table by its column 3 path, so
                    // it is not shown again on the next refresh.
                    db.deleteFromTableByPath("Video","",c1.getString(3));
                }
            }
            while (c1.moveToNext()) {
                String size="";
                try {
                    File f=new File(c1.getString(3));
                    size=humanReadableByteCount(f.length(),true);
                }catch (Exception e)
                {
                    //do nothing
                }
                String s;
                if(c1.getString(6).equals("false"))
                    s="Locked";
                else
                    s="Enc";
                if(new File(c1.getString(3)).isFile()) {
                    list.add(new VDBItem(c1.getString(0), c1.getString(4).toUpperCase(), s, c1.getString(2), c1.getString(3),size));
                }
                else
                {Log.e("FNF","FNF");
                    db.deleteFromTableByPath("Video","",c1.getString(3));
                }
            }




            // A new adapter is built on every refresh, and the progress bar is hidden whether or
            // not any rows were found.
            adapter = new VCustomListViewItemAdapter(this,R.layout.listview_item_video_locked,list);
            pb.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);

            lv.setAdapter(adapter);
        }
        else
        {
            // With no rows, the list is cleared through an empty adapter, and a snackbar in the
            // app's primary color says that nothing is locked.
            adapter = new VCustomListViewItemAdapter(this,R.layout.listview_item_video_locked,list);
            pb.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);
            lv.setAdapter(adapter);
            Snackbar snackbar=Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),"Sorry, No locked files found.", Snackbar.LENGTH_LONG);
            View snackBarView=snackbar.getView();
            TextView tv=(TextView)snackBarView.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snackBarView.setBackgroundColor(getResources().getColor(R.color.primaryColor));
            snackbar.show();
        }

        // The cursor is closed only after both the folder cleanup and the list building have used
        // it.
        c1.close();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==101)
        {
            try
            {
                // If the picker returns no intent, this call throws and the outer catch ignores
                // the result, so no task starts. The result code is not examined.
                String path=data.getStringExtra("path");
                File folder1=new File(Environment.getExternalStorageDirectory()+"/.FileLockDB");
                try
                {

                    folder1.mkdirs();
                    File output=new File(folder1.getAbsolutePath()+"/Video");
                    output.mkdirs();
                    // Splits the picked path into its folder and file name. "/sdcard/a/v.mp4"
                    // gives file_name="v.mp4" and input="/sdcard/a/", with the trailing slash kept.
                    String []split=path.split("/");
                    // The last segment is the file name. Every earlier segment is re-joined with
                    // "/", so input ends with a slash and starts with "/" when the path is
                    // absolute, because split yields an empty first segment.
                    String file_name=split[split.length-1];
                    String input="";
                    for(int i=0;i<split.length-1;i++)
                        input+=split[i]+"/";
                    Log.e("input",""+input);
                    Log.e("file_name",""+file_name);
                    Log.e("output", "" + output.getAbsolutePath());


                    ProgressDialog p=new ProgressDialog(this);
                    p.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    p.setMessage("Preparing...");
                    p.setCancelable(false);
                    p.show();
                    // Input and output are both passed as directories with a trailing slash, plus
                    // the bare file name. The non-cancellable dialog p is handed to the task.
                    asy=new VAsyncLockingMoving(input,file_name,output.getAbsolutePath()+"/",p,this,this);
                    asy.execute();

                }
                catch(Exception e)
                {
                    Log.e("Error create folder",e.toString());
                }
            }
            catch (Exception e)
            {

            }}
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Scans every row of c for a column 3 value equal to the file's absolute path, ignoring case.
     * On a match it returns early, and an empty cursor gives false. It leaves the cursor wherever
     * the scan stopped, so callers must reposition it before reading rows.
     */
    public boolean checkInDB(File f,Cursor c)
    {
        String s=f.getAbsolutePath();
        boolean flag=false;
        if(c.moveToFirst()) {
            if (c.getString(3).equalsIgnoreCase(s)) {
                return true;
            }

        }


            while (c.moveToNext()) {
                if (c.getString(3).equalsIgnoreCase(s)) {
                    flag = true;
                    break;

                }

            }
        return flag;
    }
    @Override
    public void itemClicked(int position) {
        Log.e("Com",""+position);
    }


    /**
     * Background deletion of one entry. doInBackground removes the stored file and its table row
     * off the UI thread, and onPostExecute rebuilds the list on the UI thread.
     */
    class DeleteFile extends AsyncTask<Void,Void,Boolean>
    {

        AlertDialog.Builder builder1;
        Context c;
        VDBItem item;
        ProgressDialog dialog;
        DeleteFile(AlertDialog.Builder builder1,VDBItem item,Context c)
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
            try
            {
                File f=new File(item.current_path);
                // The row is removed even if the file deletion fails or throws.
                f.delete();
            }
            catch(Exception e)
            {
                // do nothing
            }
            // Creating the table first lets the row deletion run even if the "Video" table does
            // not exist yet.
            db.createTableOfFolderNOTEXIST("Video");
            db.deleteFromTableByPath("Video", "", item.current_path);
            // The result is always false, and onPostExecute does not branch on it.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try
            {
                // Refreshes the list and shows a "Deleted file" snackbar. Any exception here, such
                // as the activity's views being gone, is swallowed.
                fetchAndFillList();
                Snackbar snackbar=Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),"Deleted file", Snackbar.LENGTH_LONG);
                View snackBarView=snackbar.getView();
                TextView tv=(TextView)snackBarView.findViewById(R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);
                snackBarView.setBackgroundColor(getResources().getColor(R.color.primaryColor));
                snackbar.show();
            }
            catch(Exception e)
            {

            }

        }
    }
}
