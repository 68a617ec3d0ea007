/*
 * Restores one locked file by copying it in 1024-byte reads from the full path inputPath to the
 * full path outputPath on a background thread, then deleting the source. Opening the input and
 * opening the output are separate steps, and each returns -1 on failure. When the output cannot be
 * opened, the root of external storage is tried and outputPath is rewritten to it. On success
 * onPostExecute dismisses the dialog, shows the final path, deletes the file's row through
 * DataBaseHelper and reloads CustomFolderActivity's list.
 */
package custom.folder.act;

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
 * moves a locked file from inputPath, which is a full file path, to outputPath, deletes the
 * source, and removes its row from the folder's table. doInBackground returns null on success
 * and -1 when the copy fails
 */
public class CAsyncUnlockingMoving extends AsyncTask<Void, Integer, Integer>{

	long onepercent = 0;
	ProgressDialog pb ;
	String inputPath , inputFile , outputPath;
	Context c ;
    CustomFolderActivity obj ;
    String folder_name ;

    DataBaseHelper db ;

	public CAsyncUnlockingMoving(String inputPath, String inputFile,
                                 String outputPath, ProgressDialog pb, Context c ,
                                 CustomFolderActivity obj , String folder_name) {
		super();
        this.pb = pb ;
        this.inputPath = inputPath ;
        this.inputFile = inputFile ;
        this.outputPath = outputPath ;
        this.c = c ;
        this.obj = obj ;
        this.folder_name = folder_name ;
        Log.e("inputPath", inputPath);
        Log.e("inputFile", inputFile);
        Log.e("outputPath", outputPath);

	}

	@Override
	protected Integer doInBackground(Void... params) {

		int percent = 0 ;
		int onepercent_check = 0 ;
        db = new DataBaseHelper(c) ;

		try {
			File sourceFile = new File(inputPath) ;
			long n = sourceFile.length() ;
			// Same step size as locking: 204,800 bytes give 200 KB and onepercent 2, while files
			// under 102,400 bytes give 0 and send no progress.
			onepercent = (n/1024)/100 ;
			Log.e("length", n + "") ;
			Log.e("onepercent", onepercent+"") ;
		}
		catch(Exception e)
		{
            Log.e("ASD",e.toString()) ;
		}
		
		InputStream in ;
		OutputStream out ;
		try {
		        File dir = new File(outputPath) ;
		        // outputPath names a file, so only its parent directory is created; an outputPath
		        // with no parent makes getParent return null, the File constructor throws, and the
		        // task returns -1.
		        new File(dir.getParent()).mkdirs() ;
        	    in = new FileInputStream(inputPath);
	    }
	    catch (FileNotFoundException fnfe) {
            Log.e("tag1", fnfe.getMessage());
            return -1;
        }
        catch (Exception e) {
            Log.e("tag", e.getMessage());
            return -1;
        }
		try {
 	           	out = new FileOutputStream(outputPath);
	           	Log.e("AAAAAAAAAAAA", Environment.getExternalStorageDirectory()+"/"+inputFile );
	        }
	        catch(Exception e)
	        {
                // fall back to the root of the external storage
                try {
                    // The fallback keeps the file name and rewrites outputPath, so the success
                    // alert and the cancel branch both use the path actually written.
                    out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" +  inputFile);
                    outputPath = Environment.getExternalStorageDirectory() + "/" +  inputFile ;
                }
                catch (FileNotFoundException fnfe) {
                    Log.e("tag1", fnfe.getMessage());
                    return -1;
                }
                catch(Exception e2)
                {
                    Log.e("tag", e2.getMessage());
                    return -1;
                }
	        }
		try {
            byte[] buffer = new byte[1024];
            int read;
 
            while ((read = in.read(buffer)) != -1) {
              out.write(buffer, 0, read); 
              onepercent_check++ ;
              if(onepercent_check == (int) onepercent )
              {
            	  onepercent_check = 0 ;
            	  ++percent ;
            	  onProgressUpdate(percent) ;
              }
	      
            }
            in.close();
    
	            // write the output file
            out.flush();
            out.close();
    
	            // delete the original file
            File del = new File(inputPath) ;
            del.delete() ;
            
                
	        } 
          catch (FileNotFoundException fnfe) {
            Log.e("tag1", fnfe.getMessage());
            return -1;
          }
          catch (Exception e) {
            Log.e("tag", e.getMessage());
            return -1;
          }
		return null;
			 
}

		
		 
		@Override
		protected void onProgressUpdate(Integer... values){
		    super.onProgressUpdate(values);
		    // Only values 1 to 100 reach the dialog, which drops steps past 100 when onepercent
		    // was rounded down.
		    if(values[0] > 0 && values[0] < 101)
		    try
		    {
		    	 pb.setProgress(values[0]);  
		    }
		    catch(Exception e)
		    {
		    	
		    }
		   
		  }
		   
		@Override
		protected void onPostExecute(Integer values){
		     super.onPostExecute(values);
		     if(!isCancelled())
            {
		     try {
                // The dialog is dismissed for every outcome before the result is checked.
                pb.cancel() ;
                // a failed copy leaves the locked file and its row as they were
                if (values != null) return ;
                AlertDialog.Builder ad = new AlertDialog.Builder(c, R.style.MyAlertDialogStyle);
                ad.setTitle("Alert");
                ad.setMessage("File Unocked successfully \n path : "+ outputPath.toString() );
                ad.setPositiveButton("OK", null);
                ad.show();
                db.createTableOfFolderNOTEXIST(folder_name);
                // The row is matched by inputPath, the locked file's location, which the locking
                // task stored as its new_path value.
                db.deleteFromTableByPath(folder_name,"", inputPath) ;
		    	 
    		    obj.fetchAndFillList() ;
		    }
		    catch(Exception e)
		    {
		    	
		    }
		   
            }
            else
            {
           	 // When cancelled, the file at outputPath, either the requested target or the
           	 // fallback, is deleted and errors are ignored.
           	 String new_path = outputPath ;
                       try
                       {
               	        File f = new File(new_path) ;
               	        f.delete() ;
                      }
                       catch (Exception e)
                       {

                       }
            }
		}

}
