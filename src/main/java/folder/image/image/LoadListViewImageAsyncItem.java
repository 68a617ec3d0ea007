/*
 * Decodes an image file in the background for a list row and shows it once decoding finishes,
 * hiding the row's progress bar. Sampling targets a fixed 100x120 box, whatever width is passed.
 * The result is applied only if CustomListViewItemAdapter still maps the image view to this same
 * task, so recycled rows keep their newer image.
 */
package folder.image.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadListViewImageAsyncItem extends AsyncTask<Void, Void, Bitmap> {

	File imf;
	ImageView im;
	int width;
	ProgressBar pb;
	TextView tv_count;
	List<DBItem> list = new ArrayList<DBItem>();
	int TARGET_IMAGE_WIDTH = 100;
	int TARGET_IMAGE_HEIGHT = 120;

	LoadListViewImageAsyncItem(File imf, ImageView im, int width,
			ProgressBar pb, List<DBItem> list) {
		this.imf = imf;
		this.pb = pb;
		this.im = im;
		this.width = width;
		this.list = list;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		try {
			// A decode exception is logged and null returned, which leaves the row unchanged.
			bitmap = decode_from_a_file(imf);
		} catch (Exception e) {

			Log.e("inv_file", "f");

		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);

		// Results of a cancelled task are discarded before any view is touched.
		if (isCancelled()) {
			bitmap = null;
		}

		if (bitmap != null && im != null) {
			// Only apply the result if this task is still the one bound to the view
			LoadListViewImageAsyncItem wk = CustomListViewItemAdapter
					.getBitmapWorkerTask(im);
			// Same-instance check against the adapter's lookup; a later task bound to this view
			// makes it false.
			if (this == wk) {

				if (im != null) {
					im.setVisibility(View.VISIBLE);
					pb.setVisibility(View.INVISIBLE);
					im.setImageBitmap(bitmap);
				}
			}
		}

	}

	private int calculateIntSampleSize(BitmapFactory.Options bmOptions) {
		// Get the dimensions of the bitmap

		int photoWidth = bmOptions.outWidth;
		int photoHeight = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = 1;
		// Example: a 1000x600 image has halves of 500x300. Factor 4 gives 125 and 75, both within
		// 100x120 (factor 2 leaves 250), so the decode is 250x150.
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
		// A bounds-only pass reads the dimensions cheaply; the real decode then runs with the
		// computed sample size.
		bmoptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);
		bmoptions.inSampleSize = calculateIntSampleSize(bmoptions);
		bmoptions.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmoptions);
	}

	public File getmImageFile() {
		return imf;
	}

}
