/*
 * Immutable value describing one text overlay, built by TxtActivity, passed through an Intent
 * thanks to Serializable, and turned into a view by PhotoEditor.addTextOverlay.
 */
package core;

import java.io.Serializable;

/** A text to overlay; font is an asset path such as "fonts/DejaVuSans.ttf" or null. */
public class TextOverlayData implements Serializable {
    private final String text, font;
    /**
     * Colours are ARGB ints; gravity holds Gravity flags such as Gravity.CENTER.
     */
    private final int color, strokeColor, gravity;
    /**
     * Both creators in the shown code pass 0.
     */
    private final float strokeWidth;

    public TextOverlayData(String text, String font, int color, int strokeColor, float strokeWidth, int gravity) {
        this.text = text;
        this.font = font;
        this.color = color;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.gravity = gravity;
    }

    public String getText() {
        return text;
    }

    public String getFont() {
        return font;
    }

    public int getColor() {
        return color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getGravity() {
        return gravity;
    }
}
