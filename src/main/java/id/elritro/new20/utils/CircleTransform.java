/*
 * Crops a bitmap for Glide to a round image: transform cuts the centred square whose side is the
 * shorter edge, then paints it through a clamped, anti-aliased shader as a filled circle onto an
 * ARGB_8888 bitmap of that size. The requested outWidth and outHeight are ignored, and getId
 * supplies the cache key.
 */
package id.elritro.new20.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops an image to the largest centred circle, for round avatars.
 */
public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 400x300 source: size is 300, x is 50 and y is 0, so 50 columns are dropped from
        // each side.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap square = Bitmap.createBitmap(source, x, y, size, size);

        // A pooled bitmap of this size is reused; null means none was free, so a new one is
        // allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // For size 300 the radius is 150, so a circle centred at (150,150) touches all four edges.
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id is the class name, so every instance shares Glide's cached results.
        return getClass().getName();
    }
}
