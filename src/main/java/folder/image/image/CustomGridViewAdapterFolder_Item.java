/*
 * Fills a grid of image cells from list, hiding the title and count so only the thumbnail shows.
 * Each cell's image loads through a LoadImageAsyncItem task tied to its ImageView by an
 * AsyDrawable, so a recycled cell cancels the task it started before. Every started task is kept
 * in bmWorkItem.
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

public class CustomGridViewAdapterFolder_Item extends
		ArrayAdapter<SearchResultItem> {
	int layoutResourceId;
	Context context;

	List<SearchResultItem> list = new ArrayList<SearchResultItem>();
	Bitmap placeHolderBitmap;
	/**
	 * Every task started by getView, appended in start order. bmWorksItem returns this same list.
	 */
	ArrayList<LoadImageAsyncItem> bmWorkItem = new ArrayList<LoadImageAsyncItem>();
	
	
	 /**
	  * Cell height in pixels, perc truncated: 96.9 gives 96.
	  */
	 int width;
	public CustomGridViewAdapterFolder_Item(Context context, int layoutResourceId,
			 float perc,List<SearchResultItem> list) {
		super(context, layoutResourceId, list);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		
		this.width = (int) perc;

		this.list = list;
		Log.e("sdfsd", list.size() + "");

	}
	 public  ArrayList<LoadImageAsyncItem> bmWorksItem() {
		    return bmWorkItem;
		}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		RecordHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new RecordHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.textView_name);
			holder.txtCount = (TextView) row.findViewById(R.id.textView_count);
			holder.imageItem = (ImageView) row.findViewById(R.id.imageView);
			// The loading view here is imageView3, unlike the folder grid's imageView2.
			holder.pb = (ImageView) row.findViewById(R.id.imageView3);
			
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		final SearchResultItem item = list.get(position);

		
		// Hidden on each bind, including recycled rows.
		holder.txtTitle.setVisibility(View.GONE);
		holder.txtCount.setVisibility(View.GONE);
		holder.imageItem.getLayoutParams().height =(width);
		holder.pb.getLayoutParams().height =(width);
	
		Log.e("aaaaaaaaaaaaaaaa",width+"");
		// Unlike the folder grid, the thumbnail comes from the item's own path.
		File im_f = new File(item.path);
		// Returns false only when the view's current task has a null file. In that case no new
		// task starts.
		if (checkBitmapWorkerTask(im_f, holder.imageItem)) {
			holder.imageItem.setVisibility(View.INVISIBLE);
			holder.pb.setVisibility(View.VISIBLE);

			final LoadImageAsyncItem bw = new LoadImageAsyncItem(im_f,
					holder.imageItem, width, holder.pb, holder.txtCount, list,
					position);

			final AsyDrawable asyDrawable = new AsyDrawable(
					holder.imageItem.getResources(), placeHolderBitmap, bw);
			// Setting the drawable before execute() lets a later bind of this view find the task.
			holder.imageItem.setImageDrawable(asyDrawable);

			bw.execute();

			bmWorkItem.add(bw);
		}
		
		return row;

	}

	/**
	 * Cancels the view's earlier task when it has a file and allows a new one. With no earlier
	 * task it also returns true.
	 */
	public static boolean checkBitmapWorkerTask(File imagesFile,
			ImageView imageView) {
		boolean booleanFlag = true;
		LoadImageAsyncItem bmWork = getBitmapWorkerTask(imageView);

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

	/**
	 * Returns null when the view's drawable is not an AsyDrawable or its task has been collected.
	 */
	public static LoadImageAsyncItem getBitmapWorkerTask(ImageView imageView) {
		final Drawable drawable = imageView.getDrawable();
		if (drawable instanceof AsyDrawable) {
			final AsyDrawable asyDrawable = (AsyDrawable) drawable;
			return asyDrawable.getBitMapTask();
		}
		return null;
	}

	public class AsyDrawable extends BitmapDrawable {
		/**
		 * Weak, so a pending or finished task isn't kept alive by the view.
		 */
		WeakReference<LoadImageAsyncItem> taskRefer;

		AsyDrawable(Resources res, Bitmap bmapPlace, LoadImageAsyncItem taskRef) {
			super(res, bmapPlace);
			taskRefer = new WeakReference<LoadImageAsyncItem>(taskRef);
		}

		public LoadImageAsyncItem getBitMapTask() {
			return taskRefer.get();
		}

	}

	static class RecordHolder {
		TextView txtTitle, txtCount;
		ImageView imageItem, pb;
	}

	
}
