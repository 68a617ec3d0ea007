/*
 * Runs a file copy on a background thread and reports it on the UI thread through the passed
 * ProgressDialog and an alert. The constructor only stores its arguments. doInBackground creates
 * the DataBaseHelper that onPostExecute later uses to create the folder's table if absent, insert
 * one row and ask CustomFolderActivity to reload its list. Progress advances once per block of
 * 1024-byte reads, with the block size worked out from the file length.
 */
package custom.folder.act;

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
 * copies the file to outputPath under a ".lock" name, deletes the original, then records the move
 * in the folder's table. doInBackground returns null on success, 5 when free space is short and
 * -1 when the copy fails
 */
public class CAsyncLockingMoving extends AsyncTask<Void, Integer, Integer>

{
    long onepercent = 0, n = 0;
    ProgressDialog pb;
    String inputPath, inputFile, outputPath;
    Context c;
    CustomFolderActivity obj;
    String folder_name;

    DataBaseHelper db ;

    public CAsyncLockingMoving(String inputPath, String inputFile,
                               String outputPath, ProgressDialog pb, Context c,
                               CustomFolderActivity obj, String folder_name ) {
        super();
        this.pb = pb;
        this.inputPath = inputPath;
        this.inputFile = inputFile;
        this.outputPath = outputPath;
        this.c = c;
        this.obj = obj;
        this.folder_name = folder_name ;

    }

    @Override
    protected Integer doInBackground(Void... params) {

        int percent = 0;
        int onepercent_check = 0;
        db = new DataBaseHelper(c);

        try {

            File sourceFile = new File(inputPath + inputFile);
            n = sourceFile.length();
            // Example: 10,485,760 bytes give 10,240 KB and onepercent 102, so percent rises once
            // per 102 reads and reaches about 100. Under 102,400 bytes onepercent is 0, the
            // counter never equals it once incremented, and no progress is sent.
            onepercent = (n / 1024) / 100;
            Log.e("length", n + "");
            Log.e("onepercent", onepercent + "");
        } catch (Exception e) {

        }

        // Both factors are cast to long before multiplying, so block size times free blocks cannot
        // overflow int on large volumes.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .toString());
        long bytesAvailable = (long) stat.getBlockSize()
                * (long) stat.getFreeBlocks();

        if (bytesAvailable >= n) {
            try {
                File dir = new File(outputPath);

                if (!dir.exists()) {
                    dir.mkdirs();
                }

                InputStream in = new FileInputStream(inputPath + inputFile);
                // The name gets ".lock" plus the source directory with each slash turned into an
                // underscore, so inputPath "/storage/docs/" and "a.txt" give
                // "a.txt.lock_storage_docs_" appended to outputPath.
                OutputStream out = new FileOutputStream(outputPath + inputFile
                        + ".lock" + (inputPath.replaceAll("/", "_")));

                byte[] buffer = new byte[1024];
                int read;

                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    onepercent_check++;
                    if (onepercent_check == (int) onepercent) {
                        onepercent_check = 0;
                        ++percent;
                        onProgressUpdate(percent);
                    }

                }

                in.close();

                out.flush();
                out.close();

                // The original is deleted only after both streams are closed; an exception
                // anywhere earlier skips the delete and falls through to -1.
                File del = new File(inputPath + inputFile);
                del.delete(); // delete the original file
                return null;
            } catch (FileNotFoundException fnfe) {
                Log.e("tag", fnfe.getMessage());
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
        } else {
            return 5;
        }
        // the copy failed: the original stays and no row is recorded
        return -1;

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Steps past 100, which occur when onepercent was rounded down, are dropped.
        if (values[0] > 0 && values[0] < 101)
            try {
                pb.setProgress(values[0]);
            } catch (Exception e) {

            }

    }

    @Override
    protected void onPostExecute(Integer values) {
        super.onPostExecute(values);
        if (!isCancelled())

        {
            // Null is tested first because comparing a null Integer with 5 would unbox it and
            // throw.
            if (values == null) {
                try {
                    pb.cancel();
                    // The alert is shown before the table work, and any exception in that work is
                    // swallowed, so the alert can appear with no row written and no list reload.
                    AlertDialog.Builder ad = new AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
                    ad.setTitle("Alert");
                    ad.setMessage("File Locked successfully");
                    ad.setPositiveButton("OK", null);

                    ad.show();
                    db.createTableOfFolderNOTEXIST(folder_name);

                    String newfile = inputFile ;
                    String actual_path = inputPath + inputFile;
                    String new_path = outputPath + inputFile
                            + ".lock" + (inputPath.replaceAll("/", "_"));
                    // Takes the text after the last dot: "photo.jpg" gives "jpg", "a.tar.gz" gives
                    // "gz", and a name with no dot gives the whole name.
                    String s[] = inputFile.split("\\.");
                    String extension = s[s.length-1] ;
                    // Values in order: inputFile twice, the original path, the locked path, the
                    // extension, an empty string and 'false', each quoted with its single quotes
                    // doubled; the table name is quoted the same way.
                    String sql = "INSERT INTO " + "'" + sqlEscape(folder_name) + "'" + " VALUES (" + "'"+ sqlEscape(newfile) +"'" + ", "
                            + "'" + sqlEscape(inputFile) +"'" + "," + "'" + sqlEscape(actual_path) +"'" + ", " + "'" + sqlEscape(new_path) +"'"
                            + ", " + "'" + sqlEscape(extension) + "'" + ","+ "'" + "" + "'" + " ,'false')";

                    db.insertINTOTable(sql) ;

                    obj.fetchAndFillList();

                } catch (Exception e) {

                }
            } else if (values == 5) {
                pb.cancel();
                AlertDialog.Builder ad = new AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
                ad.setTitle("Alert");
                ad.setMessage("Memmory full. Delete some files from memmory.");
                ad.setPositiveButton("OK", null);
                ad.show();
            } else {
                pb.cancel();
            }
        } else {
            // When cancelled, neither alert nor table is touched; only a file named outputPath +
            // inputFile + ".lock" is deleted, with any error ignored.
            String new_path = outputPath + inputFile
                    + ".lock";
            try {
                File f = new File(new_path);
                f.delete();
            } catch (Exception e) {

            }
        }

    }

    // doubles single quotes so the value can sit inside a quoted SQL literal
    private static String sqlEscape(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
