/*
 * Background task that decodes a downsampled thumbnail for one folder cell and counts how many
 * entries in the shared result list carry that cell's index. Decoding takes two passes: first only
 * the bounds are read to pick a power-of-two sample size, then the pixels. On the UI thread the
 * bitmap, the count label and the placeholder are updated. This happens only if the task was not
 * cancelled and the ImageView still maps to this task via
 * `CustomGridViewAdapterFolder.getBitmapWorkerTask`, so a recycled cell ignores stale loads.
 */
package folder.image.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadImageAsyncFolder extends AsyncTask<Void, Void, Bitmap> {
    File imf;
    ImageView im, pb;
    TextView tv_count;
    List<SearchResultItem> list = new ArrayList<SearchResultItem>();
    /**
     * `count` is filled in `doInBackground`, and the label shows it minus one; for example 5
     * matching entries display "4 item(s)".
     */
    int position, count = 0;
    int width;
    int TARGET_IMAGE_WIDTH = 200;
    int TARGET_IMAGE_HEIGHT = 200;

    LoadImageAsyncFolder(File imf, ImageView im, int width, ImageView pb, TextView tv_count, List<SearchResultItem> list, int position) {
        this.imf = imf;
        this.pb = pb;
        this.im = im;
        this.width = width;
        // Both targets take the passed width, so the 200 defaults are always overwritten.
        this.TARGET_IMAGE_WIDTH = width;
        this.TARGET_IMAGE_HEIGHT = width;
        this.tv_count = tv_count;
        this.list = list;
        this.position = position;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap thumb = null;
        // Counting happens off the UI thread along with decoding; the list is read, not modified.
        for (SearchResultItem result : list) {
            if (result.index == position) {
                count++;
            }
        }
        try {

            File imf = getmImageFile();

            thumb = decode_from_a_file(imf);
        } catch (Exception e) {
            Log.e("inv_file", "f");
        }
        return thumb;
    }

    @Override
    protected void onPostExecute(Bitmap thumb) {
        super.onPostExecute(thumb);
        // A cancelled task drops its bitmap, so the view stays unchanged.
        if (isCancelled()) {
            thumb = null;
        }

        if (thumb != null && im != null) {
            final LoadImageAsyncFolder wk = CustomGridViewAdapterFolder.getBitmapWorkerTask(im);
            // The identity check keeps a task that lost its cell, after the view was rebound to
            // another task, from writing into it.
            if (this == wk) {
                if (im != null) {
                    im.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.INVISIBLE);
                    tv_count.setText(String.valueOf(count - 1) + " item(s)");
                    im.setImageBitmap(thumb);
                }
            }
        }
    }

    private int calculateIntSampleSize(BitmapFactory.Options bmOptions) {

        int photoWidth = bmOptions.outWidth;
        int photoHeight = bmOptions.outHeight;

        int scaleFactor = 1;
        // Worked case with target 200: a 1600×1200 photo halves to 800×600. The factor goes 1 → 2
        // → 4, stopping when 800/4 = 200 and 600/4 = 150 no longer exceed the target, giving about
        // 400×300 pixels. Images already within the target use 1.
        if (photoWidth > TARGET_IMAGE_WIDTH || photoHeight > TARGET_IMAGE_HEIGHT) {
            int halfPhotoWidth = photoWidth / 2;
            int halfPhotoHeight = photoHeight / 2;

            // Double the sample size until both halved dimensions
            // divided by it fit within the target dimensions
            while ((halfPhotoWidth / scaleFactor) > TARGET_IMAGE_WIDTH
                    || (halfPhotoHeight / scaleFactor) > TARGET_IMAGE_HEIGHT) {
                scaleFactor *= 2;
            }

            return scaleFactor;
        }

        return scaleFactor;
    }

    private Bitmap decode_from_a_file(File imageFile) {
        BitmapFactory.Options bmoptions = new BitmapFactory.Options();
        // The first decode returns no bitmap and only fills `outWidth` and `outHeight`. For an
        // unreadable file these are not positive, so the sample size stays 1 and the second decode
        // yields null.
        bmoptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);

        bmoptions.inSampleSize = calculateIntSampleSize(bmoptions);

        // Must be reset before the second pass, otherwise that pass would again return only
        // bounds.
        bmoptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);

    }


    /**
     * Returns the file given to the constructor; `doInBackground` decodes through this getter.
     */
    public File getmImageFile() {
        return imf;
    }
}
