/*
 * Fills a grid of folder cells: each cell shows the folder name, a placeholder count and a
 * thumbnail read from the file at the same position in thumb_img. Thumbnails load through
 * LoadImageAsyncFolder tasks. Each task is attached to its ImageView through an AsyDrawable, so a
 * recycled cell can find and cancel the task it started earlier, and every started task is kept in
 * bmWorks for the caller.
 */
package folder.image.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eb.filelock.com.file.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CustomGridViewAdapterFolder extends ArrayAdapter<SearchResultItem> {
	int layoutResourceId;
	Context context;
	/**
	 * data and thumb_img are indexed with the same position, so thumb_img must hold at least
	 * data.size() entries.
	 */
	List<SearchResultItem> data = new ArrayList<SearchResultItem>();
	/**
	 * Passed to each load task along with the cell position.
	 */
	List<SearchResultItem> list = new ArrayList<SearchResultItem>();
	List<SearchResultItem> thumb_img = new ArrayList<SearchResultItem>();
	Bitmap placeHolderBitmap;
	/**
	 * Every task started by getView, appended in start order.
	 */
	ArrayList<LoadImageAsyncFolder> bmWorks = new ArrayList<LoadImageAsyncFolder>();

	
	 /**
	  * Cell image height in pixels, the perc argument truncated: 120.7 gives 120.
	  */
	 int width;

	public CustomGridViewAdapterFolder(Context context, int layoutResourceId,
			List<SearchResultItem> data, float perc,
			List<SearchResultItem> thumb_img, List<SearchResultItem> list) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		Log.e("HJJ12132", data.size() + "");
		this.width = (int) perc;

		this.thumb_img = thumb_img;
		this.list = list;

	}
	 public  ArrayList<LoadImageAsyncFolder> getFolderTasks() {
		    // Returns the live list itself, so callers see tasks added later.
		    return bmWorks;
		}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		RecordHolder holder = null;

		// Inflates the row and caches its view lookups only for a new row. Recycled rows reuse
		// their RecordHolder.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new RecordHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.textView_name);
			holder.txtCount = (TextView) row.findViewById(R.id.textView_count);
			holder.imageItem = (ImageView) row.findViewById(R.id.imageView);
			holder.pb = (ImageView) row.findViewById(R.id.imageView2);
			
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		final SearchResultItem item = data.get(position);

		final SearchResultItem thumb = thumb_img.get(position);

		
		holder.txtTitle.setText(item.name);
		// Reset on every bind so a recycled cell doesn't show an old count. The load task receives
		// txtCount.
		holder.txtCount.setText("0 item(s)");
		Log.e("DFDSFDSFSD",width+"");
		holder.imageItem.getLayoutParams().height =(width);
		holder.pb.getLayoutParams().height =(width);
	

		File im_f = new File(thumb.path);
		// A new task starts unless the view already holds a task whose file is null.
		if (checkBitmapWorkerTask(im_f, holder.imageItem)) {
			holder.imageItem.setVisibility(View.INVISIBLE);
			holder.pb.setVisibility(View.VISIBLE);

			final LoadImageAsyncFolder bw = new LoadImageAsyncFolder(im_f,
					holder.imageItem, width, holder.pb, holder.txtCount, list,
					position);

			final AsyDrawable asyDrawable = new AsyDrawable(
					holder.imageItem.getResources(), placeHolderBitmap, bw);
			holder.imageItem.setImageDrawable(asyDrawable);

			bw.execute();

			bmWorks.add(bw);
		}

		return row;

	}

	
	/**
	 * Returns true when the view has no task. A task with a file is cancelled and true is
	 * returned. A task with a null file returns false.
	 */
	public static boolean checkBitmapWorkerTask(File imagesFile,
			ImageView imageView) {
		boolean booleanFlag = true;
		LoadImageAsyncFolder bmWork = getBitmapWorkerTask(imageView);

		if (bmWork != null) {
			final File workFile = bmWork.getmImageFile();

			if (workFile != null) {
				bmWork.cancel(true);
			} else {
				booleanFlag = false;
			}
		}

		return booleanFlag;

	}

	public static LoadImageAsyncFolder getBitmapWorkerTask(ImageView imageView) {
		final Drawable drawable = imageView.getDrawable();
		if (drawable instanceof AsyDrawable) {
			final AsyDrawable asyDrawable = (AsyDrawable) drawable;
			return asyDrawable.getBitMapTask();
		}
		return null;
	}

	public class AsyDrawable extends BitmapDrawable {
		/**
		 * Weak, so the drawable does not keep a finished or dropped task alive.
		 */
		WeakReference<LoadImageAsyncFolder> taskRefer;

		AsyDrawable(Resources res, Bitmap bmapPlace, LoadImageAsyncFolder taskRef) {
			super(res, bmapPlace);
			taskRefer = new WeakReference<LoadImageAsyncFolder>(taskRef);
		}

		public LoadImageAsyncFolder getBitMapTask() {
			return taskRefer.get();
		}

	}

	static class RecordHolder {
		TextView txtTitle, txtCount;
		ImageView imageItem, pb;
	}

}
