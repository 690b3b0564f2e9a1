/* Stand-in for the maker's library class (not served): the toolbar's menu icon, three bars for a
   closed menu and an X for an open one. */
package mivavo.lib.materialdesign.menu;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);

        final int width;

        Stroke(int width) {
            this.width = width;
        }
    }

    public enum IconState {
        BURGER, X
    }

    private static final int SIZE_DP = 24;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState state = IconState.BURGER;

    public MaterialMenuDrawable(float density, int color, Stroke stroke) {
        size = (int) (SIZE_DP * density);
        paint.setColor(color);
        paint.setStrokeWidth(stroke.width * density);
    }

    public IconState getIconState() {
        return state;
    }

    public void setIconState(IconState state) {
        this.state = state;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float left = b.left + b.width() * 0.2f;
        float right = b.right - b.width() * 0.2f;
        float top = b.top + b.height() * 0.3f;
        float bottom = b.bottom - b.height() * 0.3f;
        if (state == IconState.BURGER) {
            canvas.drawLine(left, top, right, top, paint);
            canvas.drawLine(left, b.exactCenterY(), right, b.exactCenterY(), paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        } else {
            canvas.drawLine(left, top, right, bottom, paint);
            canvas.drawLine(left, bottom, right, top, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
