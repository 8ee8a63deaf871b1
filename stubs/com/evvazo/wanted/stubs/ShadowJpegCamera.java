/*
 * Stand-in for the phone's camera, a device, under Robolectric (registered in
 * robolectric.properties). Robolectric's own camera shadow hands the picture callback an empty
 * array; this one hands it a real JPEG at the picture size in the camera's parameters.
 */
package com.evvazo.wanted.stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    @RealObject private Camera realCamera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size=getParameters().getPictureSize();
        // The scene is light on its left half and dark on its right, so turns and mirroring show.
        Bitmap picture=Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xffd0f0d0);
        Paint paint=new Paint();
        paint.setColor(0xff203060);
        new Canvas(picture).drawRect(size.width/2, 0, size.width, size.height, paint);
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        picture.recycle();
        if (jpeg!=null) jpeg.onPictureTaken(out.toByteArray(), realCamera);
    }
}
