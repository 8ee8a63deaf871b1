package com.evvazo.wanted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private ActivityController<EditorActivity> controller;
    private EditorActivity editor;
    private PosterView poster;

    @Before
    public void launch() {
        Context context=RuntimeEnvironment.getApplication();
        Intent intent=context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        controller=Robolectric.buildActivity(EditorActivity.class, intent).setup();
        editor=controller.get();
        poster=(PosterView)editor.findViewById(R.id.wanted);
    }

    private void tap(float fx, float fy) {
        poster.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fx*poster.getWidth(), fy*poster.getHeight(), 0));
    }

    /** Brightness of the pixel that the poster view shows at the given fractions. */
    private int shown(float fx, float fy) {
        Bitmap screen=Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
        poster.draw(new Canvas(screen));
        int c=screen.getPixel((int)(fx*poster.getWidth()), (int)(fy*poster.getHeight()));
        return Color.red(c)+Color.green(c)+Color.blue(c);
    }

    private void takePhoto() {
        tap(0.5f, 0.4f);
        Intent intent=shadowOf(editor).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        CameraActivity camera=Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        SurfaceView preview=(SurfaceView)camera.findViewById(R.id.camera_view);
        // The host creates the preview's surface.
        ShadowSurfaceView.FakeSurfaceHolder holder=shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        preview.performClick();
        assertTrue(camera.isFinishing());
        controller.pause().stop().restart().start().resume();
    }

    private void editText(float fy, String text, int button) {
        tap(0.5f, fy);
        AlertDialog dialog=ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)shadowOf(dialog).getView()).setText(text);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsEmptyPosterWithBarHidden() {
        assertNull(poster.snapshot);
        assertEquals(View.GONE, editor.findViewById(R.id.brightness_bar).getVisibility());
        // The placeholder shows through the frame's window, and the frame is lighter around it.
        assertTrue(shown(0.5f, 0.4f)<shown(0.5f, 0.1f));
    }

    @Test
    public void photoTakenByCameraBecomesPortraitPhoto() {
        shadowOf(editor).clickMenuItem(EditorActivity.MENU_BRIGHTNESS);
        takePhoto();
        assertEquals(View.GONE, editor.findViewById(R.id.brightness_bar).getVisibility());
        assertTrue(new File(editor.getFilesDir(), "snapshot.jpg").exists());
        assertTrue(poster.snapshot.getHeight()>poster.snapshot.getWidth());
        // The camera's scene is light on its left, which the portrait turn brings to the top.
        assertTrue(shown(0.5f, 0.3f)>shown(0.5f, 0.58f)+200);
    }

    @Test
    public void nameDialogOkSetsNameAndCancelKeepsIt() {
        Bitmap empty=poster.getPoster();
        editText(0.76f, "Jiggy Quay", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", poster.name);
        assertTrue(poster.getPoster().sameAs(empty));
        editText(0.76f, "Jiggy Quay", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Jiggy Quay", poster.name);
        assertFalse(poster.getPoster().sameAs(empty));
        // A name of only spaces has no height, and the poster shows no name.
        editText(0.76f, "   ", DialogInterface.BUTTON_POSITIVE);
        assertTrue(poster.getPoster().sameAs(empty));
    }

    @Test
    public void bonusDialogOkSetsBonusAndCancelKeepsIt() {
        Bitmap empty=poster.getPoster();
        editText(0.86f, "$ 100", DialogInterface.BUTTON_POSITIVE);
        assertEquals("$ 100", poster.bonus);
        Bitmap written=poster.getPoster();
        assertFalse(written.sameAs(empty));
        editText(0.86f, "$ 5", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("$ 100", poster.bonus);
        assertTrue(poster.getPoster().sameAs(written));
    }

    @Test
    public void brightnessBarLightensAndDarkensPhoto() {
        takePhoto();
        shadowOf(editor).clickMenuItem(EditorActivity.MENU_BRIGHTNESS);
        SeekBar bar=(SeekBar)editor.findViewById(R.id.brightness_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        int neutral=shown(0.5f, 0.58f);
        bar.setProgress(227);
        assertTrue(shown(0.5f, 0.58f)>neutral+200);
        bar.setProgress(27);
        assertTrue(shown(0.5f, 0.58f)<neutral);
    }

    @Test
    public void mirroredTurnsPhotoUpsideDownAndBack() {
        takePhoto();
        int top=shown(0.5f, 0.3f);
        shadowOf(editor).clickMenuItem(EditorActivity.MENU_MIRRORED);
        assertTrue(shown(0.5f, 0.3f)<top-200);
        shadowOf(editor).clickMenuItem(EditorActivity.MENU_MIRRORED);
        assertEquals(top, shown(0.5f, 0.3f));
    }

    private File save(int resultCode) {
        shadowOf(editor).clickMenuItem(EditorActivity.MENU_SAVE);
        Intent intent=shadowOf(editor).getNextStartedActivity();
        FileBrowser browser=Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
        if (resultCode==Activity.RESULT_OK) browser.onOkClicked(null);
        else browser.onCancelClicked(null);
        shadowOf(editor).receiveResult(intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        return new File(Environment.getExternalStorageDirectory(), "wanted.jpg");
    }

    @Test
    public void saveWritesPosterAsJpeg() {
        assertFalse(save(Activity.RESULT_CANCELED).exists());
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(save(Activity.RESULT_OK).getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(408, options.outWidth);
        assertEquals(600, options.outHeight);

        takePhoto();
        BitmapFactory.decodeFile(save(Activity.RESULT_OK).getPath(), options);
        assertEquals(poster.snapshot.getWidth(), options.outWidth);
        assertEquals(poster.snapshot.getHeight(), options.outHeight);
    }
}
