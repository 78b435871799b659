/*
 * Drives a PhotoEditorView: adds text, image and brush-stroke views to its middle container and
 * reports each change to an optional listener. Each added view carries its PhotoItem in its tag,
 * which remove and getState read back. A touch on the editor starts a stroke; when pinch zoom is
 * on, a second finger discards the unfinished stroke and the fingers' spacing scales all three
 * layers together.
 */
package logo.maker.maker.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iambedant.text.OutlineTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import core.TextOverlayData;

/** Editor over a PhotoEditorView: the children of its item container are the layers and the undo stack. */
public class PhotoEditor {
    private final Context context;
    private final PhotoEditorView view;
    private final boolean pinchZoom;
    /**
     * Template for strokes; each Stroke copies it, so later setColor, setOpacity or setBrushSize
     * affect only new strokes.
     */
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PhotoEditorListener listener;
    /**
     * The stroke being drawn; null between gestures.
     */
    private Stroke stroke;
    /**
     * span is the finger distance when the second finger landed, 0 when no pinch is running;
     * startScale is the scale at that moment.
     */
    private float span, startScale;

    public static class Builder {
        private final Context context;
        private final PhotoEditorView view;
        /**
         * Zoom is off unless set.
         */
        private boolean pinchZoom;

        public Builder(Context context, PhotoEditorView view) {
            this.context = context;
            this.view = view;
        }

        public Builder setPinchZoom(boolean pinchZoom) {
            this.pinchZoom = pinchZoom;
            return this;
        }

        public PhotoEditor build() {
            return new PhotoEditor(this);
        }
    }

    /** A brush stroke: one path drawn over the whole container. */
    static class Stroke extends View {
        final Path path = new Path();
        final Paint paint;

        Stroke(Context c, Paint p) {
            super(c);
            // A copy, so brush changes after creation leave this stroke alone.
            paint = new Paint(p);
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawPath(path, paint);
        }
    }

    private PhotoEditor(Builder b) {
        context = b.context;
        view = b.view;
        pinchZoom = b.pinchZoom;
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
        brush.setColor(Color.BLACK);
        brush.setStrokeWidth(25);
        // Replaces any touch listener the view already had.
        view.setOnTouchListener(this::onTouch);
    }

    // A touch not taken by an item draws a stroke; two fingers zoom the picture when enabled.
    private boolean onTouch(View v, MotionEvent e) {
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_POINTER_DOWN && pinchZoom) {
            if (stroke != null) {
                remove(stroke);
                stroke = null;
            }
            span = spacing(e);
            // All three layers share one scale, so the container's stands for all.
            startScale = view.items.getScaleX();
        } else if (a == MotionEvent.ACTION_MOVE && e.getPointerCount() > 1 && pinchZoom && span > 0) {
            // Spacing ratio times the start scale, kept within 0.5 to 5, e.g. 1 x 300 / 100 gives
            // 3.
            float s = Math.max(.5f, Math.min(5f, startScale * spacing(e) / span));
            // Every child, pictures included, is scaled so the layers stay aligned.
            for (int i = 0; i < view.getChildCount(); i++) {
                view.getChildAt(i).setScaleX(s);
                view.getChildAt(i).setScaleY(s);
            }
        } else if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_MOVE && stroke != null) {
            // Into the container's coordinates, which zoom may have scaled.
            float[] p = {e.getX(), e.getY()};
            Matrix m = new Matrix();
            // Inverts the container's scale about its pivot, e.g. at scale 2 a touch 100 px from
            // the centre lands 50 px from it.
            view.items.getMatrix().invert(m);
            m.mapPoints(p);
            if (a == MotionEvent.ACTION_DOWN) {
                stroke = new Stroke(context, brush);
                stroke.path.moveTo(p[0], p[1]);
                // A tiny segment makes a tap without movement still draw a round dot.
                stroke.path.lineTo(p[0] + .1f, p[1]);
                // Full size, so path coordinates match the container; full-size views get no drag
                // listener.
                add(stroke, "brush", FrameLayout.LayoutParams.MATCH_PARENT);
            } else {
                stroke.path.lineTo(p[0], p[1]);
                stroke.invalidate();
            }
        } else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
            // The finished stroke stays as a layer; resetting span ends any pinch.
            stroke = null;
            span = 0;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    private static float spacing(MotionEvent e) {
        // Distance between the first two pointers, which the branches above have.
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private void add(View v, String type, int size) {
        PhotoItem item = new PhotoItem(v, type);
        v.setTag(item);
        // Appended last, so it draws above earlier layers.
        view.items.addView(v, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        if (size != FrameLayout.LayoutParams.MATCH_PARENT)
            v.setOnTouchListener(new View.OnTouchListener() {
                // Finger position and translation when the drag began.
                float x, y, tx, ty;

                // One finger drags the item.
                @Override
                public boolean onTouch(View iv, MotionEvent e) {
                    int a = e.getActionMasked();
                    if (a == MotionEvent.ACTION_DOWN) {
                        x = e.getRawX();
                        y = e.getRawY();
                        tx = iv.getTranslationX();
                        ty = iv.getTranslationY();
                        // The index counts layers from the bottom, starting at 0.
                        if (listener != null)
                            listener.onItemTouched(item, view.items.indexOfChild(iv));
                    } else if (a == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1) {
                        float s = view.items.getScaleX();
                        // The finger's movement is divided by the zoom, e.g. 100 px at scale 2
                        // moves 50 px.
                        iv.setTranslationX(tx + (e.getRawX() - x) / s);
                        iv.setTranslationY(ty + (e.getRawY() - y) / s);
                    } else if (a == MotionEvent.ACTION_UP && listener != null) {
                        listener.onItemDeselected(item);
                    }
                    // Consuming the touch stops the editor view from starting a stroke under the
                    // item.
                    return true;
                }
            });
        changed(item);
    }

    private void remove(View v) {
        view.items.removeView(v);
        if (listener != null)
            listener.onItemRemoved((PhotoItem) v.getTag());
        changed((PhotoItem) v.getTag());
    }

    private void changed(PhotoItem item) {
        // Counts the base picture too, so an empty container reports 1.
        int n = getLayerCount() + 1;
        if (listener != null) {
            listener.onItemCountChanged(item, n);
            listener.onUndoStackChanged(n);
        }
    }

    public void setOnPhotoEditorListener(PhotoEditorListener l) {
        listener = l;
    }

    public void setImages(Bitmap original, Bitmap masked) {
        // The masked foreground sits above the items, so they show behind the cut-out subject.
        view.source.setImageBitmap(original);
        view.foreground.setImageBitmap(masked);
    }

    public void updateBitmap(Bitmap b) {
        // Only the background changes; the foreground stays.
        view.source.setImageBitmap(b);
    }

    public void loadImage(String path) {
        // Decodes on the calling thread; an unreadable path leaves the picture unchanged.
        Bitmap b = BitmapFactory.decodeFile(path);
        if (b != null)
            updateBitmap(b);
    }

    public void addText(String text) {
        // No font, no outline, black, centred.
        addTextOverlay(new TextOverlayData(text, null, Color.BLACK, 0, 0, Gravity.CENTER));
    }

    public void addTextOverlay(TextOverlayData d) {
        OutlineTextView t = new OutlineTextView(context);
        t.setText(d.getText());
        // setTextSize with no unit is in scaled pixels.
        t.setTextSize(40);
        t.setTextColor(d.getColor());
        t.setStrokeColor(d.getStrokeColor());
        t.setStrokeWidth(d.getStrokeWidth());
        t.setGravity(d.getGravity());
        // A missing or bad font asset keeps the default typeface.
        if (d.getFont() != null)
            try {
                t.setTypeface(Typeface.createFromAsset(context.getAssets(), d.getFont()));
            } catch (RuntimeException ignore) {
            }
        add(t, "text", FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public void addBitmap(Bitmap b) {
        ImageView i = new ImageView(context);
        // With this, the wrapped size follows the bitmap's aspect ratio.
        i.setAdjustViewBounds(true);
        i.setImageBitmap(b);
        add(i, "image", FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    // Brush colour keeps the current opacity.
    public void setColor(int color) {
        // Keeps the current alpha, e.g. alpha 0x80 with 0xFFFF0000 gives 0x80FF0000.
        brush.setColor(color & 0xffffff | brush.getAlpha() << 24);
    }

    public void setOpacity(int opacity) {
        brush.setAlpha(opacity);
    }

    public void setBrushSize(int size) {
        // Sizes below 1 become 1.
        brush.setStrokeWidth(Math.max(1, size));
    }

    public void undo() {
        // Removes the top layer; an empty container is left as is.
        int n = getLayerCount();
        if (n > 0)
            remove(view.items.getChildAt(n - 1));
    }

    public void clearAll() {
        // Bypasses remove, so onItemRemoved is not called, only a single count change with a null
        // item.
        view.items.removeAllViews();
        changed(null);
    }

    public int getLayerCount() {
        return view.items.getChildCount();
    }

    /** The picture as shown, or null before the view has a size. */
    public PhotoLayer getCurrentLayer() {
        if (view.getWidth() == 0 || view.getHeight() == 0)
            return null;
        // Items added since the last layout pass get their size now.
        if (view.isLayoutRequested()) { // items added since the last layout pass get their size now
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        // A new bitmap each call; it includes all three layers at the current zoom.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return new PhotoLayer(b);
    }

    /** The layers as JSON: type, position, colour and text where they apply. */
    public String getState() {
        JSONArray a = new JSONArray();
        try {
            // Walks bottom to top, the order add and undo use.
            for (int i = 0; i < getLayerCount(); i++) {
                View v = view.items.getChildAt(i);
                JSONObject o = new JSONObject().put("type", ((PhotoItem) v.getTag()).getType())
                        .put("x", v.getTranslationX()).put("y", v.getTranslationY());
                // Text views add their string and fill colour, strokes their colour and width,
                // images only type and position.
                if (v instanceof TextView)
                    o.put("text", ((TextView) v).getText().toString()).put("color", ((TextView) v).getCurrentTextColor());
                if (v instanceof Stroke)
                    o.put("color", ((Stroke) v).paint.getColor()).put("size", ((Stroke) v).paint.getStrokeWidth());
                a.put(o);
            }
        } catch (Exception ignore) {
        }
        return a.toString();
    }

    public void release() {
        // Item drag listeners stay attached; only the editor's own touch and events stop.
        view.setOnTouchListener(null);
        listener = null;
        stroke = null;
    }
}
