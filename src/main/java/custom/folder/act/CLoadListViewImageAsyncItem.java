/*
 * Decodes a bitmap off the UI thread, then on the UI thread shows it in the given ImageView and
 * hides the ProgressBar. The sample size comes from the bounds of the passed file, but the pixels
 * decoded are those of the drawable imgthing1. The result is applied only when
 * CustomListViewItemAdapter.getBitmapWorkerTask still returns this task for the view.
 */
package custom.folder.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eb.filelock.com.file.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// loads a list item image in the background
public class CLoadListViewImageAsyncItem extends AsyncTask<Void, Void, Bitmap>

{
     
    File imf ;
    ImageView im ;
    ProgressBar pb ;
    int width ;
    Context c ;
    List <CDBItem> list = new ArrayList<CDBItem>();
    int TARGET_IMAGE_WIDTH = 100 ;
    int TARGET_IMAGE_HEIGHT = 120 ;
    TextView tv_count;



    CLoadListViewImageAsyncItem(File imf , ImageView im , int width, ProgressBar pb , List <CDBItem> list, Context c) // pass the image file
    {
        this.imf = imf ;
        this.pb = pb ;
        this.im = im ;
        this.width = width ;
        this.c = c ;
        this.list =list ;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {


            Bitmap bitmap = null ;
            try
            {
                File f = imf ;
                bitmap = decode_from_a_file(imf) ;
            }
            catch(Exception e)
            {
                Log.e("inv_file", "f") ;
            }
            return bitmap ;

    }
    @Override

    protected void onPostExecute(final Bitmap bitmap){
        super.onPostExecute(bitmap);
        Bitmap b = bitmap ;
        // A cancelled task discards its bitmap, so the view keeps its current state.
        if(isCancelled())
        {
            b = null;
        }

        if(b != null)
        {
            if(im!=null)
            {
                // The check is by identity: if the lookup returns any other task for this view,
                // this result is dropped.
                CLoadListViewImageAsyncItem wk = CustomListViewItemAdapter.getBitmapWorkerTask(im);
                if ((this ==wk) && im != null ) {
                    {
                        im.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.INVISIBLE);
                        im.setImageBitmap(b);

                    }

                }
            }
        }
    }

    /**
     * Doubles the factor until half of each bound divided by it fits the target, so each decoded
     * side is at most twice 100 by 120. Example: 800x600 halves to 400x300; factor 2 leaves 200,
     * which is over 100, and factor 4 gives 100 and 75, so 4 is returned. Images within the target
     * keep 1.
     */
    private int calculateIntSampleSize(BitmapFactory.Options bmOptions)
    {
        // i assume that the sizes of the image ( the intended ones is of a limit .)
        int photoWidth = bmOptions.outWidth ;
        int photoHeight = bmOptions.outHeight ;
        int scaleFactor = 1 ;
        if(photoWidth > TARGET_IMAGE_WIDTH || photoHeight > TARGET_IMAGE_HEIGHT)
        {
            int halfPhotoWidth = photoWidth /2 ;
            int halfPhotoHeight = photoHeight /2 ;

            while(halfPhotoWidth/scaleFactor > TARGET_IMAGE_WIDTH
                    || halfPhotoHeight/scaleFactor > TARGET_IMAGE_HEIGHT)
            {
                scaleFactor *= 2 ;
            }
        }
        return scaleFactor ;
    }

    private Bitmap decode_from_a_file(File imageFile)
    {
        BitmapFactory.Options bmoptions = new BitmapFactory.Options() ;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels; the flag is cleared before the real decode.
        bmoptions.inJustDecodeBounds = true ;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions) ;
        bmoptions.inSampleSize =  calculateIntSampleSize(bmoptions) ;
        bmoptions.inJustDecodeBounds = false ;
        return BitmapFactory.decodeResource( c.getResources(), R.drawable.imgthing1, bmoptions);
    }
    public File getmImageFile()
    {
        return imf ;
    }

}
