/*
 * Decodes one image file off the UI thread into a bitmap shrunk toward a square whose side is the
 * given width, then shows it in a grid cell on the UI thread. doInBackground calls
 * decode_from_a_file, which reads the image bounds first, asks calculateIntSampleSize for a
 * power-of-two reduction and then decodes for real. onPostExecute shows the image view, hides the
 * placeholder, sets the count label and installs the bitmap. It does so only when the adapter
 * still maps that image view to this exact task.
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

public class LoadImageAsyncItem extends AsyncTask<Void, Void, Bitmap> {

	File imf;
	ImageView im;
	int width;
	ImageView pb;
	TextView tv_count;
	List<SearchResultItem> list = new ArrayList<SearchResultItem>();
	int position;
	int count = 0;
	int TARGET_IMAGE_WIDTH = 200;
	int TARGET_IMAGE_HEIGHT = 200;

	LoadImageAsyncItem(File imf, ImageView im, int width, ImageView pb,
			TextView tv_count, List<SearchResultItem> list, int position) {
		this.imf = imf;
		this.pb = pb;
		this.im = im;
		this.width = width;
		// The width argument replaces both 200 defaults, so sampling aims at a width by width
		// square.
		TARGET_IMAGE_WIDTH = width;
		TARGET_IMAGE_HEIGHT = width;
		this.tv_count = tv_count;
		this.list = list;
		this.position = position;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		try {
			bitmap = decode_from_a_file(imf);
		} catch (Exception e) {

			Log.e("inv_file", "f");

		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);

		// A cancelled task's bitmap is dropped, so nothing is written to a view.
		if (isCancelled()) {
			bitmap = null;
		}

		if (bitmap != null && im != null) {
			// Only apply the result if this task is still the one bound to the view
			LoadImageAsyncItem wk = CustomGridViewAdapterFolder_Item
					.getBitmapWorkerTask(im);
			// Identity comparison: if a newer task was bound to a recycled view, this older result
			// is discarded.
			if (this == wk) {

				if (im != null) {
					im.setVisibility(View.VISIBLE);
					pb.setVisibility(View.INVISIBLE);
					tv_count.setText(String.valueOf(count - 1) + " item(s)");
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
		// Example with target 200: a 1600x1200 photo has halves of 800x600. The factor doubles 1,
		// 2, 4 until both halves divided by it are at most 200 (200 and 150), so 4 is returned and
		// the decode is 400x300. Images within the target return 1.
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
		// The first pass only fills outWidth and outHeight without allocating pixels. The second
		// pass decodes at the chosen inSampleSize and yields null if the file cannot be decoded.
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
