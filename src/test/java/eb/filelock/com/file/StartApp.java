/*
 * Boots the app's launcher activity under Robolectric, with native graphics and a fixed
 * phone-sized screen. It answers the activity's permission request as granted, prints each home
 * grid entry's name and count, and writes a PNG of the drawn window. AsyncTasks run inline, so
 * their work has finished before the grid is read.
 */
package eb.filelock.com.file;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import ebb.utils.GridItemFront;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app (not a test; left out of the default run): the launcher activity from the
 * manifest, the storage prompt accepted, then prints the home grid and saves target/home.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Inline execution runs each AsyncTask as soon as it is submitted, so the counts printed
        // below are already computed.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the manifest's launcher intent instead of being named
        // here.
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(c, launcher).setup().get();

        // The user accepts the system prompt that the app raised.
        if (shadowOf(home).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
            shadowOf(app).grantPermissions(asked);
            // Every requested permission is reported as granted, matching the grant made just
            // above, and the original request code is passed back unchanged.
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, asked, granted);
        }
        // Runs the work posted by startup and by the permission result before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = (GridView) home.findViewById(R.id.gridView_front);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            GridItemFront item = (GridItemFront) grid.getAdapter().getItem(i);
            System.out.println(item.name + ": " + item.count);
        }

        View root = home.getWindow().getDecorView().getRootView();
        // The bitmap takes the decor view's laid-out size, which follows from the
        // w360dp-h640dp-xhdpi qualifiers.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and target must already exist, because
        // FileOutputStream creates no folders.
        File png = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
