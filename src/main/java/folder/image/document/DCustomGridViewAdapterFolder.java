/*
 * Binds folder entries to grid cells, showing each folder's name with a fixed "0 item(s)" count
 * and loading a thumbnail from the file at the same position in thumb_img on a
 * DLoadImageAsyncFolder task. Rows are recycled through a RecordHolder kept in the row tag. Each
 * load is tied to its ImageView by an AsyDrawable that holds the task weakly. Before a load
 * starts, checkBitmapWorkerTask looks for a task already on that view: one with a file is
 * cancelled and replaced, while one reporting a null file blocks a new start.
 */
package folder.image.document;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import eb.filelock.com.file.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for folder cells. The title comes from data and the thumbnail file from thumb_img
 * at the same position, so thumb_img must hold at least as many entries as data or getView throws
 * IndexOutOfBoundsException.
 */
public class DCustomGridViewAdapterFolder extends ArrayAdapter<DSearchResultItem>

{

    Context context;
    int layoutResourceId;
    /**
     * Image height in pixels, taken from the float given to the constructor and truncated by the
     * int cast.
     */
    int width;
    /**
     * Parallel to data: entry i supplies the thumbnail path for the folder shown at position i.
     */
    List<DSearchResultItem> thumb_img = new ArrayList<>();
    List<DSearchResultItem> data = new ArrayList<>();
    /**
     * Not read by this class; it is passed unchanged to every DLoadImageAsyncFolder the adapter
     * starts.
     */
    List<DSearchResultItem> list = new ArrayList<>();
    /**
     * Handed to each AsyDrawable as the image it draws while its load runs.
     */
    Bitmap placeHolderBitmap;

    /**
     * data also backs the ArrayAdapter, so its size is the cell count; a width of 267.5f is stored
     * as 267.
     */
    public DCustomGridViewAdapterFolder(Context context, int layoutResourceId, List<DSearchResultItem> data, float width, List<DSearchResultItem> thumb_img, List<DSearchResultItem> list) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        Log.e("HJJ12132", "" + data.size());
        this.width = (int) width;
        this.thumb_img = thumb_img;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a RecordHolder tag, letting later reuses skip findViewById.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            holder.txtTitle = (TextView) row.findViewById(R.id.textView_name);
            holder.txtCount = (TextView) row.findViewById(R.id.textView_count);
            holder.imageItem = (ImageView) row.findViewById(R.id.imageView);
            holder.pb = (ProgressBar) row.findViewById(R.id.progressbarim);
            row.setTag(holder);

        } else {
            holder = (RecordHolder) row.getTag();
        }

        // item supplies only the title; the thumbnail path comes from thumb at the same position.
        DSearchResultItem item = data.get(position);
        final DSearchResultItem thumb = this.thumb_img.get(position);


        holder.txtTitle.setText(item.name);
        // Reset on every bind because the same TextView is handed to the loader, and a recycled
        // row would otherwise keep whatever was last written there.
        holder.txtCount.setText("0 item(s)");
        // Written straight into the ImageView's existing layout params, so every cell's image gets
        // the same height.
        holder.imageItem.getLayoutParams().height = width;
        final File im_f = new File(thumb.path);
        // True when the view has no live task, or had one that was just cancelled; false only when
        // its task reports a null file, and then the cell is left untouched.
        if (checkBitmapWorkerTask(im_f, holder.imageItem) == true) {
            // Nothing in this method shows the image again or hides the bar; both views are passed
            // to the task.
            holder.imageItem.setVisibility(View.INVISIBLE);
            holder.pb.setVisibility(View.VISIBLE);
            DLoadImageAsyncFolder bw = new DLoadImageAsyncFolder(im_f, holder.imageItem, width, holder.pb, holder.txtCount, list, position, context);

            // Attached before execute so that any later bind of this recycled ImageView can find
            // this task through getBitmapWorkerTask and cancel it.
            final AsyDrawable asyDrawable = new AsyDrawable(holder.imageItem.getResources(), placeHolderBitmap, bw);
            holder.imageItem.setImageDrawable(asyDrawable);
            bw.execute();

        }

        return row;
    }

    /**
     * The outcome depends only on the task already tied to imageView: none gives true, a task with
     * a non-null getmImageFile is cancelled with interruption and gives true, and a task with a
     * null file gives false.
     */
    public static boolean checkBitmapWorkerTask(File imagesFile, ImageView imageView) {
        boolean result = true;
        final DLoadImageAsyncFolder bmWork = getBitmapWorkerTask(imageView);

        if (bmWork != null) {
            final File workFile = bmWork.getmImageFile();
            if (workFile != null) {
                bmWork.cancel(true);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns null when the view shows anything but an AsyDrawable, or when the weakly held task
     * has already been collected.
     */
    public static DLoadImageAsyncFolder getBitmapWorkerTask(ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        DLoadImageAsyncFolder bitMapTask = null;

        if (drawable instanceof AsyDrawable) {
            final AsyDrawable asyDrawable = (AsyDrawable) drawable;
            bitMapTask = asyDrawable.getBitMapTask();
        }
        return bitMapTask;
    }

    /**
     * Child views of one row, cached in the row tag so a recycled row reuses them.
     */
    static class RecordHolder {
        TextView txtTitle;
        TextView txtCount;
        ImageView imageItem;
        ProgressBar pb;

    }

    /**
     * Placeholder drawable linking an ImageView to its loading task; because the reference is
     * weak, the drawable does not keep the task alive, and getBitMapTask yields null once the task
     * is collected.
     */
    public class AsyDrawable extends BitmapDrawable {
        WeakReference<DLoadImageAsyncFolder> taskRefer;

        AsyDrawable(Resources res, Bitmap bmapPlace, DLoadImageAsyncFolder taskRef) {
            super(res, bmapPlace);
            taskRefer = new WeakReference<DLoadImageAsyncFolder>(taskRef);

        }

        public DLoadImageAsyncFolder getBitMapTask() {

            return taskRefer.get();
        }
    }


}
