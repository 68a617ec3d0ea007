/*
 * Runs an unlock as an AsyncTask. doInBackground copies the locked file to outputPath in 1 KB
 * reads and deletes it. onPostExecute closes the progress dialog; on success it shows the final
 * path, removes the Document row and refreshes the DocumentActivity list. outputPath may be
 * replaced during the copy, and onPostExecute reads the replaced value.
 */
package folder.image.document;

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
 * Reverse of locking: inputPath is the full path of the locked copy and outputPath is the full
 * restore path. It copies the file back, deletes the locked copy and removes its Document row.
 * A result of -1 means the copy failed, and the locked copy and its row stay.
 */
public class DAsyncUnlockingMoving extends AsyncTask<Void, Integer,Integer>
{

	String inputPath;
	String inputFile;
	ProgressDialog pb;
	String outputPath;
	Context c;
	DocumentActivity obj;
	DataBaseHelper db;
	long onepercent=0;
    
	public DAsyncUnlockingMoving(String inputPath,String inputFile,String outputPath,ProgressDialog pb,Context c,DocumentActivity obj)
	{
		this.pb=pb;
		this.inputPath=inputPath;
		this.inputFile=inputFile;
		this.outputPath=outputPath;
		this.c=c;
		this.obj=obj;
		Log.e("inputPath", inputPath);
		Log.e("inputFile", inputFile);
		Log.e("outputPath", outputPath);
	}


	protected Integer doInBackground(Void... arg0) {

		db=new DataBaseHelper(c);

		try
		{
			final File sourceFile = new File(inputPath);
			long n = sourceFile.length();
			// Same step as in locking: 1 KB buffers per percent, and 0 for files under 102,400
			// bytes, so no progress is shown for those.
			onepercent=n/1024/100;
			Log.e("length", n+"");
			Log.e("onepercent", onepercent+"");
		}catch(Exception e){ Log.e("ASD",e.toString());}



		try {

			int count=0;
			File dir = new File(outputPath);
			// Parent folders of the restore path are created first, since FileOutputStream does
			// not create directories.
			String workingDir=dir.getParent(); 
			File dir1 = new File(workingDir);
			dir1.mkdirs();
			InputStream in = new FileInputStream(inputPath);
			OutputStream out;
			try
			{
				 out = new FileOutputStream(outputPath);
				 Log.e("AAAAAAAAAAAA", Environment.getExternalStorageDirectory()+"/"+ inputFile);
			}catch(Exception e)
			{
				// fall back to the root of external storage when the original location is not writable
				out = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+ inputFile);
				// Updating outputPath makes the success dialog show where the file actually went.
				outputPath=Environment.getExternalStorageDirectory()+"/"+ inputFile;
			}
			
			
			byte[] buffer = new byte[1024];
			int read;
			int progress=0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				count++;

				if(count==(int)onepercent)
				{
					count=0;
					progress++;
					onProgressUpdate(progress);
				}
			}

			in.close();
			out.flush();
			out.close();
			// The locked copy is removed only after the copy finished and both streams were
			// closed.
			new File(inputPath).delete();
		}
		catch (FileNotFoundException fnfe1) {
			Log.e("tag1", fnfe1.getMessage());
			return -1;
		}
		catch (Exception e) {
			Log.e("tag", e.getMessage());
			return -1;
		}


		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		if(progress[0]>0 && progress[0]<101)
		{
			try{
				pb.setProgress(progress[0]);
			}catch(Exception e){}
		}
	}



	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(!isCancelled())
		{
			try{
				pb.cancel();
				// Any non-null result is a failure; the progress dialog is already closed, and the
				// row and the locked copy stay.
				if(result!=null) return;
				AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
				builder.setTitle("Alert");
				builder.setMessage("File Unocked successfully \n path : "+outputPath.toString());
				builder.setPositiveButton("OK", null);
				builder.show();
				
				
				db.createTableOfFolderNOTEXIST("Document");
				// Rows are matched on current_path, which locking filled with the locked copy's
				// full path, the same value as inputPath here. The table is created just before so
				// the delete does not fail on a missing table.
				db.deleteFromTableByPath("Document", "",inputPath);
		
				
				obj.fetchAndFillList();
		
			}catch(Exception e){}
		}else
		{
			// cancelled
			String new_path= outputPath;
			  try
                          	{
                               		new  File(new_path).delete();
        		 	 }catch(Exception e){}
		}

	}

}
