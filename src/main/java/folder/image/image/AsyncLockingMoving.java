/*
 * Moves one file into a locked folder in the background: doInBackground checks free space, copies
 * the file in 1024-byte chunks to a renamed target while stepping a progress dialog, then deletes
 * the source. onPostExecute reads the result on the UI thread, closes the dialog and alerts the
 * user. Only on success does it add a database row and ask the activity to reload its list.
 */
package folder.image.image;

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
 * Copies one file into outputPath under a ".lock" name, deletes the source, and records the move
 * in the "Image" table. A result of 5 means free space was short, -1 that the copy failed, and null
 * that the file was locked.
 */
public class AsyncLockingMoving extends AsyncTask<Void, Integer, Integer> {
	String inputPath, inputFile, outputPath;
	Context c;
	ProgressDialog pb;
	DataBaseHelper db;
	/**
	 * Chunks per progress step: the size in KiB divided by 100, truncated. A 10485760-byte file
	 * gives 102.
	 */
	long onepercent = 0;
	/**
	 * Source size in bytes. It is 0 when the size can't be read, which lets the space check pass.
	 */
	long n = 0;
	ImageActivity obj;

	public AsyncLockingMoving(String inputPath, String inputFile,
			String outputPath, ProgressDialog pb, Context c, ImageActivity obj) {

		this.pb = pb;
		this.inputPath = inputPath;
		this.inputFile = inputFile;
		this.outputPath = outputPath;
		this.c = c;
		this.obj = obj;
	}

	@SuppressWarnings("unused")
	@Override
	protected Integer doInBackground(Void... params) {
		db = new DataBaseHelper(c);
		int i = 0;
		
		int onepercent_check = 0;
		try {
			File sourceFile = new File(inputPath + inputFile);
			n = sourceFile.length();
			onepercent = n / 1024 / 100;
			Log.e("length", n + "");
			Log.e("onepercent", onepercent + "");

		} catch (Exception e) {

		}

		InputStream in;
		OutputStream out;
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.toString());
		// Both factors are widened to long before multiplying so the product cannot overflow int.
		long available = (long) stat.getBlockSize()
				* (long) stat.getFreeBlocks();

		if (available >= n) {

			try {
				File dir = new File(outputPath);
				if (!dir.exists())
					dir.mkdirs();

				in = new FileInputStream(inputPath + inputFile);
				// The target name appends ".lock" plus the source folder with slashes turned to
				// underscores: "/sdcard/Pics/" and "a.jpg" give "a.jpg.lock_sdcard_Pics_".
				// onPostExecute rebuilds this same name for the row.
				out = new FileOutputStream(outputPath + inputFile + ".lock"
						+ inputPath.replaceAll("/", "_"));
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					onepercent_check++;
					// Fires every onepercent chunks, so 10240 chunks at 102 per step give 100
					// steps. Below 102400 bytes onepercent is 0, the counter never equals it, and
					// the bar stays still.
					if (onepercent_check == (int) onepercent) {
						onepercent_check = 0;
						i++;
						onProgressUpdate(i);
					}
				}

				in.close();
				out.flush();
				out.close();
				// Reached only after a full copy. Any exception before this keeps the source and
				// returns -1.
				new File(inputPath + inputFile).delete();

			} catch (FileNotFoundException fnfe1) {
				Log.e("tag", fnfe1.getMessage());
				return -1;
			} catch (Exception e) {
				Log.e("tag", e.getMessage());
				return -1;
			}
		} else {
			return 5;
		}
		// null signals success to onPostExecute.
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (values[0] > 0 && values[0] < 101) {
			try {
				pb.setProgress(values[0]);
			} catch (Exception e) {

			}
		}
	}

	// Doubles single quotes so the value stays inside an SQL string literal
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (!isCancelled()) {
			if (result == null) {
				try {
					pb.cancel();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							c, R.style.MyAlertDialogStyle);
					alertDialogBuilder.setTitle("Alert");
					alertDialogBuilder.setMessage("File Locked successfully");
					alertDialogBuilder.setPositiveButton("OK", null);
					alertDialogBuilder.show();

					db.createTableOfFolderNOTEXIST("Image");
					String newfile = inputFile;
					String actual_path = inputPath + inputFile;
					String new_path = outputPath + inputFile + ".lock"
							+ inputPath.replaceAll("/", "_");
					// The last dot-separated part becomes the extension: "a.v2.jpg" gives "jpg",
					// and a name without a dot gives itself.
					String[] split = inputFile.split("\\.");
					// Columns are inputFile twice, the original path, the locked path, the
					// extension, an empty value and 'false'.
					String sql = "INSERT INTO " + "Image" + " VALUES ('"
							+ escapeSql(newfile) + "', '" + escapeSql(inputFile) + "','"
							+ escapeSql(actual_path) + "', '" + escapeSql(new_path) + "', '"
							+ escapeSql(split[(split.length - 1)]) + "','' ,'false')";
					db.insertINTOTable(sql);
					obj.fetchAndFillList();
				} catch (Exception e) {

				}
			} else if (result == 5) {
				pb.cancel();
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						c, R.style.MyAlertDialogStyle);
				alertDialogBuilder.setTitle("Alert");
				alertDialogBuilder
						.setMessage("Memmory full. Delete some files from memmory.");
				alertDialogBuilder.setPositiveButton("OK", null);
				alertDialogBuilder.show();

			} else {
				pb.cancel();
			}

		} else {

			String new_path = outputPath + inputFile + ".lock";
			try {
				new File(new_path).delete();
			} catch (Exception e) {

			}
		}
	}

}
