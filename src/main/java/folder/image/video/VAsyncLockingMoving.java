/*
 * Locks one video off the main thread. doInBackground checks free space, streams the file in reads
 * of up to 1024 bytes to its locked name, then deletes the source. onPostExecute runs on the main
 * thread and closes the progress dialog, then shows the outcome. On success it also inserts the
 * row and calls VideoActivity.fetchAndFillList. The row is written only after a successful copy,
 * so a failed copy leaves the original in place with no row.
 */
package folder.image.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import eb.filelock.com.file.R;

import ebb.utils.DataBaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a video into the lock folder under a new name, deletes the original, and records both
 * paths in the "Video" table. A result of 5 means there was not enough free space, -1 that the
 * copy failed; otherwise the result is null.
 */
public class VAsyncLockingMoving extends AsyncTask<Void,Integer,Integer>
{
    /**
     * Activity whose list is reloaded after a successful lock.
     */
    VideoActivity obj;
    /**
     * Number of 1024-byte reads that make up one percent of the source.
     */
    long onepercent = 0;
    /**
     * Source size in bytes; stays 0 if the size lookup throws, which lets the free-space check
     * pass.
     */
    long n=0;
    ProgressDialog pb;
    String inputPath, inputFile, outputPath;

    Context c;
    DataBaseHelper db;

    public VAsyncLockingMoving(String inputPath, String inputFile, String outputPath, ProgressDialog pb, Context c, VideoActivity obj)
    {
        this.pb = pb;
        this.inputPath = inputPath;
        this.inputFile = inputFile;
        this.outputPath = outputPath;
        this.c = c;
        this.obj=obj;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {



        // Created on the background thread and reused in onPostExecute for the insert.
        db = new DataBaseHelper(c);

        try
        {
            File sourceFile = new File(inputPath + inputFile);
            n = sourceFile.length();
            // E.g. a 10,240,000-byte file gives 10,000 KB, so onepercent is 100 reads per percent.
            onepercent = n / 1024 / 100;
            Log.e("length", n + "");
            Log.e("onepercent", onepercent + "");

        } catch (Exception e)
        {
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().toString());
        // Free blocks times block size, with both cast to long first so large volumes do not
        // overflow int.
        long bytesAvailable = (long) (stat.getBlockSize()) * (long) stat.getFreeBlocks();

        // The free space must cover the whole source, since the copy exists in full before the
        // original is deleted.
        if(bytesAvailable>=n)
        {

        InputStream in = null;
        OutputStream out = null;
        int p = 0;
        int onepercent_check = 0;
        try
        {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + inputFile);
            // Locked name is the file name, ".lock" and the source folder with slashes turned into
            // underscores, e.g. "/sdcard/Movies/" and "a.mp4" give "a.mp4.lock_sdcard_Movies_".
            out = new FileOutputStream(outputPath + inputFile + ".lock" + inputPath.replaceAll("/", "_"));

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);

                onepercent_check++;
                // Advances progress once every onepercent reads. For a source under 102,400 bytes
                // onepercent is 0, and since the counter is at least 1 when compared, progress
                // never moves.
                if (onepercent_check == (int) onepercent)
                {
                    p++;
                    onepercent_check = 0;
                    onProgressUpdate(p);
                }

            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // delete the original file
            new File(inputPath + inputFile).delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            // -1 tells onPostExecute to close the dialog without a message.
            return -1;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return -1;
            }
        }
        else
            return 5;


        // null is the success result, which onPostExecute checks first.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);
        // Only values from 1 to 100 reach the dialog.
        if(values[0]>0&&values[0]<101)
        try {
            pb.setProgress(values[0]);
        } catch (Exception d) {
        }
    }

    @Override
    protected void onPostExecute(Integer integer)
    {
        super.onPostExecute(integer);

        if(isCancelled()==false)
        {


            // Success: the message is shown, then the row is inserted, then the list is reloaded.
            if(integer==null)
            {
                try
                {

                    pb.cancel();
                    AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
                    builder.setTitle("Alert");
                    builder.setMessage("File Locked successfully");
                    builder.setPositiveButton("OK",null);
                    builder.show();


                    db.createTableOfFolderNOTEXIST("Video");
                    String newfile = inputFile;
                    String actual_path = inputPath + inputFile;
                    String new_path = outputPath + inputFile + ".lock" + inputPath.replaceAll("/", "_");
                    // The extension column takes the text after the last dot; a name without a dot
                    // is stored whole.
                    String[] split = inputFile.split("\\.");
                    // single quotes are doubled so file names cannot break the statement
                    String sql = "INSERT INTO " + "Video" + " VALUES ('" + newfile.replace("'", "''") + "', '" + inputFile.replace("'", "''") + "','" + actual_path.replace("'", "''") + "', '" + new_path.replace("'", "''") + "', '" + split[split.length - 1].replace("'", "''") + "','" + "" + "' ,'" + "false" + "')";
                    db.insertINTOTable(sql);
                    // Reloads the activity so the new row appears.
                    obj.fetchAndFillList();
                } catch (Exception e)
                {
                }
            }
            else if(integer==5)
            {
                // Result 5 comes from the free-space check; nothing was copied or deleted.
                pb.cancel();
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
                builder.setTitle("Alert");
                builder.setMessage("Memmory full. Delete some files from memmory.");
                builder.setPositiveButton("OK", null);
                builder.show();
            }
            else
                pb.cancel();
        }
        else
        {
            String new_path = outputPath+inputFile+".lock";
            try
            {

                new File(new_path).delete();
            }catch (Exception e){}
        }
    }
}
