/*
 * Loads one video thumbnail for a cell in the folder-item grid off the UI thread, then hides the
 * cell's ProgressBar and shows the image. onPostExecute checks the view with
 * VCustomGridViewAdapterFolder_Item.getBitmapWorkerTask and draws only if this task still owns it.
 * Unlike the folder-grid task, it has no onPreExecute, and it writes the count label only on the
 * success path.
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

public class VLoadImageAsyncItem extends AsyncTask<Void, Void, Bitmap> {
    File imf;
    ImageView im;
    ProgressBar pb;
    int width;
    List<VSearchResultItem> list = new ArrayList<VSearchResultItem>();
    int count = 0,position;
    TextView tv_count;

    int TARGET_IMAGE_WIDTH = 200;

    int TARGET_IMAGE_HEIGHT = 200;

    VLoadImageAsyncItem(File imf, ImageView im, int width, ProgressBar pb,TextView tv_count, List<VSearchResultItem> list, int position) {
        this.imf = imf;
        this.pb = pb;
        this.im = im;
        this.width = width;
        // The cell width becomes both target sides, so sampling is judged against a square.
        this.TARGET_IMAGE_WIDTH = width;
        this.TARGET_IMAGE_HEIGHT = width;
        this.tv_count=tv_count;
        this.list = list;
        this.position=position;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap fil;
        try {
            // Any exception while building the thumbnail becomes a null result, which
            // onPostExecute handles as a failed load.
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
        // Cancelling forces the fallback path, even if a bitmap was produced.
        if (isCancelled()) {
            bitmap = null;
        }
        if (bitmap != null && im != null) {
            VLoadImageAsyncItem wk = VCustomGridViewAdapterFolder_Item.getBitmapWorkerTask(im);
            // Identity check against the adapter's current task for this view; a stale task leaves
            // the view untouched.
            if (this == wk && im != null) {
                im.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);
                tv_count.setText(String.valueOf(count-1) + " item(s)");
                im.setMaxHeight(bitmap.getHeight());
                im.setImageBitmap(bitmap);
            }
        } else {
            // Without a bitmap the cell still loses its spinner; exceptions, including one from a
            // null view, are ignored.
            try {
                im.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The factor is a power of two; 640x480 with target 150 gives halves 320x240 and goes 1→2→4,
     * stopping at 80x60, so it returns 4. An image that already fits both targets returns 1.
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


        // Returns null when the platform cannot make a MINI_KIND thumbnail for this file.
        return ThumbnailUtils.createVideoThumbnail(imageFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public File getmImageFile() {
        return imf;
    }
}
