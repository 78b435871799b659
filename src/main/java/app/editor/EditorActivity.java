/*
 * Hosts a PhotoEditor over the layout's PhotoEditorView and routes the tool buttons to it.
 * onCreate finds the views, builds the editor from them, and registers this activity as listener
 * of both the editor and the properties sheet. The text and background tools start other screens,
 * and onActivityResult adds text layers or swaps the source bitmap from their results. Brush
 * settings return through the PropertiesListener callbacks, and the editor's count and undo-stack
 * callbacks decide whether the undo button shows.
 */
package app.editor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import base.AppBaseActivity;
import core.TextOverlayData;
import logo.maker.cropper.CropImage;
import logo.maker.cropper.CropImageView;
import logo.maker.maker.cutout.CutActivity;
import logo.maker.maker.everything.TxtActivity;
import logo.maker.maker.photoeditor.PhotoEditor;
import logo.maker.maker.photoeditor.PhotoEditorListener;
import logo.maker.maker.photoeditor.PhotoEditorView;
import logo.maker.maker.photoeditor.PhotoItem;
import runnableapps.textbehindimage.R;

public abstract class EditorActivity extends AppBaseActivity implements PhotoEditorListener, PropertiesDialog.PropertiesListener
{
    /**
     * Created in onCreate and released in onDestroy; null before onCreate builds it.
     */
    protected PhotoEditor editor;
    private ConstraintSet constraintSet = new ConstraintSet();
    /**
     * One instance per activity, reused for every brush tap; its listener is this activity.
     */
    private PropertiesDialog propertiesDialog;
    private View rootView;
    private PhotoEditorView photoEditorView;
    private TextView currentToolText;

    /**
     * Must run before the editor is built, since the builder takes the photoEditorView found here.
     * The undo click reads editor only when tapped, so wiring it before editor exists is fine.
     */
    private void initViews()
    {
        photoEditorView = findViewById(R.id.photoEditorView);
        currentToolText = findViewById(R.id.txtCurrentTool);
        rootView = findViewById(R.id.rootView);

        findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onSaveClicked();
            }
        });

        findViewById(R.id.layers_reverse).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                editor.undo();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_editor);

        initViews();

        propertiesDialog = new PropertiesDialog();
        propertiesDialog.setPropertiesListener(this);

        editor = new PhotoEditor
                .Builder(this, photoEditorView)
                .setPinchZoom(true)
                .build();

        editor.setOnPhotoEditorListener(this);

        // The source starts as a blank 512x512 ARGB_8888 bitmap, whose pixels are all zero and so
        // fully transparent, until a background image is picked.
        photoEditorView.getSource().setImageBitmap(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));

        findViewById(R.id.tool_text).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getEventLogger().logEvent("text_press");
                TxtActivity.start(EditorActivity.this);
            }
        });

        findViewById(R.id.tool_background).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Request code 55 is matched in onActivityResult, where the picked image replaces
                // the source bitmap.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 55);
            }
        });
        findViewById(R.id.tool_brush).setOnClickListener(v -> propertiesDialog.show(getFragmentManager(), "properties"));
    }

    // Starting state: nothing to undo yet.
    protected void setupEditor()
    {
        // The count passed is the layer count plus one: with no layers it is 1 and the undo button
        // stays invisible, and with one layer it is 2 and the button shows.
        updateUndoVisibility(editor.getLayerCount() + 1);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(editor != null)
        {
            editor.release();
        }
    }

    @SuppressLint("MissingPermission")
    private void onSaveClicked()
    {
    }


    private void refreshLayoutDelayed()
    {
        // Defers a relayout and redraw of the whole root view by a short fixed delay, so a text
        // overlay just added is measured and drawn.
        rootView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                rootView.requestLayout();
                rootView.invalidate();
            }
        }, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                case TxtActivity.REQUEST_CODE:
                {
                    if(data != null && data.getExtras() != null)
                    {

                        // A keyboardContent string takes precedence; the selectedText overlay is
                        // read only when that extra is absent.
                        String chosenKeyboardLogo = (String) data.getSerializableExtra("keyboardContent");
                        if(chosenKeyboardLogo != null)
                        {
                            editor.addText(chosenKeyboardLogo);
                        }
                        else
                        {
                            TextOverlayData selectedText = (TextOverlayData) data.getSerializableExtra("selectedText");
                            if(selectedText != null && editor != null)
                            {
                                editor.addTextOverlay(selectedText);
                                refreshLayoutDelayed();
                            }
                        }
                    }

                    break;
                }
                case 203:
                {
                    // Request 203 is read as a crop result; when it carries a Uri, the cut screen
                    // is started with that Uri under the tmpFile extra.
                    CropImageView.CropResult result = CropImage.getActivityResult(data);

                    if(result != null && result.getUri() != null)
                    {
                        final Uri resultUri = result.getUri();
                        Intent intent = new Intent(this, CutActivity.class);
                        intent.putExtra("tmpFile", resultUri);
                        startActivityForResult(intent, 452);
                    }

                    break;
                }
                case 55:
                {
                    try
                    {
                        // The editor is cleared before the Uri is checked, so existing layers are
                        // removed even when no image comes back. If data is null, getData throws,
                        // the exception is caught and printed, and the old source bitmap stays;
                        // the same happens if loading the bitmap fails.
                        editor.clearAll();
                        Uri selectedImage = data.getData();

                        if(selectedImage != null)
                        {
                            Bitmap bitmap = loadBitmap(selectedImage);
                            photoEditorView.getSource().setImageBitmap(bitmap);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Each of the three brush callbacks passes the raw value from the sheet to the editor and sets
     * the tool label to the brush label.
     */
    @Override
    public void onColorChanged(int colorCode)
    {
        editor.setColor(colorCode);
        currentToolText.setText(R.string.label_brush);
    }

    @Override
    public void onOpacityChanged(int opacity)
    {
        editor.setOpacity(opacity);
        currentToolText.setText(R.string.label_brush);
    }

    @Override
    public void onSizeChanged(int brushSize)
    {
        editor.setBrushSize(brushSize);
        currentToolText.setText(R.string.label_brush);
    }

    @Override
    public void onItemTouched(PhotoItem item, int position)
    {
    }

    @Override
    public void onItemDeselected(PhotoItem item)
    {
    }

    /**
     * The count given here sets undo visibility.
     */
    @Override
    public void onItemCountChanged(PhotoItem item, int count)
    {
        updateUndoVisibility(count);
    }

    @Override
    public void onItemRemoved(PhotoItem item)
    {
    }

    @Override
    public void onUndoStackChanged(int size)
    {
        //Set visibility of undo button
        updateUndoVisibility(size);
    }

    private void updateUndoVisibility(int size)
    {
        // Threshold shared by setupEditor and both count callbacks: 0 or 1 hides the button, and 2
        // or more shows it. INVISIBLE keeps the button's space in the layout, so nothing around it
        // shifts.
        if(size > 1)
        {
            findViewById(R.id.layers_reverse).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.layers_reverse).setVisibility(View.INVISIBLE);
        }
    }
}
