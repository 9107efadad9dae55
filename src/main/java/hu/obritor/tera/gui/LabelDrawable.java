package hu.obritor.tera.gui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Stand-in art for a button that shows by its image alone (its own art is missing): a solid rectangle
 * in one colour (android:color) with the button's word (android:text) on it in white, as large as fits.
 * Used from res/drawable as {@code <drawable class="hu.obritor.tera.gui.LabelDrawable" .../>}.
 */
public class LabelDrawable extends Drawable {

    /**
     * The indices read in inflate follow this order: 0 is text, 1 is color.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.color};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int color;
    private int alpha = 255;

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) {
        TypedArray a = r.obtainAttributes(attrs, ATTRS);
        text = a.getString(0);
        // Without android:color the rectangle gets 0, a fully transparent colour.
        color = a.getColor(1, 0);
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(color);
        // setColor also replaces the paint's alpha with the colour's own, so the drawable's alpha
        // is set again after every setColor.
        paint.setAlpha(alpha);
        canvas.drawRect(bounds, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text starts at a third of the height. If it is wider than 90% of the bounds, it
        // shrinks in proportion: a width of 100, with text measuring 120 at size 20, gives 20 × 90
        // / 120 = 15.
        paint.setTextSize(bounds.height() / 3f);
        float width = paint.measureText(text);
        if (width > bounds.width() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * bounds.width() * 0.9f / width);
        }
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline until the glyphs sit centred vertically.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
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
