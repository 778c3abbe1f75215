/*
 * Draws the view's bitmap cut to a circle centred in the view, scaled so the bitmap's shorter side
 * spans the circle, then strokes a ring just outside that circle. The constructor reads the ring's
 * width and colour from XML attributes once, and onDraw works out the centre, radius and shader
 * matrix again on each draw. Drawables that are not bitmaps are drawn by ImageView as usual, and
 * the ring is still drawn over them.
 */
package com.android.foodmaterial.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.foodmaterial.R;

/**
 * An image cut to a circle, with a ring of border_width in border_color around it.
 */
public class CircleImageView extends ImageView {
    private final int borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // Width is in pixels and is 0 when the attribute is absent, which also turns the ring off
        // in onDraw.
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves room for the ring inside the view: a 200x120 view with a 4px border
        // gives cx 100, cy 60 and radius 56.
        float radius = Math.min(cx, cy) - borderWidth;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // This is a centre-crop scale: a 300x150 bitmap with radius 56 gets scale 112/150 ≈
            // 0.747 and is drawn 224x112, so the circle stays inside the bitmap.
            float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // The translation is applied after the scale, so it moves the scaled bitmap's centre
            // onto (cx, cy).
            matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
            shader.setLocalMatrix(matrix);
            bitmapPaint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, bitmapPaint);
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            // A stroke is centred on its path, so radius + borderWidth/2 puts the ring between
            // radius and radius + borderWidth, reaching the view's shorter edge.
            canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
        }
    }
}
