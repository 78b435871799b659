// Stand-in for iambedant's OutlineTextView (not served here): draws the glyphs' outline in the stroke colour, then fills them.
package com.iambedant.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView {
    private int strokeColor;
    private float strokeWidth;
    private boolean drawing;

    public OutlineTextView(Context c) {
        super(c);
    }

    /**
     * This stub ignores outline XML attributes, unlike the library, which reads outline colour and
     * width from them; here only setStrokeWidth turns the outline on.
     */
    public OutlineTextView(Context c, AttributeSet a) {
        super(c, a);
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // Colour swaps during drawing must not schedule another draw.
            drawing = true;
            ColorStateList fill = getTextColors();
            Paint p = getPaint();
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            p.setStyle(Paint.Style.FILL);
            setTextColor(fill);
            drawing = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        if (!drawing) super.invalidate();
    }
}
