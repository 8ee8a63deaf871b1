package com.evvazo.wanted;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the camera's preview. A tap on it takes the picture, writes its JPEG as snapshot.jpg in
 * the app's files directory, where PosterView.loadSnapshot() reads it, and finishes.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    private Camera m_camera=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera);

        SurfaceView preview=(SurfaceView)findViewById(R.id.camera_view);
        preview.getHolder().addCallback(this);
        preview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The preview has not started yet, or the camera could not be opened.
                if (m_camera==null) return;
                m_camera.takePicture(null, null, new Camera.PictureCallback() {
                    public void onPictureTaken(byte[] data, Camera camera) {
                        try {
                            FileOutputStream out=openFileOutput("snapshot.jpg", MODE_PRIVATE);
                            out.write(data);
                            out.close();
                        } catch (IOException e) { Toast.makeText(CameraActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show(); }
                        finish();
                    }
                });
            }
        });
    }

/////////////////////////
//  SURFACE CALLBACKS  //
/////////////////////////

    public void surfaceCreated(SurfaceHolder holder) {
        try {
            m_camera=Camera.open();
            m_camera.setPreviewDisplay(holder);
            m_camera.startPreview();
        } catch (Exception e) { Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show(); }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released as soon as the preview goes away, so other apps can open it.
        if (m_camera!=null) {
            m_camera.stopPreview();
            m_camera.release();
            m_camera=null;
        }
    }
}
