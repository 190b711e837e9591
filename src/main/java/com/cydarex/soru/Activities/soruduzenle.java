package com.cydarex.soru.Activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cydarex.soru.R;

import java.io.FileInputStream;

/**
 * Scratch work on a question: the snapshot named by the "image" extra (a file in app-private
 * storage) is shown, and the user draws on it in red with a finger.
 */
public class soruduzenle extends AppCompatActivity {

    ImageView edit_image;
    Bitmap bitmap;
    Canvas canvas;
    Paint paint;
    float lastx, lasty;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soruduzenle);

        setTitle("Soruyu Düzenle");

        Bitmap snapshot = null;
        try {
            // openFileInput reads from the app's private files directory; a null extra throws and
            // is caught below.
            FileInputStream in = openFileInput(getIntent().getStringExtra("image"));
            snapshot = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
        }

        // A missing extra, a missing file or an undecodable image all end here.
        if (snapshot == null) {
            Toast.makeText(this, "Resim açılamadı.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Decoded bitmaps are immutable; drawing needs a mutable copy.
        bitmap = snapshot.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);

        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The width is in bitmap pixels, so the thickness on screen also follows how the image is
        // scaled. At density 2 it is 6.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);

        edit_image = findViewById(R.id.edit_image);
        edit_image.setImageBitmap(bitmap);

        edit_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mapped before the switch so every branch draws in bitmap coordinates.
                float[] p = tobitmap(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A tap alone leaves a dot, and this also sets the start point for the
                        // next move.
                        canvas.drawPoint(p[0], p[1], paint);
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // The line starts from the point stored by the previous event, so the down
                        // event must set it first.
                        canvas.drawLine(lastx, lasty, p[0], p[1], paint);
                        break;
                    default:
                        // Other actions, such as cancel or further pointers, draw nothing and keep
                        // the last point.
                        return true;
                }
                lastx = p[0];
                lasty = p[1];
                // The bitmap changed in place, so the view must be told to redraw.
                edit_image.invalidate();
                // True is needed to receive the move and up events after a down.
                return true;
            }
        });
    }

    /**
     * Maps a touch point in the view to the bitmap through the inverse of the image matrix that
     * scales and centres the bitmap; the view's padding comes first.
     */
    float[] tobitmap(float x, float y) {
        float[] p = {x - edit_image.getPaddingLeft(), y - edit_image.getPaddingTop()};
        Matrix inverse = new Matrix();
        // invert fails for a matrix that cannot be inverted, such as a zero scale; then only the
        // padding is removed. Example: scale 2 plus a shift of 10 in x maps view point (30, 20) to
        // bitmap (10, 10).
        if (edit_image.getImageMatrix().invert(inverse)) {
            inverse.mapPoints(p);
        }
        return p;
    }

}
