/*
 * Draws a poster: a photo, the view's own image over it, and name and bonus text placed in fixed
 * regions given as fractions of the size. loadSnapshot reads snapshot.jpg from the app's files
 * directory, downsamples it, applies the EXIF rotation and makes it portrait, then stores it in
 * snapshot. onDraw and getPoster both draw photo, then picture, then text, so the screen and the
 * exported bitmap share the same layout. A touch on the photo region starts CameraActivity, and
 * touches on the name or bonus region open dialogs that set the text and redraw. The public fields
 * are read on each draw, so callers change them and then invalidate.
 */
package com.evvazo.wanted;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class PosterView extends ImageView {
///////////////////////////
//         FIELDS         //
///////////////////////////
    private Context m_context;
    /**
     * The portrait photo, or null; the old bitmap is recycled before a new one replaces it.
     */
    public Bitmap snapshot=null;
    public String name="", bonus="";
    /**
     * 127 is neutral; brightness-127 is added to each colour channel, so 200 adds 73 and 100
     * subtracts 27.
     */
    public int brightness=127;
    /**
     * When set, the photo is drawn upside down (mirrored vertically).
     */
    public boolean flipped=false;

    /**
     * Regions as fractions of width and height, used both for drawing and for touch hit tests. On
     * a 480-wide view the name region starts at (int)(480*0.098+0.5) = 47.
     */
    private final RectF m_photoRect=new RectF(0.112f, 0.231f, 0.885f, 0.617f);
    private final RectF m_nameRect=new RectF(0.098f, 0.714f, 0.885f, 0.812f);
    private final RectF m_bonusRect=new RectF(0.189f, 0.838f, 0.885f, 0.889f);

    /**
     * Limit on the longer side, width for landscape images, used to choose the sample size.
     */
    private final int maxHeight=1680;

//////////////////////////
//      CONSTRUCTOR     //
//////////////////////////
    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
    }

/////////////////////////
//       FUNCTIONS     //
/////////////////////////
    public void loadSnapshot() {
        // Dropped first so the decode below has the memory, and snapshot stays null if any later
        // step fails.
        if (snapshot!=null) snapshot.recycle();
        snapshot=null;
        System.gc();
        Log.d("PosterView", "loadSnapshot()");

        File image=new File(m_context.getFilesDir(), "snapshot.jpg");
        if (!image.exists()) { Log.e("PosterView", "snapshot.jpg not found!"); return; }

// read EXIF data
        float degree=0.0f;
        try {
            ExifInterface exif=new ExifInterface(image.getAbsolutePath());
            // A missing tag counts as normal. Only the three plain rotations change degree, and any
            // other value loads unrotated.
            int orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: degree=90.0f; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degree=180.0f; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degree=270.0f; break;
            }
        } catch(IOException e) { Toast.makeText(m_context, e.getMessage(), Toast.LENGTH_SHORT).show(); }

// calculate sampling size
        BitmapFactory.Options options=new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(image.getAbsolutePath(), options);
        // sampling becomes the smallest n with longer side / n at most maxHeight. For 4000 wide:
        // 4000/2 = 2000 > 1680, 4000/3 = 1333, so n = 3.
        int sampling=1;
        if (options.outWidth>options.outHeight) {
            for (int v=options.outWidth;v>maxHeight;v=options.outWidth/++sampling) ;
        } else {
            for (int v=options.outHeight;v>maxHeight;v=options.outHeight/++sampling) ;
        }

// load image using sampling size
        options=new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel, half of ARGB_8888.
        options.inPreferredConfig=Bitmap.Config.RGB_565;
        if (sampling!=1) options.inSampleSize=sampling;
        options.inScaled=false;

        Bitmap temp;
        try { temp=BitmapFactory.decodeFile(image.getAbsolutePath(), options);
              // A file that cannot be decoded leaves snapshot null.
              if (temp==null) return; }
        catch (OutOfMemoryError e) { Toast.makeText(m_context, e.getMessage(), Toast.LENGTH_SHORT).show(); return; }
        int width=temp.getWidth(), height=temp.getHeight();
        Log.d("PosterView", "snapshot.jpg loaded: " + Integer.toString(width) + "x" + Integer.toString(height));

// rotate according to EXIF data
        if (degree!=0.0f) {
            Matrix matx=new Matrix();
            matx.postRotate(degree);
            Bitmap temp2;
            // A 90 or 270 degree turn swaps the sides, so width and height are read again below.
            try { temp2=Bitmap.createBitmap(temp, 0, 0, width, height, matx, true); }
            catch (OutOfMemoryError e) { Toast.makeText(m_context, e.getMessage(), Toast.LENGTH_SHORT).show(); return; }
            Log.d("PosterView", "snapshot.jpg is rotated by " + Integer.toString((int)degree) + " degrees according to EXIF");
            temp.recycle();
            temp=temp2;
            width=temp.getWidth();
            height=temp.getHeight();
        }

// check if bitmap is portrait oriented, otherwise rotate 90 degrees
        if (width>height) {
            Matrix matx=new Matrix();
            matx.postRotate(90.0f);
            try { snapshot=Bitmap.createBitmap(temp, 0, 0, width, height, matx, true); }
            catch (OutOfMemoryError e) { Toast.makeText(m_context, e.getMessage(), Toast.LENGTH_SHORT).show(); return; }
            Log.d("PosterView", "snapshot.jpg is rotated by 90 degrees: " + Integer.toString(snapshot.getWidth()) + "x" + Integer.toString(snapshot.getHeight()));
            temp.recycle();
        } else {
            snapshot=temp;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: the photo first, the view's own image over it, and the text on top.
        int w=this.getWidth(), h=this.getHeight();

        Log.d("PosterView", "onDraw()");

        drawPhoto(canvas, w, h);
        super.onDraw(canvas);
        drawText(canvas, w, h);
    }

    public void drawPhoto(Canvas canvas, int w, int h) {
        if (snapshot!=null) {
            // The photo is stretched to fill the whole view; its aspect ratio is not kept.
            Rect dst=new Rect(0, 0, w, h);

            Log.d("PosterView", "drawPhoto(" + Integer.toString(w) + "x" + Integer.toString(h) + ")");

// change brightness
            if (brightness!=127) {
                // The matrix adds brt to red, green and blue and leaves alpha unchanged.
                float brt=brightness-127;

                ColorMatrix cMatrix=new ColorMatrix();
                cMatrix.set(new float[] { 1, 0, 0, 0, brt,
                                          0, 1, 0, 0, brt,
                                          0, 0, 1, 0, brt,
                                          0, 0, 0, 1, 0});
                Paint paint=new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

// flip image vertically
                if (flipped) {
                    float ratioX=(float)w/(float)snapshot.getWidth();
                    // A negative y scale flips rows, and translating by h moves the range [-h, 0]
                    // back to [0, h]. With a 600-tall photo and h = 800, row 0 lands at 800 and
                    // row 600 at 0.
                    float ratioY=-(float)h/(float)snapshot.getHeight();
                    Matrix matx=new Matrix();
                    matx.setScale(ratioX, ratioY);
                    matx.postTranslate(0, h);
                    canvas.drawBitmap(snapshot, matx, paint);
                } else {
                    canvas.drawBitmap(snapshot, null, dst, paint);
                }
            } else {
// flip image vertically
                if (flipped) {
                    float ratioX=(float)w/(float)snapshot.getWidth();
                    float ratioY=-(float)h/(float)snapshot.getHeight();
                    Matrix matx=new Matrix();
                    matx.setScale(ratioX, ratioY);
                    matx.postTranslate(0, h);
                    canvas.drawBitmap(snapshot, matx, null);
                } else {
                    canvas.drawBitmap(snapshot, null, dst, null);
                }
            }
        }
    }

    public void drawText(Canvas canvas, int w, int h) {
        // Text is rendered at a fixed 72 px into its own bitmap and then stretched into its
        // region, so its on-screen size follows the region, not the font size.
        int flags=Paint.ANTI_ALIAS_FLAG|Paint.LINEAR_TEXT_FLAG;
        Paint paint=new Paint(flags);
        paint.setARGB(225, 50, 25, 38);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.SERIF);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setTextSize(72.0f);

        Log.d("PosterView", "drawText(" + Integer.toString(w) + "x" + Integer.toString(h) + ")");

// draw name
        if (name.length()!=0) {
            Rect bounds=new Rect();
            paint.getTextBounds(name, 0, name.length(), bounds);
            Log.i("PosterView", "name text size: " + Integer.toString(bounds.width()) + "x" + Integer.toString(bounds.height()));
            // Text with no height, such as only spaces, is skipped, as for the bonus.
            if (bounds.height()>0) {
                float textRatio=(float)bounds.width()/(float)bounds.height();
                Bitmap temp=Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas2=new Canvas(temp);
                // Offsetting by the bounds puts the ink at the bitmap's top-left corner.
                canvas2.drawText(name, -bounds.left, -bounds.top, paint);
                Rect dst=new Rect();
                dst.left=(int)((float)w*m_nameRect.left+0.5f);
                dst.top=(int)((float)h*m_nameRect.top+0.5f);
                dst.right=(int)((float)w*m_nameRect.right+0.5f);
                dst.bottom=(int)((float)h*m_nameRect.bottom+0.5f);
                float dstRatio=(float)dst.width()/(float)dst.height();
                // If the region is wider than the text's shape, the width shrinks to keep the
                // aspect ratio and the text is centred. Region 400x50 (ratio 8) with text 300x60
                // (ratio 5) gives width 250, shifted right by 75. Otherwise the text is squeezed
                // to fill the region.
                if (dstRatio>textRatio) {
                    int dstWidth=(int)((float)dst.height()*textRatio+0.5f);
                    dst.left+=(dst.width()-dstWidth)/2;
                    dst.right=dst.left+dstWidth;
                }
                canvas.drawBitmap(temp, null, dst, paint);
                temp.recycle();
            }
        }

// draw bonus
        if (bonus.length()!=0) {
            Rect bounds=new Rect();
            paint.getTextBounds(bonus, 0, bonus.length(), bounds);
            Log.i("PosterView", "bonus text size: " + Integer.toString(bounds.width()) + "x" + Integer.toString(bounds.height()));
            if (bounds.height()>0) {
                Bitmap temp=Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas2=new Canvas(temp);
                canvas2.drawText(bonus, -bounds.left, -bounds.top, paint);
                Rect dst=new Rect();
                dst.left=(int)((float)w*m_bonusRect.left+0.5f);
                dst.top=(int)((float)h*m_bonusRect.top+0.5f);
                dst.right=(int)((float)w*m_bonusRect.right+0.5f);
                dst.bottom=(int)((float)h*m_bonusRect.bottom+0.5f);
                float textRatio=(float)bounds.width()/(float)bounds.height();
                float dstRatio=(float)dst.width()/(float)dst.height();
                // Unlike the name, a narrowed bonus stays left-aligned, since only the right edge
                // moves.
                if (dstRatio>textRatio) dst.right=dst.left+(int)((float)dst.height()*textRatio+0.5f);
                canvas.drawBitmap(temp, null, dst, paint);
                temp.recycle();
            }
        }
        Log.d("PosterView", "end of drawText()");
    }

    public Bitmap getPoster() {
        Bitmap poster=null;
        // The size is taken from the snapshot, so the export is at photo resolution, not screen
        // size; 408x600 is used only without a snapshot.
        int width=408, height=600;
        System.gc();

        if (snapshot!=null) {
            width=snapshot.getWidth();
            height=snapshot.getHeight();
            try { poster=Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565); }
            catch (OutOfMemoryError e) { Toast.makeText(m_context, e.getMessage(), Toast.LENGTH_SHORT).show(); return poster; }
       } else {
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPreferredConfig=Bitmap.Config.RGB_565;
            options.inScaled=false;
            Bitmap snapshot=BitmapFactory.decodeResource(getResources(), R.drawable.click_here, options);
            // Decoded resources are immutable, so a mutable copy is made for the Canvas below.
            poster=snapshot.copy(Bitmap.Config.RGB_565, true);
            snapshot.recycle();
       }
       
       if (poster!=null) {
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inPreferredConfig=Bitmap.Config.ARGB_8888;
            options.inScaled=false;
            Bitmap frame=BitmapFactory.decodeResource(getResources(), R.drawable.wanted, options);
            Canvas canvas=new Canvas(poster);

            // Without a snapshot drawPhoto draws nothing and the click_here image stays as
            // background; the wanted frame is drawn here where onDraw relies on super.onDraw.
            drawPhoto(canvas, width, height);
            canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), new Paint());
            drawText(canvas, width, height);

            frame.recycle();
       }

       return poster;
    }

//////////////////////////////
//      EVENT HANDLERS      //
//////////////////////////////
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled. Regions are tested in the order photo, name, bonus with
        // strict comparisons, so a touch exactly on an edge misses.
        int w=this.getWidth(), h=this.getHeight();
        int action=event.getAction();
        int x=(int)event.getX(), y=(int)event.getY();

///////////////////////////////////
// handle what happens if control
//        clicked or touched
///////////////////////////////////
        if (action==MotionEvent.ACTION_DOWN) {
            Rect button=new Rect();
            button.left=(int)((float)w*m_photoRect.left+0.5f);
            button.top=(int)((float)h*m_photoRect.top+0.5f);
            button.right=(int)((float)w*m_photoRect.right+0.5f);
            button.bottom=(int)((float)h*m_photoRect.bottom+0.5f);

// check if photo area has been pressed
            if (x>button.left && x<button.right && y>button.top && y<button.bottom) {
                // The context must be an EditorActivity; any other context throws
                // ClassCastException here.
                EditorActivity editor=(EditorActivity)m_context;

// hide brightness bar
                SeekBar bright=(SeekBar)editor.findViewById(R.id.brightness_bar);
                bright.setVisibility(View.GONE);
                
// recycle previous snapshot and start camera activity to take a snapshot
                if (snapshot!=null) snapshot.recycle();
                snapshot=null;
                System.gc();
                Intent intent=new Intent(editor, CameraActivity.class);
                editor.startActivity(intent);

                return super.onTouchEvent(event);
            }

            button.left=(int)((float)w*m_nameRect.left+0.5f);
            button.top=(int)((float)h*m_nameRect.top+0.5f);
            button.right=(int)((float)w*m_nameRect.right+0.5f);
            button.bottom=(int)((float)h*m_nameRect.bottom+0.5f);

// check if name area has been pressed
            if (x>button.left && x<button.right && y>button.top && y<button.bottom) {
                // The view is captured so the OK listener can redraw with the new name.
                final PosterView view=this;
                EditorActivity editor=(EditorActivity)m_context;
                final EditText input=new EditText(editor);
                input.setText(name);

                AlertDialog.Builder alert=new AlertDialog.Builder(editor);
                alert.setView(input);
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An empty entry clears the name, and drawText then skips it; Cancel
                        // leaves the name unchanged.
                        name=input.getText().toString();
                        dialog.dismiss();
                        view.invalidate();
                    }
                });
                alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.show();

                return super.onTouchEvent(event);
            }
            
            button.left=(int)((float)w*m_bonusRect.left+0.5f);
            button.top=(int)((float)h*m_bonusRect.top+0.5f);
            button.right=(int)((float)w*m_bonusRect.right+0.5f);
            button.bottom=(int)((float)h*m_bonusRect.bottom+0.5f);

// check if bonus area has been pressed
            if (x>button.left && x<button.right && y>button.top && y<button.bottom) {
                final PosterView view=this;
                EditorActivity editor=(EditorActivity)m_context;
                final EditText input=new EditText(editor);
                input.setText(bonus);

                AlertDialog.Builder alert=new AlertDialog.Builder(editor);
                alert.setView(input);
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // As for the name: empty clears the bonus, Cancel keeps it.
                        bonus=input.getText().toString();
                        dialog.dismiss();
                        view.invalidate();
                    }
                });
                alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.show();

                return super.onTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }
}
