/*
 * Binds the files of one folder to grid cells, showing each name and loading a thumbnail from that
 * item's own path on a DLoadImageAsyncItem task. Title and image both come from the single list,
 * which also backs the ArrayAdapter count, and the count line is hidden. Rows are recycled through
 * a RecordHolder tag. An AsyDrawable that weakly holds the task links each load to its ImageView,
 * so a rebind can find the earlier task and cancel it.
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

public class DCustomGridViewAdapterFolder_Item extends ArrayAdapter<DSearchResultItem>

{

    Context context;
    int layoutResourceId;
    /**
     * Image height in pixels; for a 1080-pixel-wide portrait screen DFolderActivity passes (1080 -
     * 10) / 4 = 267.5, which is stored as 267.
     */
    int width;

    /**
     * This is the very list the activity fills and clears, so items it adds or removes change what
     * getCount and getView see.
     */
    List<DSearchResultItem> list = new ArrayList<>();
    Bitmap placeHolderBitmap;

    public DCustomGridViewAdapterFolder_Item(Context context, int layoutResourceId, float width, List<DSearchResultItem> list) {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.width = (int) width;
        this.list = list;
        Log.e("sdfsd", "" + this.list.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;
        // With no row to recycle, one is inflated and its views are cached in a RecordHolder tag
        // for later reuse.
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

        DSearchResultItem item = list.get(position);


        holder.txtTitle.setText(item.name);
        // GONE rather than INVISIBLE, so the count line takes no space in file cells; the view is
        // still handed to the loader.
        holder.txtCount.setVisibility(View.GONE);
        holder.imageItem.getLayoutParams().height = width;
        // Each file is its own thumbnail source, read from item.path.
        final File im_f = new File(item.path);
        // Proceeds when the view had no task or its task was just cancelled; a task reporting a
        // null file leaves the cell as it is.
        if (checkBitmapWorkerTask(im_f, holder.imageItem) == true) {
            // Image hidden and progress shown here; this method does not reverse that, the task
            // receives both views.
            holder.imageItem.setVisibility(View.INVISIBLE);
            holder.pb.setVisibility(View.VISIBLE);
            DLoadImageAsyncItem bw = new DLoadImageAsyncItem(im_f, holder.imageItem, width, holder.pb, holder.txtCount, list, position, context);

            // Set on the view before execute so a later bind of the same recycled ImageView
            // reaches this task and cancels it.
            final AsyDrawable asyDrawable = new AsyDrawable(holder.imageItem.getResources(), placeHolderBitmap, bw);
            holder.imageItem.setImageDrawable(asyDrawable);
            bw.execute();

        }

        return row;
    }

    /**
     * No task gives true; a task whose getmImageFile is non-null is cancelled with interruption
     * and gives true; a task with a null file gives false.
     */
    public static boolean checkBitmapWorkerTask(File imagesFile, ImageView imageView) {
        boolean result = true;
        final DLoadImageAsyncItem bmWork = getBitmapWorkerTask(imageView);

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
     * Null when the view's drawable is not an AsyDrawable or its weakly held task is gone.
     */
    public static DLoadImageAsyncItem getBitmapWorkerTask(ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        DLoadImageAsyncItem bitMapTask = null;

        if (drawable instanceof AsyDrawable) {
            final AsyDrawable asyDrawable = (AsyDrawable) drawable;
            bitMapTask = asyDrawable.getBitMapTask();
        }
        return bitMapTask;
    }

    /**
     * Per-row child views kept in the row tag.
     */
    static class RecordHolder {
        TextView txtTitle;
        TextView txtCount;
        ImageView imageItem;
        ProgressBar pb;

    }

    /**
     * Placeholder drawable carrying a weak link to the load running for its ImageView, so the link
     * never keeps the task alive.
     */
    public class AsyDrawable extends BitmapDrawable {
        WeakReference<DLoadImageAsyncItem> taskRefer;

        AsyDrawable(Resources res, Bitmap bmapPlace, DLoadImageAsyncItem taskRef) {
            super(res, bmapPlace);
            taskRefer = new WeakReference<DLoadImageAsyncItem>(taskRef);

        }

        public DLoadImageAsyncItem getBitMapTask() {

            return taskRefer.get();
        }
    }


}
