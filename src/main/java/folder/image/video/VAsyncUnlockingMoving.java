/*
 * Unlocks one video off the main thread. doInBackground streams the locked file at inputPath to
 * outputPath in reads of up to 1024 bytes, falling back to the external storage root when
 * outputPath cannot be opened, then deletes the locked file. onPostExecute runs on the main thread
 * and always closes the progress dialog. Only for a null result does it show the final path,
 * remove the row keyed by inputPath and reload VideoActivity's list. Progress uses the same
 * reads-per-percent scheme as the locking task.
 */
package folder.image.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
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
 * Copies a locked video to outputPath, deletes the locked file, and removes its row. Here
 * inputPath is a full file path, not a folder. A result of -1 means the copy failed, and the
 * locked file and its row stay.
 */
public class VAsyncUnlockingMoving extends AsyncTask<Void,Integer,Integer>
{
    /**
     * Activity whose list is reloaded after a successful unlock.
     */
    VideoActivity obj;
    /**
     * Reads of 1024 bytes per percent; 0 for files under 102,400 bytes, which leaves progress
     * unmoved.
     */
    long onepercent = 0;
    ProgressDialog pb;
    String inputPath, inputFile, outputPath;
    DataBaseHelper db;
    Context c;

    public VAsyncUnlockingMoving(String inputPath, String inputFile, String outputPath, ProgressDialog pb, Context c, VideoActivity obj)
    {
        this.pb = pb;
        this.inputPath = inputPath;
        this.inputFile = inputFile;
        this.outputPath = outputPath;
        this.c = c;
        this.obj=obj;
        Log.e("inputPath", inputPath);
        Log.e("inputFile", inputFile);
        Log.e("outputPath", outputPath);
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        // Created here and reused in onPostExecute to remove the row.
        db = new DataBaseHelper(c);

        try
        {
            File sourceFile = new File(inputPath);
            long n = sourceFile.length();
            // E.g. 5,120,000 bytes gives 5,000 KB and 50 reads per percent.
            onepercent = n / 1024 / 100;
            Log.e("length", n + "");
            Log.e("onepercent", onepercent + "");
        } catch (Exception e)
        {
            Log.e("ASD", e.toString());
        }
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
                // outputPath names a file, so its parent folder is created rather than outputPath
                // itself.
                File parent= new File(dir.getParent());

                parent.mkdirs();
            }

            in = new FileInputStream(inputPath);
            try
            {
                out = new FileOutputStream(outputPath);
                Log.e("AAAAAAAAAAAA", Environment.getExternalStorageDirectory() + "/" + inputFile);
            }
            catch (Exception e)
            {
                // fall back to the root of external storage
                try
                {
                    out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + inputFile);
                    // outputPath is updated so the success message and the cancellation cleanup
                    // refer to the file actually written.
                    outputPath=Environment.getExternalStorageDirectory() + "/" + inputFile;
                }catch (FileNotFoundException fnfe1) {
                    Log.e("tag1", fnfe1.getMessage());
                    // Both destinations failed; the locked file and its row stay untouched.
                    return -1;
                } catch (Exception ee) {
                    Log.e("tag", ee.getMessage());
                    return -1;
                }

            }
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);

                onepercent_check++;
                // Advances progress every onepercent reads, up to about 100 steps for a whole
                // file.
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
            new File(inputPath).delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag1", fnfe1.getMessage());
            return -1;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return -1;
        }
        // null marks success for onPostExecute.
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


        try
        {

            // The dialog closes for every result, before the result is checked.
            pb.cancel();
            // A non-null result is -1 from a failed copy: no message, and the row is kept.
            if (integer != null)
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
            builder.setTitle("Alert");
            builder.setMessage("File Unocked successfully"+" \n path : "+outputPath.toString());
            builder.setPositiveButton("OK",null);
            builder.show();


            db.createTableOfFolderNOTEXIST("Video");
            // Removes the row by the locked file's path, which was passed in as inputPath.
            db.deleteFromTableByPath("Video", "", inputPath);
            obj.fetchAndFillList();
        } catch (Exception e)
        {
        }


        }
        else
        {

            // On cancellation the copy at outputPath is deleted, including the fallback path if
            // one was used.
            String new_path =outputPath;
            try
            {

                new File(new_path).delete();
            }catch (Exception e){}
        }
    }
}
