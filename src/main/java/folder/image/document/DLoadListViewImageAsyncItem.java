/*
 * Loads a list row's picture off the main thread for DCustomListViewItemAdapter. doInBackground
 * reads only imf's dimensions, derives a power-of-two sample size against a fixed 100x120 target,
 * and decodes the suitcase2 drawable with it. onPostExecute shows the bitmap and hides the
 * progress bar only if the task was not cancelled, the bitmap is not null, and the adapter still
 * maps the ImageView to this task.
 */
package folder.image.document;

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

public class DLoadListViewImageAsyncItem extends AsyncTask<Void, Void, Bitmap> {

    File imf;
    ProgressBar pb;
    ImageView im;
    int width;
    Context c;
    TextView tv_count;
    List<DBItem> list=new ArrayList<>();
    /**
     * The constructor leaves these targets alone, unlike in the grid tasks, so width plays no part
     * in sampling.
     */
    int TARGET_IMAGE_WIDTH=100;
    int TARGET_IMAGE_HEIGHT=120;

    DLoadListViewImageAsyncItem(File imf, ImageView im, int width, ProgressBar pb, List<DBItem> list, Context c){
        this.imf=imf;
        this.pb=pb;
        this.im=im;
        this.width=width;
        this.c=c;
        this.list=list;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        Bitmap bitmap;
        try {
            bitmap = decode_from_a_file(imf);
        }catch (Exception e){
            // Any exception while decoding becomes a null result, which leaves the progress bar
            // showing.
            Log.e("inv_file","f");
            bitmap=null;
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if(isCancelled()){
            bitmap=null;
        }
        if(bitmap!=null && im!=null){
            // Only the task the adapter currently holds for this ImageView may update it, so a row
            // reused for another item keeps its newer picture.
            DLoadListViewImageAsyncItem wk= DCustomListViewItemAdapter.getBitmapWorkerTask(im);
            if(this==wk && im!=null){
                //your have to check that this is equalTo the bitmapWorkerTask
                im.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);
                im.setImageBitmap(bitmap);
            }
        }
    }

    private int calculateIntSampleSize(BitmapFactory.Options bmOptions) {

        // Query bitmap size
        int photoWidth = bmOptions.outWidth;
        int photoHeight = bmOptions.outHeight;

        // Find the correct scale value. It should be a power of 2
        int scaleFactor = 1;

        // Example: 1000x1200 halves to 500x600; the factor goes to 2 (250x300), 4 (125x150), then
        // 8 (62x75), and stops once neither is above 100 or 120, returning 8.
        if (photoWidth > TARGET_IMAGE_WIDTH || photoHeight > TARGET_IMAGE_HEIGHT) {

            int halfPhotoWidth = photoWidth / 2;
            int halfPhotoHeight = photoHeight / 2;

            while ((halfPhotoWidth / scaleFactor) > TARGET_IMAGE_WIDTH || (halfPhotoHeight / scaleFactor) > TARGET_IMAGE_HEIGHT) {
                scaleFactor *= 2;
            }
        }

        return scaleFactor;
    }

    private Bitmap decode_from_a_file(File imageFile) {

        // First decode with inJustDecodeBounds=true, Check dimensions

        BitmapFactory.Options bmoptions = new BitmapFactory.Options();

        bmoptions.inJustDecodeBounds = true;
        // Bounds-only decode: fills outWidth and outHeight and returns no pixels.
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);

        bmoptions.inSampleSize = calculateIntSampleSize(bmoptions);

        // Decode bitmap with the calculated inSampleSize

        bmoptions.inJustDecodeBounds = false;
        // Decodes the suitcase2 resource, not imf, at the computed sample size.
        return BitmapFactory.decodeResource(c.getResources(), R.drawable.suitcase2, bmoptions);
    }

    public File getmImageFile() {
        return imf;
    }
}
