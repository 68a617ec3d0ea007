/*
 * Fills a grid of folder cells, each showing a name from data and a thumbnail loaded in the
 * background from the file at the same position in thumb_img. Rows are recycled through a holder
 * kept as the view's tag. Each ImageView carries an AsyDrawable that points weakly at its current
 * loader, so a reused cell can find and cancel the task started for its previous position before a
 * new one starts.
 */
package folder.image.music;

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
 * Folder grid. data gives each name and thumb_img gives the thumbnail file at the same position,
 * so thumb_img must be at least as long as data.
 */
public class MCustomGridViewAdapterFolder extends ArrayAdapter<MSearchResultItem> {
    Context context;
    int layoutResourceId;
    int width;

    Bitmap placeHolderBitmap;

    List<MSearchResultItem> thumb_img = new ArrayList<MSearchResultItem>();
    List<MSearchResultItem> data = new ArrayList<MSearchResultItem>();
    /**
     * list is handed to each loader together with the position; getView itself doesn't read it.
     */
    List<MSearchResultItem> list = new ArrayList<MSearchResultItem>();

    public MCustomGridViewAdapterFolder(Context context, int layoutResourceId, List<MSearchResultItem> data, float width,List<MSearchResultItem> thumb_img, List<MSearchResultItem> list) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        Log.e("HJJ12132", data.size()+"");
        this.width = (int) width;
        this.thumb_img = thumb_img;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        // Child views are inflated and cached only for a new row, and a recycled row reuses the
        // holder from its tag.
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

        MSearchResultItem item = data.get(position);
        MSearchResultItem thumb = thumb_img.get(position);

        holder.txtTitle.setText(item.name);
        // The count text starts at 0 item(s), and its TextView is passed to the loader.
        holder.txtCount.setText("0 item(s)");
        // The image height takes the width given to the constructor, truncated to int.
        holder.imageItem.getLayoutParams().height = width;

        File im_f = new File(thumb.path);

        // A loader starts only when checkBitmapWorkerTask allows it, and the image is hidden and
        // the progress bar shown before it runs.
        if (checkBitmapWorkerTask(im_f, holder.imageItem)) {

            holder.imageItem.setVisibility(View.INVISIBLE);
            holder.pb.setVisibility(View.VISIBLE);

            MLoadImageAsyncFolder bw= new MLoadImageAsyncFolder(im_f, holder.imageItem, width, holder.pb, holder.txtCount,list,position,context);
            // The drawable ties this view to its loader, so a later getView on the recycled view
            // can find the task.
            MCustomGridViewAdapterFolder.AsyDrawable asyDrawable = new MCustomGridViewAdapterFolder.AsyDrawable(holder.imageItem.getResources(), placeHolderBitmap, bw);
            holder.imageItem.setImageDrawable(asyDrawable);
            bw.execute();
        }

        return row;
    }

    /**
     * Returns true when the view has no loader, or when its loader has a file, in which case that
     * loader is cancelled first. It returns false only when the attached loader's file is null.
     */
    public static boolean checkBitmapWorkerTask(File imagesFile, ImageView imageView) {
        boolean shouldLoadImage = true;
        MLoadImageAsyncFolder bmWork = getBitmapWorkerTask(imageView);

        if (bmWork != null) {
            File workFile = bmWork.getmImageFile();
            if (workFile != null) {
                bmWork.cancel(true);
            } else {
                shouldLoadImage = false;
            }
        }
        return shouldLoadImage;
    }

    public static MLoadImageAsyncFolder getBitmapWorkerTask(ImageView imageView) {

        final Drawable drawable = imageView.getDrawable();
        // Any other drawable, including a finished bitmap, means no task is attached.
        if (drawable instanceof MCustomGridViewAdapterFolder.AsyDrawable) {
            MCustomGridViewAdapterFolder.AsyDrawable asyDrawable = (AsyDrawable) drawable;
            return asyDrawable.getBitMapTask();
        }

        return null;
    }


    static class RecordHolder {
        TextView txtTitle;
        ImageView imageItem;
        TextView txtCount;
        ProgressBar pb;
    }

    public class AsyDrawable extends BitmapDrawable {

        /**
         * The reference is weak so the drawable doesn't keep a task alive. Once the task is
         * collected, getBitMapTask returns null and the view counts as free.
         */
        WeakReference<MLoadImageAsyncFolder> taskRefer;

        AsyDrawable(Resources res, Bitmap bmapPlace, MLoadImageAsyncFolder taskRef) {
            super(res, bmapPlace);
            taskRefer = new WeakReference<>(taskRef);

        }

        public MLoadImageAsyncFolder getBitMapTask() {
            return taskRefer.get();
        }
    }
}
