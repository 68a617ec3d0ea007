/*
 * Moves one music file into a hidden store as a background task. doInBackground checks free space,
 * copies the file in 1 KB chunks under a new name and deletes the source. onPostExecute turns the
 * result code into a dialog and, on success, into a Music table row and a list refresh. inputPath
 * and outputPath are joined to file names by plain concatenation, so both must end with a
 * separator.
 */
package folder.image.music;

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
 * Copies one file into outputPath under a ".lock" name, deletes the source, then records the move
 * in the Music table. It returns 5 when free space is short, -1 when the copy fails, and null
 * when the file was locked.
 */
public class MAsyncLockingMoving extends AsyncTask<Void, Integer, Integer> {

    Context c;
    ProgressDialog pb;
    DataBaseHelper db;

    MusicActivity obj;
    String inputPath;
    String inputFile;
    String outputPath;

    long onepercent = 0;
    long n = 0;

    public MAsyncLockingMoving(String inputPath, String inputFile, String outputPath, ProgressDialog pb, Context c, MusicActivity obj) {
        this.pb = pb;
        this.inputPath = inputPath;
        this.inputFile = inputFile;
        this.outputPath = outputPath;
        this.c = c;
        this.obj = obj;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        int i = 0;
        int onepercent_check = 0;
        db = new DataBaseHelper(c);

        try {

            File sourceFile = new File(inputPath + inputFile);
            n = sourceFile.length();

            // Chunks per percent step: a 10,485,760-byte file gives 10240 chunks, so 102 per step.
            // Under 102,400 bytes this is 0, the counter is already 1 at its first check and never
            // matches, so no progress is posted.
            onepercent = n / 1024 / 100;

            Log.e("length", n + "");
            Log.e("onepercent", onepercent + "");

        } catch (Exception e) {
        }

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().toString());

        // Both factors are widened to long before multiplying so the product can't overflow int.
        // The whole source size is compared with the free space at the external storage root.
        long bytesAvailable =(long) stat.getBlockSize() *(long) stat.getFreeBlocks();

        if(bytesAvailable>=n) {
            try {

                File f = new File(outputPath);
                if (!f.exists()) {
                    f.mkdirs();
                }

                InputStream in = new FileInputStream(inputPath + inputFile);
                // The locked name is the original name plus .lock plus the source folder with
                // slashes turned into underscores: a.mp3 in /sdcard/Music/ becomes
                // a.mp3.lock_sdcard_Music_. onPostExecute rebuilds the same string for the
                // database, so both must change together.
                OutputStream out = new FileOutputStream(outputPath + inputFile + ".lock" + inputPath.replaceAll("/", "_"));
                byte[] buffer = new byte[1024];

                int read;

                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);

                    onepercent_check++;

                    // Each read counts as one chunk, and every onepercent reads raise the step i
                    // by one for the dialog.
                    if (onepercent_check == (int) onepercent) {
                        onepercent_check = 0;
                        i++;
                        onProgressUpdate(i);
                    }
                }

                in.close();
                out.flush();
                out.close();


                // The source is removed only after the copy is closed, so an exception above
                // leaves the original in place.
                File f1 = new File(inputPath + inputFile);
                f1.delete();


            } catch (FileNotFoundException fnfe1) {
                // Any open, read or write error yields -1, and onPostExecute answers that by only
                // dismissing the dialog.
                Log.e("tag", fnfe1.getMessage());
                return -1;
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
                return -1;
            }

        }else{
            // Too little free space yields 5 and touches no file; null below means success.
            return 5;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Only steps 1 to 100 reach the dialog.
        if(values[0]>0 && values[0]<101) {
            try {
                pb.setProgress(values[0]);
            } catch (Exception e) {
            }
        }
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String sqlText(String value) {
        return value.replace("'", "''");
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (!isCancelled()) {
            if(integer==null) {
                try {
                    pb.cancel();

                    AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
                    builder.setTitle("Alert");
                    builder.setMessage("File Locked successfully");
                    builder.setPositiveButton("OK", null);
                    builder.show();


                    db.createTableOfFolderNOTEXIST("Music");
                    String newfile = inputFile;
                    String actual_path = inputPath + inputFile;
                    String new_path = outputPath + inputFile + ".lock" + inputPath.replaceAll("/", "_");
                    String[] split = inputFile.split("\\.");
                    // The type is the text after the last dot, and a name with no dot yields the
                    // whole name.
                    String type = split[split.length - 1];

                    // No column names are given, so the Music table's column order must match:
                    // name twice, original path, locked path, type, an empty text and false.
                    String query = "INSERT INTO Music VALUES ('" + sqlText(newfile) + "', '" + sqlText(inputFile) + "','" + sqlText(actual_path) + "', '" + sqlText(new_path) + "', '" + sqlText(type) + "','" + "" + "' ,'false')";
                    db.insertINTOTable(query);

                    obj.fetchAndFillList();

                } catch (Exception e) {
                }
            }

            else if(integer.intValue()==5) {
                // Code 5 dismisses the progress dialog and reports full storage.
                pb.cancel();

                AlertDialog.Builder builder = new AlertDialog.Builder(c,R.style.MyAlertDialogStyle);
                builder.setTitle("Alert");
                builder.setMessage("Memmory full. Delete some files from memmory.");
                builder.setPositiveButton("OK", null);
                builder.show();

            }else{
                // Any other code, such as -1, only dismisses the dialog.
                pb.cancel();
            }
        }else {


            String new_path = outputPath + inputFile + ".lock";

            File f = new File(new_path);

            try {
                f.delete();
            } catch (Exception e) {
            }
        }
    }
}
