/*
 * Runs a lock as an AsyncTask. doInBackground checks free external storage, copies the file in 1
 * KB reads and deletes the source. onPostExecute then runs on the UI thread to report the outcome,
 * record a Document row and refresh the DocumentActivity list. Fields n and onepercent are set in
 * doInBackground for the space check and the copy loop, and db, opened there, is reused in
 * onPostExecute.
 */
package folder.image.document;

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
 * Copies a document into outputPath as name + ".lock" + source folder with "/" turned into "_".
 * For example, "/sdcard/Docs/" + "a.pdf" becomes "a.pdf.lock_sdcard_Docs_". The original is then
 * deleted and a row is added to Document. A result of 5 means free space was short, -1 that the
 * copy failed.
 */
public class DAsyncLockingMoving extends AsyncTask<Void, Integer,Integer>
{

	String inputPath;
	String inputFile;
	String outputPath; 
	long onepercent=0;
	long n=0;
	ProgressDialog pb;
	Context c;
	DocumentActivity obj;
    DataBaseHelper db;
    
	public DAsyncLockingMoving(String inputPath,String inputFile,String outputPath,ProgressDialog pb,Context c,DocumentActivity obj)
	{
		this.pb=pb;
		this.inputPath=inputPath;
		this.inputFile=inputFile;
		this.outputPath=outputPath;
		this.c=c;
		this.obj=obj;
	}


	protected Integer doInBackground(Void... arg0) {

		db=new DataBaseHelper(c);

		int count=0;
		int progress=0;

		try
		{
			final File sourceFile = new File(inputPath+inputFile);
			n = sourceFile.length();
			// Example: 10,485,760 bytes gives 10,240 KB and a step of 102 buffers per percent.
			// Below 102,400 bytes the step is 0, which count never equals after its first
			// increment, so no progress is shown.
			onepercent=n/1024/100;
			Log.e("length", n+"");
			Log.e("onepercent", onepercent+"");
		}catch(Exception e){}


		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().toString());
		// Block size and free blocks are cast to long before multiplying so large volumes do not
		// overflow int; n stays 0 for a missing file, which always passes this check.
		long bytesAvailable = (long)stat.getBlockSize() *(long)stat.getFreeBlocks();
		
		if(bytesAvailable>=n)
		{
		}else
		{
			bytesAvailable=5;
			return (int)bytesAvailable;
		}

		try {

			String workingDir=outputPath; 
			File dir = new File(workingDir);
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			InputStream in = new FileInputStream(inputPath+inputFile);
			// This name must match new_path in onPostExecute, which is stored as current_path and
			// matched by unlocking.
			OutputStream out = new FileOutputStream(outputPath+inputFile+".lock"+inputPath.replaceAll("/", "_"));

			byte[] buffer = new byte[1024];
			int read;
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
			// An exception during the copy jumps to a catch before this delete, so the original is
			// kept.
			new File(inputPath+inputFile).delete();
		}
		catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());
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
		// The range check matters because the floored step lets progress pass 100: e.g. 199 KB
		// gives a step of 1 and 199 updates.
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

		// The null test must come before result == 5, since comparing a null Integer with 5
		// unboxes it and throws.
		if(!isCancelled())
		{
			// null means the file was copied; 5 means the space check failed.
			if(result==null)
			{
				try{
					pb.cancel();
					AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
					builder.setTitle("Alert");
					builder.setMessage("File Locked successfully");
					builder.setPositiveButton("OK", null);
					builder.show();

					// Created if missing so the insert works on first use; the values follow the
					// column order current_name, actual_name, actual_path, current_path,
					// extension, datee left empty, enc_type 'false'.
					db.createTableOfFolderNOTEXIST("Document");
					String newfile=inputFile ;
					String actual_path=inputPath+inputFile;
					String new_path= outputPath+inputFile+".lock"+inputPath.replaceAll("/", "_");
					// Extension is the text after the last dot, e.g. "a.b.pdf" gives "pdf"; a name
					// without a dot gives the whole name.
					String [] split = inputFile.split("\\."); 


					// quotes are doubled so file names containing ' stay valid SQL literals
					String sql="INSERT INTO Document VALUES ('"+newfile.replace("'", "''")+"', '"+inputFile.replace("'", "''")+"','"+actual_path.replace("'", "''")+"', '"+new_path.replace("'", "''")+"', '"+split[split.length-1].replace("'", "''")+"','' ,'false')";

					db.insertINTOTable(sql);
					
					obj.fetchAndFillList();
				}catch(Exception e){}
			}else if(result == 5)
			{
				pb.cancel();
				AlertDialog.Builder builder = new AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
				builder.setTitle("Alert");
				builder.setMessage("Memmory full. Delete some files from memmory.");
				builder.setPositiveButton("OK", null);
				builder.show();
			}else
			{
				pb.cancel();
			}
			
		}else
		{
			// cancelled
			String new_path= outputPath+inputFile+".lock";
			  try
                          	{
                               		new  File(new_path).delete();
        		 	 }catch(Exception e){}
		}
		

	}


}
