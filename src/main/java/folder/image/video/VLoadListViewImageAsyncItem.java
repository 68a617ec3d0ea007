/*
 * Loads one video thumbnail for a list row off the UI thread and shows it in place of the row's
 * ProgressBar. The flow matches the grid tasks, but the ownership check goes through
 * VCustomListViewItemAdapter.getBitmapWorkerTask. There is no count label here.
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

public class VLoadListViewImageAsyncItem extends AsyncTask<Void, Void, Bitmap> {
    File imf;
    ImageView im;
    ProgressBar pb;
    int width;
    TextView tv_count;
    List<VDBItem> list = new ArrayList<VDBItem>();


    /**
     * The constructor does not override these, so the targets stay 100x120 whatever width is
     * passed; a 1280x720 frame then samples at 8, since 640/8=80 and 360/8=45 both fall within the
     * targets.
     */
    int TARGET_IMAGE_WIDTH = 100;

    int TARGET_IMAGE_HEIGHT = 120;

    VLoadListViewImageAsyncItem(File imf, ImageView im, int width, ProgressBar pb, List<VDBItem> list) {
        this.imf = imf;
        this.pb = pb;
        this.im = im;
        this.width = width;

        this.list = list;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap fil;
        try {
            // Exceptions from thumbnail creation are logged and turned into a null result.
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
        // A cancelled task never draws its bitmap.
        if (isCancelled()) {
            bitmap = null;
        }
        if (bitmap != null && im != null) {
            VLoadListViewImageAsyncItem wk = VCustomListViewItemAdapter.getBitmapWorkerTask(im);
            // Draws only while the adapter still maps this view to this task, so a row whose view
            // has moved to another file keeps that file's image.
            if (this == wk && im != null) {
                im.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);
                im.setImageBitmap(bitmap);
            }
        } else {
            // Failure path: the row shows an empty image and no spinner; exceptions are swallowed.
            try {
                im.setVisibility(View.VISIBLE);
                pb.setVisibility(View.INVISIBLE);
            } catch (Exception e) {

            }
        }
    }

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

        // The platform returns null when it cannot extract a frame, and that null reaches
        // onPostExecute.
        return ThumbnailUtils.createVideoThumbnail(imageFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
    }

    public File getmImageFile() {
        return imf;
    }
}
