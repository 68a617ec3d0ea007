/*
 * Fills a list of DBItem rows with name, extension, lock type, path, size and an icon loaded from
 * the file's current_path by a LoadListViewImageAsyncItem task. The task is tied to its icon
 * through an AsyDrawable, so a recycled row cancels the load it started before. Each row's view
 * button asks the system to open current_path in an external viewer, choosing the MIME type from
 * the extension.
 */
package folder.image.image;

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

public class CustomListViewItemAdapter extends ArrayAdapter<DBItem> {
	int layoutResourceId;
	Context context;

	List<DBItem> list = new ArrayList<DBItem>();
	Bitmap placeHolderBitmap;
	Comm com;

	int width;

	public CustomListViewItemAdapter(Context context, int layoutResourceId,
			List<DBItem> list) {
		super(context, layoutResourceId, list);
		this.layoutResourceId = layoutResourceId;
		this.context = context;

		this.list = list;
		Log.e("sdfsd", list.size() + "");

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		RecordHolder holder = null;

		// Builds the view lookups once per inflated row. Recycled rows reuse them from the tag.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context
					.getApplicationContext());
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new RecordHolder();
			holder.txtTitle = (TextView) row.findViewById(R.id.iv_adapter_title);
			holder.ext = (TextView) row
					.findViewById(R.id.iv_adapter_type_ext);
			holder.type = (TextView) row
					.findViewById(R.id.iv_adapter_type);
			holder.path = (TextView) row
					.findViewById(R.id.iv_adapter_path12);
			holder.size = (TextView) row
					.findViewById(R.id.iv_adapter_size);
			holder.icon = (ImageView) row
					.findViewById(R.id.iv_adapter_icon);
			holder.pb = (ProgressBar) row.findViewById(R.id.progressBar);
			holder.view = (Button) row.findViewById(R.id.iv_adapter_button_view);
			
			row.setTag(holder);
		} else {
			holder = (RecordHolder) row.getTag();
		}

		final DBItem item = list.get(position);

		
		holder.txtTitle.setText(item.name);
		holder.ext.setText(item.file_extension);
		holder.type.setText(item.type_lock);
		holder.path.setText(item.path);
		Log.e("asdasdasdasd",item.path);
		holder.size.setText(item.size);
		// The icon comes from current_path, the file as it is stored now, while the path column
		// shows item.path.
		File im_f = new File(item.current_path);

		// A new task starts unless the icon holds a task whose file is null.
		if (checkBitmapWorkerTask(im_f, holder.icon)) {
			holder.icon.setVisibility(View.INVISIBLE);
			holder.pb.setVisibility(View.VISIBLE);

			

			final LoadListViewImageAsyncItem bw = new LoadListViewImageAsyncItem(im_f,
					holder.icon, width, holder.pb,  list);

			final AsyDrawable asyDrawable = new AsyDrawable(
					holder.icon.getResources(), placeHolderBitmap, bw);
			holder.icon.setImageDrawable(asyDrawable);

			bw.execute();

			

		}
		
		// Set on every bind, replacing the recycled row's listener, so a click always opens this
		// position's item.
		holder.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 try{
					 Uri path = Uri.fromFile(new File(item.current_path));
		        		Log.e("asd", "asd");
		        Intent intent = new Intent(Intent.ACTION_VIEW);
		        // Only "GIF", in any letter case, gets image/gif. Every other extension is sent as
		        // image/jpeg.
		        if(item.file_extension.equalsIgnoreCase("GIF")){
		        	intent.setDataAndType(path, "image/gif");
		        }else{
		        	intent.setDataAndType(path, "image/jpeg");
		        }
		        // Needed because context may not be an Activity, and starting an activity from
		        // another context requires a new task.
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startActivity(intent);
			  }catch(Exception e){
				  Toast.makeText(context, "Sorry, No Application Available to view this file", Toast.LENGTH_LONG).show();
			  }
				
			}
		});
		

		return row;

	}

	/**
	 * Returns true when there is no earlier task, or after cancelling one that has a file. Returns
	 * false when the earlier task's file is null.
	 */
	public static boolean checkBitmapWorkerTask(File imagesFile,
			ImageView imageView) {
		boolean booleanFlag = true;
		LoadListViewImageAsyncItem bmWork = getBitmapWorkerTask(imageView);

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

	public static LoadListViewImageAsyncItem getBitmapWorkerTask(ImageView imageView) {
		final Drawable drawable = imageView.getDrawable();
		if (drawable instanceof AsyDrawable) {
			final AsyDrawable asyDrawable = (AsyDrawable) drawable;
			return asyDrawable.getBitMapTask();
		}
		return null;
	}

	public class AsyDrawable extends BitmapDrawable {
		/**
		 * Weak, so the icon's drawable does not keep the task alive.
		 */
		WeakReference<LoadListViewImageAsyncItem> taskRefer;

		AsyDrawable(Resources res, Bitmap bmapPlace, LoadListViewImageAsyncItem taskRef) {
			super(res, bmapPlace);
			taskRefer = new WeakReference<LoadListViewImageAsyncItem>(taskRef);
		}

		public LoadListViewImageAsyncItem getBitMapTask() {
			return taskRefer.get();
		}

	}

	static class RecordHolder {
		TextView txtTitle, ext, type, path, size;
		ImageView icon;
		ProgressBar pb;
		Button view;
	}

	interface Comm {
		void itemClicked(final int position);
	}

}
