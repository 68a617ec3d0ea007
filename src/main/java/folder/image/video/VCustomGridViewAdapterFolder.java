package folder.image.video;

import android.content.Context;
import android.graphics.Bitmap;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the folder view. Each cell shows a folder name, and its thumbnail comes from
 * thumb_img at the same position.
 */
public  class VCustomGridViewAdapterFolder extends ArrayAdapter<VSearchResultItem> {
    Context context;
    int layoutResourceId;
    ArrayList<VLoadImageAsyncFolder> bmWorks = new ArrayList<>() ;
    List<VSearchResultItem> thumb_img = new ArrayList<>();
    List<VSearchResultItem> data = new ArrayList<>();
    List<VSearchResultItem> list = new ArrayList<>();
    Bitmap placeHolderBitmap;
    int width;
    public VCustomGridViewAdapterFolder(Context context, int layoutResourceId,
                                  List<VSearchResultItem> data, float width, List<VSearchResultItem> thumb_img,List<VSearchResultItem> list) {

        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        Log.e("HJJ12132", "" + data.size());
        // The float width is truncated toward zero, so 230.8 becomes 230.
        this.width = (int) width;
        this.thumb_img = thumb_img;
        this.list = list;


    }

    /**
     * Returns every task started by getView, finished or cancelled. The activity cancels them all
     * before it replaces this adapter.
     */
    public ArrayList<VLoadImageAsyncFolder> getFolderTasks(){
            return bmWorks;
        }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        final RecordHolder holder;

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

        // data and thumb_img are read at the same position, so thumb_img must hold at least as
        // many entries as data, or get throws IndexOutOfBoundsException.
        final VSearchResultItem item = data.get(position);
        VSearchResultItem thumb = thumb_img.get(position);

        holder.txtTitle.setText(item.name);   //name of the file or folder
        holder.txtCount.setText("0 item(s)") ;    //count of the item inside
        // The image height is the cell width minus 20 pixels; a width of 250 gives 230.
        holder.imageItem.getLayoutParams().height = width-20;   //dimension of the imageView
        final File im_f = new File(thumb.path); //thumbnail file of this folder

        // A recycled row may still carry a task for an earlier position. It is cancelled here so
        // its result does not land in this view.
        if (checkBitmapWorkerTask(im_f, holder.imageItem)) {  //cancel any previous load on this image view
            holder.imageItem.setVisibility(View.INVISIBLE);   //hide the image view until the thumbnail is loaded
            holder.pb.setVisibility(View.VISIBLE);           //set progress bar visible
            VLoadImageAsyncFolder bw = new VLoadImageAsyncFolder(im_f, holder.imageItem, width, holder.pb, holder.txtCount, list, position);
            VAsyDrawableFolder asyDrawable = new VAsyDrawableFolder(
                    holder.imageItem.getResources(), placeHolderBitmap, bw);
            // The placeholder drawable keeps the task, so a later getView on this recycled view
            // can find and cancel it.
            holder.imageItem.setImageDrawable(asyDrawable);
            bw.execute();
            // Tasks are appended and never removed here, so the list holds every task started
            // while this adapter is in use.
            bmWorks.add(bw);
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
     * Returns true when a new load should start: either no task is attached, or the attached task
     * had a file and has now been cancelled. Returns false only when the attached task reports a
     * null file.
     */
    public static boolean checkBitmapWorkerTask(File imagesFile,
                                                ImageView imageView) {
        VLoadImageAsyncFolder bmWork = getBitmapWorkerTask(imageView);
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
     * Returns the task attached through the view's current drawable, or null when that drawable is
     * not a VAsyDrawableFolder.
     */
    public static VLoadImageAsyncFolder getBitmapWorkerTask(ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        if (drawable instanceof VAsyDrawableFolder) {
            final VAsyDrawableFolder asyDrawable = (VAsyDrawableFolder) drawable;
            return asyDrawable.getBitMapTask();
        }
        return null;
    }
}
