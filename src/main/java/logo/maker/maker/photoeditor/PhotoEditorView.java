/*
 * Frame layout that builds its three full-size layers in code and exposes them as package fields
 * to PhotoEditor. Both pictures fit-centre in the same bounds, so the cut-out foreground lines up
 * over the source and hides the parts of items behind the subject.
 */
package logo.maker.maker.photoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Bottom to top: background picture, added items and strokes, masked foreground; all the same size. */
public class PhotoEditorView extends FrameLayout {
    final ImageView source, foreground;
    final FrameLayout items;

    public PhotoEditorView(Context c, AttributeSet a) {
        super(c, a);
        source = new ImageView(c);
        items = new FrameLayout(c);
        foreground = new ImageView(c);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        foreground.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The order of these calls sets the drawing order.
        addView(source, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(items, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(foreground, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public PhotoEditorView(Context c) {
        this(c, null);
    }

    public ImageView getSource() {
        return source;
    }
}
