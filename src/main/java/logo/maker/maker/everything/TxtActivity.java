/*
 * Screen for writing one text overlay: typing updates the font list's preview, picking a font or
 * colour stores it in a field, and Done returns text, font, colour and fixed defaults as a
 * TextOverlayData to the caller.
 */
package logo.maker.maker.everything;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.ColorPickerAdapter;
import app.editor.FontAdapter;
import base.AppBaseActivity;
import core.TextOverlayData;
import runnableapps.textbehindimage.R;

/** Text, font and colour picker; returns a TextOverlayData under "selectedText". */
public class TxtActivity extends AppBaseActivity {

    /**
     * The caller's onActivityResult must match this code.
     */
    public static final int REQUEST_CODE = 5550993;

    /**
     * Stays null until a font is picked, and PhotoEditor then keeps the default typeface.
     */
    private String font;
    private int color = Color.BLACK;

    public static void start(Activity a) {
        a.startActivityForResult(new Intent(a, TxtActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_txt);
        EditText input = findViewById(R.id.text_input);
        FontAdapter fonts = new FontAdapter(this, getString(R.string.type_text));
        // The position is not used; the last pick wins.
        fonts.setOnFontSelectedListener((path, position) -> font = path);
        ColorPickerAdapter colors = new ColorPickerAdapter(this);
        colors.setOnColorSelectedListener(c -> color = c);
        showList(R.id.fonts, fonts, LinearLayoutManager.VERTICAL);
        showList(R.id.colors, colors, LinearLayoutManager.HORIZONTAL);
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit refreshes the preview with the whole text.
                fonts.setPreviewText(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.done).setOnClickListener(v -> {
            String text = input.getText().toString();
            // Blank or whitespace-only text keeps the screen open with no result.
            if (text.trim().isEmpty()) {
                return;
            }
            // The text is kept untrimmed, with a transparent outline of width 0, centred.
            setResult(RESULT_OK, new Intent().putExtra("selectedText",
                    new TextOverlayData(text, font, color, Color.TRANSPARENT, 0f, Gravity.CENTER)));
            finish();
        });
    }

    /**
     * Both lists use unreversed linear layouts.
     */
    private void showList(int id, RecyclerView.Adapter<?> adapter, int orientation) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        list.setAdapter(adapter);
    }
}
