/*
 * Background task for one folder cell of the folder grid. It counts the scan entries that share
 * the cell's position index and decodes the folder_music drawable, scaled down by a sample size
 * taken from the pixel bounds read from the given file. onPostExecute shows the bitmap, hides the
 * progress bar and writes the file count, but only when
 * MCustomGridViewAdapterFolder.getBitmapWorkerTask still returns this task for the ImageView.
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

public class MLoadImageAsyncFolder extends AsyncTask<Void, Void, Bitmap> {
    File imf;
    ImageView im;
    int width;
    ProgressBar pb;
    TextView tv_count;
    List<MSearchResultItem> list = new ArrayList<>();
    int position;
    Context c;
    int count = 0;

    MLoadImageAsyncFolder(File file, ImageView im, int width, ProgressBar pb, TextView tv_count, List<MSearchResultItem> list, int position, Context c) {
        this.imf = file;
        this.pb = pb;
        this.im = im;
        this.width = width;
        // Field initializers run before the constructor body, so the 200 defaults below are
        // replaced by the cell width.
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
        // Runs on the worker thread; list holds one folder entry plus one entry per matching file
        // for each index, so a folder with 3 files gives count 4.
        for (MSearchResultItem o : list) {
            if (o.index == position) {
                count++;
            }
        }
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
        if (isCancelled()) {
            bitmap = null;
        }
        if (bitmap != null) {
            if (im != null) {
                MLoadImageAsyncFolder wk = MCustomGridViewAdapterFolder.getBitmapWorkerTask(im);
                // A recycled view may have been handed to a newer task; only the task the adapter
                // reports for this view writes to it.
                if (this == wk) {
                    if (im != null) {
                        im.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.INVISIBLE);
                        // Subtracts the folder entry, so the example above shows "3 item(s)".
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
        // Doubles the factor while half of either side is still above the target: 1000 x 800
        // bounds with 200 targets go 1, 2, 4 and stop at 4, since 125 and 100 fit.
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
        // With inJustDecodeBounds set only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);
        bmoptions.inSampleSize = calculateIntSampleSize(bmoptions);
        bmoptions.inJustDecodeBounds = false;

        // The pixels come from the folder_music drawable; the file only decides the sample size.
        return BitmapFactory.decodeResource(c.getResources(), R.drawable.folder_music, bmoptions);
    }

    public File getmImageFile() {
        return imf;
    }
}
