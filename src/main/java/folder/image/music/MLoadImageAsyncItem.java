/*
 * Background task for one file cell of the file grid. It reads the pixel bounds of the given file,
 * derives a power-of-two sample size from them and decodes the unnamed1 drawable with it.
 * onPostExecute shows the bitmap and hides the progress bar only if
 * MCustomGridViewAdapterFolder_Item.getBitmapWorkerTask still returns this task for the ImageView,
 * so a recycled view keeps the newest task's result.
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

public class MLoadImageAsyncItem extends AsyncTask<Void, Void, Bitmap> {
    File imf;
    ImageView im;
    int width;
    ProgressBar pb;
    Context c;
    TextView tv_count;
    List<MSearchResultItem> list = new ArrayList<>();
    int position;
    int count=0;

    MLoadImageAsyncItem(File imf, ImageView im, int width, ProgressBar pb, TextView tv_count, List<MSearchResultItem> list, int position, Context c) {
        this.imf = imf;
        this.pb = pb;
        this.im = im;
        this.width = width;
        // Initializers run before this body, so the 200 defaults below are replaced by the width
        // passed in.
        this.TARGET_IMAGE_WIDTH = width;
        this.TARGET_IMAGE_HEIGHT = width;
        this.tv_count = tv_count;
        this.list = list;
        this.position = position;
        this.c = c;
    }

    int TARGET_IMAGE_WIDTH = 200;
    int TARGET_IMAGE_HEIGHT = 200;

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap b;
        try {
            File f = imf;
            b = decode_from_a_file(imf);
        } catch (Exception e) {
            // Any exception while decoding yields null, which onPostExecute ignores, leaving the
            // progress bar visible.
            Log.e("inv_file", "f");
            b = null;
        }

        return b;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // A cancelled task never touches the view.
        if (isCancelled()) {
            bitmap = null;
        }
        if (bitmap != null) {
            if (im != null) {
                MLoadImageAsyncItem wk = MCustomGridViewAdapterFolder_Item.getBitmapWorkerTask(im);
                if (this == wk) {
                    if (im != null) {
                        im.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.INVISIBLE);
                        tv_count.setText(String.valueOf(count-1)+" item(s)");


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

            // With a 200 target, 640 x 480 bounds halve to 320 x 240, which is too wide at factor
            // 1, so the result is 2 (160 x 120).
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
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);
        bmoptions.inSampleSize = calculateIntSampleSize(bmoptions);
        bmoptions.inJustDecodeBounds = false;

        // The file only sets inSampleSize; the returned bitmap is always the unnamed1 drawable.
        return BitmapFactory.decodeResource(c.getResources(), R.drawable.unnamed1, bmoptions);
    }

    public File getmImageFile() {
        return imf;
    }
}
