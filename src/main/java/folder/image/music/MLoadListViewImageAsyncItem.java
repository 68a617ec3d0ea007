/*
 * Background task that puts a scaled unnamed1 drawable into a list row's ImageView, using the
 * given file's pixel bounds only to choose the sample size. onPostExecute updates the row only if
 * MCustomListViewItemAdapter.getBitmapWorkerTask still returns this task for that ImageView;
 * unlike the grid tasks it writes no count text.
 */
package folder.image.music;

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

public class MLoadListViewImageAsyncItem extends AsyncTask<Void, Void, Bitmap> {
    File imf;
    ImageView im;
    int width;
    ProgressBar pb;
    Context c;
    TextView tv_count;
    List<MDBItem> list = new ArrayList<>();

    /**
     * width and list are stored but do not affect scaling; the targets stay at the fixed 100 x 120
     * below.
     */
    MLoadListViewImageAsyncItem(File imf, ImageView im, int width, ProgressBar pb, List<MDBItem> list, Context c) {
        this.imf = imf;
        this.pb = pb;
        this.im = im;
        this.width = width;

        this.c = c;
        this.list = list;
    }

    /**
     * Target box for sampling: 1000 x 800 bounds halve to 500 x 400 and go through factors 1, 2
     * and 4 before stopping at 8, where 62 x 50 fits.
     */
    int TARGET_IMAGE_WIDTH = 100;
    int TARGET_IMAGE_HEIGHT = 120;

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap b;
        try {
            File f = imf;
            b = decode_from_a_file(imf);
        } catch (Exception e) {
            Log.e("inv_file", "f");
            b = null;
        }

        return b;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A cancelled result is dropped, so the row keeps its progress bar.
        if (isCancelled()) {
            bitmap = null;
        }
        if (bitmap != null) {
            if (im != null) {
                MLoadListViewImageAsyncItem wk = MCustomListViewItemAdapter.getBitmapWorkerTask(im);
                // Skips a recycled row that a newer task now owns.
                if (this == wk) {
                    if (im != null) {
                        im.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.INVISIBLE);

                        im.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    private int calculateIntSampleSize(BitmapFactory.Options bmOptions) {
        int photo_width = bmOptions.outWidth;
        int photo_height = bmOptions.outHeight;

        int scaleFactor = 1;
        if (photo_width > TARGET_IMAGE_WIDTH || photo_height > TARGET_IMAGE_HEIGHT) {
            int half_photo_width = photo_width / 2;
            int half_photo_height = photo_height / 2;

            while (half_photo_width / scaleFactor > TARGET_IMAGE_WIDTH
                    || half_photo_height / scaleFactor > TARGET_IMAGE_HEIGHT) {
                scaleFactor *= 2;
            }
        }

        return scaleFactor;

    }

    private Bitmap decode_from_a_file(File imageFile) {


        // find the optimal insample size for decoding
        BitmapFactory.Options bmoptions = new BitmapFactory.Options();
        bmoptions.inJustDecodeBounds = true;
        // Reads only the file's dimensions; no pixel memory is allocated.
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);
        bmoptions.inSampleSize = calculateIntSampleSize(bmoptions);
        bmoptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(c.getResources(), R.drawable.unnamed1, bmoptions);
    }

    public File getmImageFile() {
        return imf;
    }
}
