package com.evvazo.wanted;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The host's part of starting the app: launches the launcher activity that AndroidManifest.xml
 * names and writes what the screen shows to target/screen.png. Its name keeps it out of the plain
 * test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context=RuntimeEnvironment.getApplication();
        Intent intent=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher=Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity=Robolectric.buildActivity(launcher, intent).setup().get();

        View screen=activity.getWindow().getDecorView();
        Bitmap shot=Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        FileOutputStream out=new FileOutputStream("target/screen.png");
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
