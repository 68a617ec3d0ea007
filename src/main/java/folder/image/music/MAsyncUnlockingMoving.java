/*
 * Restores one locked music file in the background. doInBackground copies the file at inputPath, a
 * complete file path, to the full target path outputPath in 1 KB chunks, then deletes the locked
 * file. On success, onPostExecute shows where the file went, removes its Music row and reloads the
 * list. No free-space check is made, and the result is null for success or -1 for failure.
 */
package folder.image.music;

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
 * Copies the locked file at inputPath to outputPath, deletes the locked file, then drops its Music
 * row. It returns null when the file was unlocked and -1 when the copy fails.
 */
public class MAsyncUnlockingMoving extends AsyncTask<Void, Integer, Integer> {

    Context c;
    ProgressDialog pb;
    DataBaseHelper db;

    MusicActivity obj;
    String inputPath;
    String inputFile;
    String outputPath;

    long onepercent = 0;


    public MAsyncUnlockingMoving(String inputPath, String inputFile, String outputPath, ProgressDialog pb, Context c, MusicActivity obj) {
        this.pb = pb;
        this.inputPath = inputPath;
        this.inputFile = inputFile;
        this.outputPath = outputPath;
        this.c = c;
        this.obj = obj;

        Log.e("inputPath", inputPath);
        Log.e("inputFile", inputFile);
        Log.e("outputPath", outputPath);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int i = 0;
        int onepercent_check = 0;
        db = new DataBaseHelper(c);

        try {
            File sourceFile = new File(inputPath);

            long n = sourceFile.length();

            // Chunks per percent step, for example 102 for a 10,485,760-byte file. Under 100 KB it
            // is 0 and no step is ever posted.
            onepercent = n / 1024 / 100;

            Log.e("length", n + "");
            Log.e("onepercent", onepercent + "");

        } catch (Exception e) {
            Log.e("ASD", e.toString() +"");
        }

        try {
            File f = new File(outputPath);
            // Creates the target's parent folders. If outputPath has no parent, new File(null)
            // throws and the outer catch returns -1.
            File f1 = new File(f.getParent());
            f1.mkdirs();

            InputStream in = new FileInputStream(inputPath);

            OutputStream out = null;
            try {
                out = new FileOutputStream(outputPath);

                Log.e("AAAAAAAAAAAA", Environment.getExternalStorageDirectory().toString() + "/" + inputFile);
            } catch (Exception e) {
                // If the target can't be opened, the file goes to the external storage root under
                // inputFile instead. outputPath is updated so the dialog and the cancel branch use
                // the real location.
                out = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/" + inputFile);

                outputPath = Environment.getExternalStorageDirectory().toString() + "/" + inputFile;
            }

            byte[] buffer = new byte[1024];
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);

                onepercent_check++;

                // One step is posted for every onepercent reads.
                if (onepercent_check == (int) onepercent) {
                    onepercent_check = 0;
                    i++;
                    onProgressUpdate(i);
                }
            }

            in.close();

            out.flush();
            out.close();

            // The locked file is deleted only once the copy is closed.
            File f2 = new File(inputPath);
            f2.delete();

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag1", fnfe1.getMessage());
            return -1;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return -1;
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(values[0]>0 && values[0]<101) {
            try {
                pb.setProgress(values[0]);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        if (!isCancelled()) {
            try {
                pb.cancel();
                // A failed copy leaves the locked file and its row as they were.
                if (integer != null) return;

                AlertDialog.Builder builder = new AlertDialog.Builder(c,R.style.MyAlertDialogStyle);
                builder.setTitle("Alert");
                builder.setMessage("File Unocked successfully \n path : " + outputPath.toString());
                builder.setPositiveButton("OK", null);
                builder.show();

                db.createTableOfFolderNOTEXIST("Music");
                // Removes the Music row matched by inputPath, the locked file's path.
                db.deleteFromTableByPath("Music","",inputPath);
                obj.fetchAndFillList();

            } catch (Exception e) {
            }
        } else {

            String new_path = outputPath;

            File f = new File(new_path);

            try {
                f.delete();
            } catch (Exception e) {
            }
        }

    }
}
