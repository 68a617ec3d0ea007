/*
 * Placeholder drawable that keeps only a weak reference to its VLoadImageAsyncFolder loader, so
 * getBitMapTask returns null once the task is collected.
 */
package folder.image.video;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public class VAsyDrawableFolder extends BitmapDrawable
{
    WeakReference<VLoadImageAsyncFolder> taskRefer;

    VAsyDrawableFolder(Resources res, Bitmap bmapPlace, VLoadImageAsyncFolder taskRef)
    {
        super(res, bmapPlace);
        this.taskRefer=new WeakReference<VLoadImageAsyncFolder>(taskRef);
    }

    public VLoadImageAsyncFolder getBitMapTask()
    {
        return taskRefer.get();
    }
}
