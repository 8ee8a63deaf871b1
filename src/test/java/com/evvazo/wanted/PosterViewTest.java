package com.evvazo.wanted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PosterViewTest {
    private Context context;
    private PosterView poster;

    @Before
    public void create() {
        context=RuntimeEnvironment.getApplication();
        poster=new PosterView(context, null);
    }

    /** Writes snapshot.jpg, light on its left half and dark on its right. */
    private File writeSnapshot(int width, int height) throws Exception {
        Bitmap picture=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint paint=new Paint();
        paint.setColor(Color.BLACK);
        new Canvas(picture).drawRect(width/2, 0, width, height, paint);
        File file=new File(context.getFilesDir(), "snapshot.jpg");
        FileOutputStream out=new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private boolean light(int x, int y) {
        return Color.red(poster.snapshot.getPixel(x, y))>127;
    }

    @Test
    public void loadSnapshotFollowsExifRotation() throws Exception {
        ExifInterface exif=new ExifInterface(writeSnapshot(200, 300).getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        poster.loadSnapshot();
        assertEquals(200, poster.snapshot.getWidth());
        assertEquals(300, poster.snapshot.getHeight());
        assertTrue(!light(10, 150) && light(190, 150));
    }

    @Test
    public void loadSnapshotSamplesLargePictureAndTurnsLandscapeToPortrait() throws Exception {
        writeSnapshot(1700, 1000);
        poster.loadSnapshot();
        assertEquals(500, poster.snapshot.getWidth());
        assertEquals(850, poster.snapshot.getHeight());
        // The turn is clockwise, so the picture's left half ends on top.
        assertTrue(light(250, 10) && !light(250, 840));
    }

    @Test
    public void textKeepsDescendersAndLeftEdges() {
        poster.name="Jiggy Quay";
        poster.bonus="gypsy $ 100";
        Bitmap drawn=Bitmap.createBitmap(408, 600, Bitmap.Config.ARGB_8888);
        poster.drawText(new Canvas(drawn), 408, 600);
        // The text fills its area from top to bottom, so the first rows of each area hold ink.
        assertTrue(inked(drawn, 428) && inked(drawn, 503));
    }

    private boolean inked(Bitmap drawn, int y) {
        for (int x=0;x<drawn.getWidth();x++) if (Color.alpha(drawn.getPixel(x, y))>0) return true;
        return false;
    }
}
