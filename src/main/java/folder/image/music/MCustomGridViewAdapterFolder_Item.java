/*
 * Fills a grid of item cells from list, showing each entry's name and a thumbnail loaded in the
 * background from that entry's own path, with the count text hidden. Rows are recycled through a
 * tag holder. Each ImageView carries an AsyDrawable pointing weakly at its current loader, so a
 * reused cell cancels the previous load before a new one starts.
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

public class MCustomGridViewAdapterFolder_Item extends ArrayAdapter<MSearchResultItem> {
    Context context;
    int layoutResourceId;
    int width;
    Bitmap placeHolderBitmap;
    List<MSearchResultItem> list = new ArrayList<MSearchResultItem>();
    /**
     * list backs the ArrayAdapter and also serves getView's position lookups, so both see the same
     * entries.
     */
    public MCustomGridViewAdapterFolder_Item(Context context, int layoutResourceId, float width, List<MSearchResultItem> list) {
        super(context, layoutResourceId, list);

        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.width = (int) width;
        this.list = list;
        Log.e("sdfsd", this.list.size() + "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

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

        MSearchResultItem item = list.get(position);

        holder.txtTitle.setText(item.name);
        // The count view is hidden but is still passed to the loader.
        holder.txtCount.setVisibility(View.GONE);
        holder.imageItem.getLayoutParams().height = width;

        File im_f = new File(item.path);

        // A new loader starts unless an attached loader has a null file.
        if (checkBitmapWorkerTask(im_f, holder.imageItem)) {

            holder.imageItem.setVisibility(View.INVISIBLE);
            holder.pb.setVisibility(View.VISIBLE);

            MLoadImageAsyncItem bw= new MLoadImageAsyncItem(im_f, holder.imageItem, width, holder.pb, holder.txtCount,list,position,context);
            AsyDrawable asyDrawable = new AsyDrawable(holder.imageItem.getResources(), placeHolderBitmap, bw);
            holder.imageItem.setImageDrawable(asyDrawable);
            bw.execute();


        }

        return row;
    }

    /**
     * Returns true if no loader is attached or the attached one has a file, which is then
     * cancelled. It returns false when the attached loader's file is null.
     */
    public static boolean checkBitmapWorkerTask(File imagesFile, ImageView imageView) {
        boolean shouldLoadImage = true;
        MLoadImageAsyncItem bmWork = getBitmapWorkerTask(imageView);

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

    public static MLoadImageAsyncItem getBitmapWorkerTask(ImageView imageView) {

        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AsyDrawable) {
            AsyDrawable asyDrawable = (AsyDrawable) drawable;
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
         * A collected task reads as null, so the view is treated as having no loader.
         */
        WeakReference<MLoadImageAsyncItem> taskRefer;

        AsyDrawable(Resources res, Bitmap bmapPlace, MLoadImageAsyncItem taskRef) {
            super(res, bmapPlace);
            taskRefer = new WeakReference<>(taskRef);

        }

        public MLoadImageAsyncItem getBitMapTask() {
            return taskRefer.get();
        }
    }
}
