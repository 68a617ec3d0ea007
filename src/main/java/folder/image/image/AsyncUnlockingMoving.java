/*
 * Restores a locked file in the background: doInBackground copies it in 1024-byte chunks to
 * outputPath, or to the external storage root if that target can't be opened, stepping the
 * progress dialog, then deletes the locked copy. onPostExecute closes the dialog. Only when the
 * result is null does it show the final path, delete the file's row and have the activity reload
 * its list.
 */
package folder.image.image;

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
 * Copies a locked file back to outputPath, deletes the locked copy, and removes its row from
 * "Image". Here inputPath is the full file path, not a folder. A result of -1 means the copy
 * failed, and the locked file and its row stay.
 */
public class AsyncUnlockingMoving extends AsyncTask<Void, Integer, Integer> {
	String inputPath, inputFile, outputPath;
	Context c;
	ProgressDialog pb;
	DataBaseHelper db;
	/**
	 * Chunks per progress step, computed as when locking: the size in KiB divided by 100.
	 */
	long onepercent = 0;

	ImageActivity obj;

	public AsyncUnlockingMoving(String inputPath, String inputFile,
			String outputPath, ProgressDialog pb, Context c, ImageActivity obj) {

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
		db = new DataBaseHelper(c);
		int i = 0;
		long n = 0;
		int onepercent_check = 0;
		try {
			File sourceFile = new File(inputPath);
			n = sourceFile.length();
			onepercent = n / 1024 / 100;
			Log.e("length", n + "");
			Log.e("onepercent", onepercent + "");

		} catch (Exception e) {
			Log.e("ASD", e.toString());
		}
		InputStream in;
		OutputStream out;
		try {
			File dir = new File(outputPath);
			// Only the parent folder of the target is created, because outputPath itself is the
			// file.
			File dir_Of_file = new File(dir.getParent());

			dir_Of_file.mkdirs();
			in = new FileInputStream(inputPath);
			try {
				out = new FileOutputStream(outputPath);
				Log.e("AAAAAAAAAAAA", Environment.getExternalStorageDirectory()
						+ "/" + inputFile);
			} catch (Exception e) {
				
				// Fallback target at the storage root. outputPath is overwritten so the success
				// alert and the cancel branch use the real location.
				out = new FileOutputStream(Environment
						.getExternalStorageDirectory() + "/" + inputFile);
				outputPath = Environment.getExternalStorageDirectory() + "/"
						+ inputFile;
			}
			
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				onepercent_check++;
				// One step per onepercent chunks. Files under 102400 bytes give onepercent 0 and
				// no steps.
				if (onepercent_check == (int) onepercent) {
					onepercent_check = 0;
					i++;
					onProgressUpdate(i);
				}
			}

			in.close();
			out.flush();
			out.close();
			// The locked copy is deleted only after the full copy closes. On any exception it
			// stays and -1 is returned.
			new File(inputPath).delete();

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
		if (values[0] > 0 && values[0] < 101) {
			try {
				pb.setProgress(values[0]);
			} catch (Exception e) {

			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (!isCancelled()) {

			try {
				pb.cancel();
				// The dialog closes for every result. A non-null result (-1) stops here, keeping
				// the row.
				if (result != null)
					return;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						c, R.style.MyAlertDialogStyle);
				alertDialogBuilder.setTitle("Alert");
				alertDialogBuilder
						.setMessage("File Unocked successfully \n path : "
								+ outputPath.toString());
				alertDialogBuilder.setPositiveButton("OK", null);
				alertDialogBuilder.show();

				db.createTableOfFolderNOTEXIST("Image");
				// Removes the row keyed by inputPath, the locked file's full path.
				db.deleteFromTableByPath("Image", "", inputPath);
				obj.fetchAndFillList();
			} catch (Exception e) {

			}
		} else {
			String new_path = outputPath;
			try {
				new File(new_path).delete();
			} catch (Exception e) {

			}
		}
	}

}
