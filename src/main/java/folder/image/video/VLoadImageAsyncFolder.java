/*
 * Loads one video thumbnail for a folder grid cell off the UI thread, then swaps the cell's
 * ProgressBar for the image. Before loading, onPreExecute counts the shared result entries whose
 * index equals this cell's position and writes that count into the label. doInBackground builds
 * the thumbnail. onPostExecute asks VCustomGridViewAdapterFolder.getBitmapWorkerTask which task
 * the ImageView now belongs to, and shows the bitmap only if it is still this one.
 */
package folder.image.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VLoadImageAsyncFolder extends AsyncTask<Void, Void, Bitmap> {
    File imf;
    ImageView im;
    ProgressBar pb;
    int width;
    TextView tv_count;
    int count = 0,position;
    List<VSearchResultItem> list = new ArrayList<VSearchResultItem>();


    int TARGET_IMAGE_WIDTH = 200;

    int TARGET_IMAGE_HEIGHT = 200;

    VLoadImageAsyncFolder(File imf, ImageView im, int width, ProgressBar pb, TextView tv_count, List<VSearchResultItem> list, int position) {
        this.imf = imf;
        this.pb = pb;
        this.im = im;
        this.width = width;
        // Both targets take the cell width, so the sample size is worked out against a square with
        // that side.
        this.TARGET_IMAGE_WIDTH = width;
        this.TARGET_IMAGE_HEIGHT = width;
        this.tv_count = tv_count;
        this.list = list;
        this.position=position;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        for (VSearchResultItem o : list){
            if(o.index==position) count++;
        }
        // VSearchItems stores one folder entry and then one entry per file under the same index,
        // so count-1 is the number of files; a folder with 3 videos gives 4 matches and shows "3
        // item(s)".
        tv_count.setText(String.valueOf(count-1) + " item(s)");
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap fil;
        try {
            fil = decode_from_a_file(this.imf);
        } catch (Exception e) {
            Log.e("inv_file", "f");
            fil = null;
        }
        return fil;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A cancelled task throws its result away and takes the fallback branch below.
        if (isCancelled()) {
            bitmap = null;
        }
        if (bitmap != null && im != null) {
            VLoadImageAsyncFolder wk = VCustomGridViewAdapterFolder.getBitmapWorkerTask(im);
            // If the view has since been given to another task, this result is dropped so it does
            // not overwrite that task's image.
            if (this == wk && im != null) {
                im.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);
                im.setMaxHeight(bitmap.getHeight());
                im.setImageBitmap(bitmap);
            }
        } else {
            // Fallback for a missing bitmap: the view is shown without an image and the spinner is
            // hidden; any exception here, such as one from a null view, is swallowed.
            try {
                im.setMaxHeight(100);
                im.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Starts at 1 and doubles while either half-dimension divided by the factor still exceeds its
     * target; 1920x1080 with target 200 gives halves 960x540, and the loop goes 1→2→4→8, stopping
     * when 960/8=120 and 540/8=67, so it returns 8.
     */
    private int calculateIntSampleSize(BitmapFactory.Options bmOptions) {
        int photoWidth = bmOptions.outWidth;
        int photoHeight = bmOptions.outHeight;
        int scaleFactor = 1;

        if (photoWidth > TARGET_IMAGE_WIDTH || photoHeight > TARGET_IMAGE_HEIGHT) {
            final int halfPhotoWidth = photoWidth / 2;
            final int halfPhotoHeight = photoHeight / 2;

            while ((halfPhotoWidth / scaleFactor) > TARGET_IMAGE_WIDTH
                    || (halfPhotoHeight / scaleFactor) > TARGET_IMAGE_HEIGHT) {
                scaleFactor *= 2;
            }
        }

        return scaleFactor;
    }

    private Bitmap decode_from_a_file(File imageFile) {
        BitmapFactory.Options bmoptions = new BitmapFactory.Options();

        bmoptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);

        bmoptions.inSampleSize = calculateIntSampleSize(bmoptions);

        bmoptions.inJustDecodeBounds = false;

        // MINI_KIND asks the platform for a small frame of the video; it returns null when no
        // thumbnail can be made, and onPostExecute treats that as a failure.
        Bitmap b = ThumbnailUtils.createVideoThumbnail(imageFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);

        return b;
    }

    public File getmImageFile() {
        return imf;
    }
}
