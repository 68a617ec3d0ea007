/*
 * Turns CDBItem entries into list rows, reusing row views through a RecordHolder kept in each
 * row's tag. For each row it fills the text fields and, for the icon, starts a
 * CLoadListViewImageAsyncItem for the item's stored file. That task is tied to the ImageView
 * through an AsyDrawable holding a weak reference, so when a recycled row is bound again,
 * checkBitmapWorkerTask finds the earlier task through getBitmapWorkerTask and cancels it. Each
 * row's button opens its file with an ACTION_VIEW intent.
 */
package custom.folder.act;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import eb.filelock.com.file.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CustomListViewItemAdapter extends ArrayAdapter<CDBItem> {

	int layoutResourceId;
	Context context;

	Comm com;
	int width;
	/**
	 * Place holder image.
	 */
	Bitmap placeHolderBitmap;

	List<CDBItem> list = new ArrayList<CDBItem>();
	public CustomListViewItemAdapter(Context context, int layoutResourceId,
									 List<CDBItem> list) {
		super(context, layoutResourceId, list);
		this.layoutResourceId = layoutResourceId;
		this.context = context;

		// The same list object given to super, so list.get(position) reads the items ArrayAdapter
		// counts.
		this.list = list;
		Log.e("sdfsd", "" + this.list.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RecordHolder holder = null;

		// Views are inflated and looked up only for a new row. A recycled row takes its holder
		// from the tag, so the view lookups run once per row view.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new RecordHolder();

			holder.txtTitle = (TextView) row
					.findViewById(R.id.iv_adapter_title);
			holder.ext = (TextView) row
					.findViewById(R.id.iv_adapter_type_ext);
			holder.type = (TextView) row.findViewById(R.id.iv_adapter_type);
			holder.path = (TextView) row.findViewById(R.id.iv_adapter_path12);
			holder.size = (TextView) row.findViewById(R.id.iv_adapter_size);
			holder.icon = (ImageView) row.findViewById(R.id.iv_adapter_icon);
			holder.pb = (ProgressBar) row.findViewById(R.id.progressBar);

			holder.view = (Button) row
					.findViewById(R.id.iv_adapter_button_view);
			row.setTag(holder);

		} else {
			holder = (RecordHolder) row.getTag();
		}

		final CDBItem item = list.get(position);

		holder.txtTitle.setText(item.name);
		holder.ext.setText(item.file_extension);
		holder.type.setText(item.type_lock);
		holder.path.setText(item.path);
		Log.e("asdasdasdasd", item.path);
		holder.size.setText(item.size);

		File im_f = new File(item.current_path);

		// Shows the progress bar and starts a new icon task unless the ImageView already holds a
		// task whose file is null; in that case the icon is left as it is.
		if (checkBitmapWorkerTask(im_f, holder.icon)) {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.pb.setVisibility(View.VISIBLE);

			CLoadListViewImageAsyncItem bw = new CLoadListViewImageAsyncItem(
					im_f, holder.icon, width, holder.pb, list, context);
			// The placeholder drawable carries the task, and later binds of this ImageView use it
			// to find and cancel the task.
			AsyDrawable asyDrawable = new AsyDrawable(
					holder.icon.getResources(), placeHolderBitmap, bw);
			holder.icon.setImageDrawable(asyDrawable);
			bw.execute();
		}

		// Set again on every bind because recycled rows would otherwise keep the listener, and so
		// the file, of an earlier item.
		holder.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Uri uri = Uri.fromFile(new File(item.current_path));
					Log.e("asd", "asd");

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "*/*");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(
							context,
							"Sorry, No Application Available to view this file",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		return row;

	}

	/**
	 * Caches a row's child views so binding skips findViewById.
	 */
	static class RecordHolder {
		TextView txtTitle, type, ext, path, size;
		ImageView icon;
		ProgressBar pb;
		Button view;
	}

	/**
	 * Checks if another task is already associated with the ImageView.
	 * If so and it has a file, it cancels the previous task by calling
	 * cancel() method.
	 *
	 * @param imagesFile
	 *            file
	 * @param imageView
	 *            {@link ImageView}
	 * @return true if a new task should be started, else false.
	 */
	public static boolean checkBitmapWorkerTask(File imagesFile,
												ImageView imageView) {
		boolean tempFlag = true;

		final CLoadListViewImageAsyncItem bmWork = getBitmapWorkerTask(imageView);

		if (bmWork != null) {
			final File oldFile = bmWork.getmImageFile();

			if (oldFile != null) {
				// cancel previous task.
				bmWork.cancel(true);
			} else {
				// A task with no file is left running, and false tells getView not to start
				// another.
				tempFlag = false;
			}
		}
		return tempFlag;
	}

	/**
	 * Fetches the {@link CLoadListViewImageAsyncItem} associated to the image view.
	 *
	 * @param imageView
	 *            {@link ImageView}.
	 * @return {@link CLoadListViewImageAsyncItem}
	 */
	public static CLoadListViewImageAsyncItem getBitmapWorkerTask(
			ImageView imageView) {
		CLoadListViewImageAsyncItem bitMapTask = null;

		final Drawable drawable = imageView.getDrawable();
		// Any drawable other than an AsyDrawable, including none, yields null, which
		// checkBitmapWorkerTask treats as free to start a new task.
		if (drawable instanceof AsyDrawable) {
			final AsyDrawable asyDrawable = (AsyDrawable) drawable;
			bitMapTask = asyDrawable.getBitMapTask();
		}

		return bitMapTask;
	}

	/**
	 * Simple interface for listener.
	 */
	interface Comm {
		/**
		 * Notify that item is clicked.
		 */
		void itemClicked(int position);
	}

	public class AsyDrawable extends BitmapDrawable {

		/**
		 * Weak, so the drawable does not keep a task alive; get returns null once the task has
		 * been collected.
		 */
		WeakReference<CLoadListViewImageAsyncItem> taskRefer;

		AsyDrawable(Resources res, Bitmap bmapPlace,
					CLoadListViewImageAsyncItem taskRef) {
			super(res, bmapPlace);

			taskRefer = new WeakReference<CLoadListViewImageAsyncItem>(taskRef);
		}

		public CLoadListViewImageAsyncItem getBitMapTask() {
			return taskRefer.get();
		}

	}
}
