package logo.maker.maker.photoeditor;

import android.view.View;

/** One added layer: a text, an image or a brush stroke, with its view. */
public class PhotoItem {
    private final View view;
    private final String type;

    PhotoItem(View view, String type) {
        this.view = view;
        this.type = type;
    }

    public View getView() {
        return view;
    }

    public String getType() {
        return type;
    }
}
