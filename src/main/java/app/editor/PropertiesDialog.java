/*
 * Shows a bottom sheet of brush properties: a horizontal palette of the default colours and two
 * seek bars for opacity and size. Each change goes to the single PropertiesListener set on the
 * dialog, with the seek bar's progress value passed unchanged. A colour tap also closes the sheet,
 * while the seek bars leave it open.
 */
package app.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import runnableapps.textbehindimage.R;

public class PropertiesDialog extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener
{
    public interface PropertiesListener
    {
        void onColorChanged(int colorCode);

        void onOpacityChanged(int opacity);

        void onSizeChanged(int size);
    }

    /**
     * Null until setPropertiesListener is called; every callback path checks it, so changes made
     * without a listener are dropped.
     */
    private PropertiesListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_bottom_properties_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView paletteRecyclerView = view.findViewById(R.id.rvColors);
        SeekBar opacityBar = view.findViewById(R.id.sbOpacity);
        SeekBar brushSizeBar = view.findViewById(R.id.sbSize);
        opacityBar.setOnSeekBarChangeListener(this);
        brushSizeBar.setOnSeekBarChangeListener(this);

        // The palette scrolls sideways in list order, starting from the first colour.
        paletteRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        paletteRecyclerView.setHasFixedSize(true);

        // A new adapter with a fresh default palette is built each time the sheet's view is
        // created.
        ColorPickerAdapter colorPickerAdapter = new ColorPickerAdapter(getContext());
        colorPickerAdapter.setOnColorSelectedListener(new ColorPickerAdapter.OnColorSelectedListener()
        {
            @Override
            public void onColorSelected(int color)
            {
                // Without a listener a tap does nothing. With one, dismiss() runs before the colour is
                // passed on.
                if(listener != null)
                {
                    PropertiesDialog.this.dismiss();
                    listener.onColorChanged(color);
                }
            }
        });

        paletteRecyclerView.setAdapter(colorPickerAdapter);
    }

    /**
     * Must be called before the sheet is shown for its changes to reach anyone; EditorActivity
     * does this in onCreate.
     */
    public void setPropertiesListener(PropertiesListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is not checked, so progress set in code is passed on the same way as a drag.
        // Seek bars with other ids are ignored.
        switch(seekBar.getId())
        {
            case R.id.sbOpacity:
            {
                if(listener != null)
                {
                    listener.onOpacityChanged(progress);
                }
                break;
            }
            case R.id.sbSize:
            {
                if(listener != null)
                {
                    listener.onSizeChanged(progress);
                }
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }
}
