/*
 * Shows the files of one folder as a grid, one cell per entry of list, and loads each cell's
 * thumbnail from the entry's path on a background task. getView reuses row holders, cancels any
 * load still attached to the cell's ImageView, hides the image behind a progress bar and starts a
 * new VLoadImageAsyncItem. The task is attached to the ImageView through an AsyDrawable, which is
 * how a later bind of a recycled cell finds it again. Every started task is also kept in
 * bmWorkItem so the activity can cancel them all through bmWorksItem.
 */
package folder.image.video;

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

public  class VCustomGridViewAdapterFolder_Item extends ArrayAdapter<VSearchResultItem> {
    /**
     * context inflates rows through its application context; the layout must contain
     * textView_name, textView_count, imageView and progressbarim.
     */
    Context context;int layoutResourceId;
    /**
     * Each load started by getView is appended here and none is removed, so the list holds
     * finished and cancelled tasks as well as running ones.
     */
    ArrayList<VLoadImageAsyncItem> bmWorkItem = new ArrayList<>();
    List<VSearchResultItem> list = new ArrayList<>();
    Bitmap placeHolderBitmap;
    int width;

    public VCustomGridViewAdapterFolder_Item(Context context, int layoutResourceId, float width,List<VSearchResultItem> list) {
        super(context, layoutResourceId, list);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.width = (int) width;
        this.list  = list;
        Log.e("sdfsd",""+this.list.size());
    }

    public ArrayList<VLoadImageAsyncItem> bmWorksItem(){
        return bmWorkItem;
    }
    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        final RecordHolder holder;
        // A freshly inflated row looks up its child views once and stores them in its tag; a
        // recycled row reads them back instead of searching again.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context
                    .getApplicationContext());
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

        final VSearchResultItem item = list.get(position);

        holder.txtTitle.setText(item.name);
        // The count view is hidden in the file grid, though it is still passed to the load task.
        holder.txtCount.setVisibility(View.GONE);
        // The image height is the cell size the activity computed, e.g. 267 px for a 1080 px wide
        // portrait screen.
        holder.imageItem.getLayoutParams().height = width;
        final File im_f = new File(item.path);
        // A new load starts unless the task already attached to this view reports a null file.
        if (checkBitmapWorkerTask(im_f, holder.imageItem)) {
            holder.imageItem.setVisibility(View.INVISIBLE);
            holder.pb.setVisibility(View.VISIBLE);
            VLoadImageAsyncItem bw = new VLoadImageAsyncItem(im_f, holder.imageItem, width, holder.pb, holder.txtCount,list,position);
            AsyDrawable asyDrawable = new AsyDrawable(
                    holder.imageItem.getResources(), placeHolderBitmap, bw);
            // The drawable is set before execute so that a recycled view can reach this task
            // through getBitmapWorkerTask while it is still loading.
            holder.imageItem.setImageDrawable(asyDrawable);
            bw.execute();
            bmWorkItem.add(bw);
        }

        return row;
    }
    static class RecordHolder {
        TextView txtTitle;
        TextView txtCount;
        ImageView imageItem;
        ProgressBar pb;
    }

    /**
     * Returns true when no task is attached to imageView, or when one is attached with a non-null
     * file, and in that case cancels it first; returns false only when the attached task's file is
     * null.
     */
    public static boolean checkBitmapWorkerTask(File imagesFile,
                                                ImageView imageView) {
        VLoadImageAsyncItem bmWork = getBitmapWorkerTask(imageView);
        if (bmWork != null) {
            final File workFile = bmWork.getmImageFile();
            if (workFile != null) {
                bmWork.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Yields null for any drawable that is not an AsyDrawable, for no drawable, and once the weak
     * reference has been cleared.
     */
    public static VLoadImageAsyncItem getBitmapWorkerTask(ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AsyDrawable) {
            final AsyDrawable asyDrawable = (AsyDrawable) drawable;
            return asyDrawable.getBitMapTask();
        }
        return null;
    }

    /**
     * Placeholder drawable that ties an ImageView to its load task; the task is held weakly so the
     * drawable does not keep it alive.
     */
    public class AsyDrawable extends BitmapDrawable {
        WeakReference<VLoadImageAsyncItem> taskRefer;
        AsyDrawable(Resources res, Bitmap bmapPlace, VLoadImageAsyncItem taskRef) {
            super(res, bmapPlace);
            taskRefer = new WeakReference<>(taskRef);
        }

        public VLoadImageAsyncItem getBitMapTask() {
            return taskRefer.get();
        }
    }
}
