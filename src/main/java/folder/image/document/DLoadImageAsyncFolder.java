/*
 * Loads a grid cell's picture off the main thread and shows it with an item count. doInBackground
 * counts entries in list whose index equals position, reads only the dimensions of imf, turns them
 * into a power-of-two sample size, then decodes the folder_document drawable at that size rather
 * than pixels from imf. onPostExecute runs on the main thread and shows the result only if the
 * task was not cancelled, the bitmap is not null, and DCustomGridViewAdapterFolder still maps the
 * ImageView to this task.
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

public class DLoadImageAsyncFolder extends AsyncTask<Void, Void, Bitmap> {

    File imf;
    ProgressBar pb;
    ImageView im;
    int width;
    Context c;
    TextView tv_count;
    List<DSearchResultItem> list=new ArrayList<>();
    /**
     * count is written in doInBackground and read in onPostExecute; AsyncTask makes the background
     * write visible on the main thread.
     */
    int count=0;int position;
    int TARGET_IMAGE_WIDTH=200;
    int TARGET_IMAGE_HEIGHT=200;

    DLoadImageAsyncFolder(File imf, ImageView im, int width, ProgressBar pb, TextView tv_count,List<DSearchResultItem> list,int position,Context c){
        this.imf=imf;
        this.pb=pb;
        this.im=im;
        this.width=width;
        // Both targets take the passed width, so the 200 defaults never apply and sampling aims at
        // a width by width square.
        TARGET_IMAGE_WIDTH=width;
        TARGET_IMAGE_HEIGHT=width;
        this.tv_count=tv_count;
        this.list=list;
        this.position=position;
        this.c=c;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
       for(DSearchResultItem o:list){
           if(o.index==position){
               count++;
           }
       }
        Bitmap bitmap;
        try {
            bitmap = decode_from_a_file(imf);
        }catch (Exception e){
            // Any decode failure, including a null file, is logged and becomes a null result,
            // which onPostExecute skips.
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
            // The identity check means that when a recycled ImageView has been given a newer task,
            // this older task's result is dropped.
            DLoadImageAsyncFolder wk = DCustomGridViewAdapterFolder.getBitmapWorkerTask(im);
            if(this==wk && im!=null){
                //your have to check that this is equalTo the bitmapWorkerTask
                im.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);
                // With a list built the way DSearchItems builds its list, each index has one
                // folder entry plus its files, so count-1 is the file count: 1 folder entry and 3
                // files give count 4 and "3 item(s)".
                tv_count.setText(String.valueOf(count-1)+" item(s)");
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

        // Example with a 200 target: 1600x1200 halves to 800x600, and the factor doubles to 2
        // (400x300), then to 4 (200x150), where neither exceeds 200, so 4 is returned. Images
        // within the target keep 1, as do the -1 dimensions left by a failed bounds read.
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
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);

        bmoptions.inSampleSize = calculateIntSampleSize(bmoptions);

        // Decode bitmap with the calculated inSampleSize

        bmoptions.inJustDecodeBounds = false;
        // inJustDecodeBounds must be false by now or no bitmap comes back; the source is the
        // folder_document resource, scaled by the factor taken from imf.
        Bitmap b=BitmapFactory.decodeResource(c.getResources(), R.drawable.folder_document, bmoptions);
        return b;
    }

    /**
     * Returns the file whose dimensions drive this task's sampling.
     */
    public File getmImageFile() {
        return imf;
    }
}
