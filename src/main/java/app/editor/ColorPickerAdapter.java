/*
 * Supplies a RecyclerView with one swatch row per colour int in a list, painting each row's swatch
 * with that colour and reporting taps to one optional listener. The list comes from the caller or
 * from getDefaultColors. It is read both when rows are bound and when a row is clicked, so both
 * see the same contents. Holders are inflated from a fixed item layout, bound by position, and
 * wire their click handler once when created.
 */
package app.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import runnableapps.textbehindimage.R;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>
{
    /**
     * Callback for a tapped swatch; it receives the colour as a packed ARGB int taken from the
     * list, not a resource id.
     */
    public interface OnColorSelectedListener
    {
        void onColorSelected(int color);
    }

    /**
     * Holds the swatch view of one row. It is an inner class, not static, so its click handler can
     * read the adapter's current listener and colour list.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Found by id in the item layout; onBindViewHolder sets its background to the row's
         * colour.
         */
        View colorView;

        public ColorViewHolder(@NonNull View itemView)
        {
            super(itemView);
            colorView = itemView.findViewById(R.id.color_picker_view);

            // The click handler is set once per holder, not in onBindViewHolder. The colour is
            // therefore looked up in the list at click time, using the index from getAdapterPosition(), rather than
            // captured when the row is bound.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Checked on every click, so a listener set after the rows exist still
                    // receives taps, and clicks before setOnColorSelectedListener are ignored.
                    if(listener != null)
                    {
                        listener.onColorSelected(colors.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Kept by reference, not copied: getItemCount, onBindViewHolder and the click handler all read
     * this same list, so a caller that changes it afterwards must notify the adapter before the
     * rows match.
     */
    private List<Integer> colors;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    /**
     * Null until setOnColorSelectedListener is called, and null again if it is called with null,
     * which turns taps off.
     */
    private OnColorSelectedListener listener;
    private Context context;

    /**
     * Uses the given list as the row data; its size is the row count, and an empty list gives no
     * rows.
     */
    public ColorPickerAdapter(Context context, List<Integer> colors)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.colors = colors;
    }

    /**
     * Builds a new mutable list on every call, so one caller's changes never reach another
     * adapter. It holds 115 entries parsed from fixed #RRGGBB strings, and Color.parseColor gives
     * each a fully opaque ARGB int. Some strings occur more than once, and each occurrence becomes
     * its own row.
     */
    public static List<Integer> getDefaultColors(Context context)
    {
        List<Integer> colorsId = new ArrayList<>();
        colorsId.add(Color.parseColor("#000000"));
        colorsId.add(Color.parseColor("#FFFFFF"));
        colorsId.add(Color.parseColor("#FF0000"));
        colorsId.add(Color.parseColor("#008000"));
        colorsId.add(Color.parseColor("#00FF00"));
        colorsId.add(Color.parseColor("#0000FF"));
        colorsId.add(Color.parseColor("#FFFF00"));
        colorsId.add(Color.parseColor("#800000"));
        colorsId.add(Color.parseColor("#00FFFF"));
        colorsId.add(Color.parseColor("#FF00FF"));
        colorsId.add(Color.parseColor("#C0C0C0"));
        colorsId.add(Color.parseColor("#808080"));
        colorsId.add(Color.parseColor("#808000"));
        colorsId.add(Color.parseColor("#800080"));
        colorsId.add(Color.parseColor("#008080"));
        colorsId.add(Color.parseColor("#000080"));
        colorsId.add(Color.parseColor("#800000"));
        colorsId.add(Color.parseColor("#8B0000"));
        colorsId.add(Color.parseColor("#A52A2A"));
        colorsId.add(Color.parseColor("#B22222"));
        colorsId.add(Color.parseColor("#DC143C"));
        colorsId.add(Color.parseColor("#FF0000"));
        colorsId.add(Color.parseColor("#FF7F50"));
        colorsId.add(Color.parseColor("#CD5C5C"));
        colorsId.add(Color.parseColor("#F08080"));
        colorsId.add(Color.parseColor("#E9967A"));
        colorsId.add(Color.parseColor("#FA8072"));
        colorsId.add(Color.parseColor("#FFA07A"));
        colorsId.add(Color.parseColor("#FF4500"));
        colorsId.add(Color.parseColor("#FF8C00"));
        colorsId.add(Color.parseColor("#FFA500"));
        colorsId.add(Color.parseColor("#FFD700"));
        colorsId.add(Color.parseColor("#DAA520"));
        colorsId.add(Color.parseColor("#EEE8AA"));
        colorsId.add(Color.parseColor("#BDB76B"));
        colorsId.add(Color.parseColor("#F0E68C"));
        colorsId.add(Color.parseColor("#808000"));
        colorsId.add(Color.parseColor("#FFFF00"));
        colorsId.add(Color.parseColor("#9ACD32"));
        colorsId.add(Color.parseColor("#556B2F"));
        colorsId.add(Color.parseColor("#6B8E23"));
        colorsId.add(Color.parseColor("#7CFC00"));
        colorsId.add(Color.parseColor("#7FFF00"));
        colorsId.add(Color.parseColor("#008000"));
        colorsId.add(Color.parseColor("#228B22"));
        colorsId.add(Color.parseColor("#00FF00"));
        colorsId.add(Color.parseColor("#32CD32"));
        colorsId.add(Color.parseColor("#90EE90"));
        colorsId.add(Color.parseColor("#98FB98"));
        colorsId.add(Color.parseColor("#8FBC8F"));
        colorsId.add(Color.parseColor("#00FA9A"));
        colorsId.add(Color.parseColor("#00FF7F"));
        colorsId.add(Color.parseColor("#2E8B57"));
        colorsId.add(Color.parseColor("#66CDAA"));
        colorsId.add(Color.parseColor("#3CB371"));
        colorsId.add(Color.parseColor("#20B2AA"));
        colorsId.add(Color.parseColor("#2F4F4F"));
        colorsId.add(Color.parseColor("#008080"));
        colorsId.add(Color.parseColor("#00FFFF"));
        colorsId.add(Color.parseColor("#00FFFF"));
        colorsId.add(Color.parseColor("#E0FFFF"));
        colorsId.add(Color.parseColor("#00CED1"));
        colorsId.add(Color.parseColor("#40E0D0"));
        colorsId.add(Color.parseColor("#48D1CC"));
        colorsId.add(Color.parseColor("#AFEEEE"));
        colorsId.add(Color.parseColor("#7FFFD4"));
        colorsId.add(Color.parseColor("#B0E0E6"));
        colorsId.add(Color.parseColor("#5F9EA0"));
        colorsId.add(Color.parseColor("#4682B4"));
        colorsId.add(Color.parseColor("#6495ED"));
        colorsId.add(Color.parseColor("#00BFFF"));
        colorsId.add(Color.parseColor("#1E90FF"));
        colorsId.add(Color.parseColor("#ADD8E6"));
        colorsId.add(Color.parseColor("#87CEFA"));
        colorsId.add(Color.parseColor("#191970"));
        colorsId.add(Color.parseColor("#000080"));
        colorsId.add(Color.parseColor("#00008B"));
        colorsId.add(Color.parseColor("#0000CD"));
        colorsId.add(Color.parseColor("#0000FF"));
        colorsId.add(Color.parseColor("#4169E1"));
        colorsId.add(Color.parseColor("#8A2BE2"));
        colorsId.add(Color.parseColor("#4B0082"));
        colorsId.add(Color.parseColor("#483D8B"));
        colorsId.add(Color.parseColor("#6A5ACD"));
        colorsId.add(Color.parseColor("#7B68EE"));
        colorsId.add(Color.parseColor("#9370DB"));
        colorsId.add(Color.parseColor("#8B008B"));
        colorsId.add(Color.parseColor("#9400D3"));
        colorsId.add(Color.parseColor("#BA55D3"));
        colorsId.add(Color.parseColor("#800080"));
        colorsId.add(Color.parseColor("#D8BFD8"));
        colorsId.add(Color.parseColor("#DDA0DD"));
        colorsId.add(Color.parseColor("#EE82EE"));
        colorsId.add(Color.parseColor("#FF00FF"));
        colorsId.add(Color.parseColor("#DA70D6"));
        colorsId.add(Color.parseColor("#C71585"));
        colorsId.add(Color.parseColor("#DB7093"));
        colorsId.add(Color.parseColor("#FF1493"));
        colorsId.add(Color.parseColor("#FF69B4"));
        colorsId.add(Color.parseColor("#FFC0CB"));
        colorsId.add(Color.parseColor("#FAEBD7"));
        colorsId.add(Color.parseColor("#F5F5DC"));
        colorsId.add(Color.parseColor("#FFE4C4"));
        colorsId.add(Color.parseColor("#FFEBCD"));
        colorsId.add(Color.parseColor("#F5DEB3"));
        colorsId.add(Color.parseColor("#FFF8DC"));
        colorsId.add(Color.parseColor("#FFFACD"));
        colorsId.add(Color.parseColor("#FFFFE0"));
        colorsId.add(Color.parseColor("#8B4513"));
        colorsId.add(Color.parseColor("#A0522D"));
        colorsId.add(Color.parseColor("#D2691E"));
        colorsId.add(Color.parseColor("#CD853F"));
        colorsId.add(Color.parseColor("#F4A460"));
        colorsId.add(Color.parseColor("#DEB887"));
        colorsId.add(Color.parseColor("#D2B48C"));

        // Entries stay in insertion order, which is the order the swatches appear in.
        return colorsId;
    }

    public ColorPickerAdapter(Context context)
    {
        // Runs the two-argument constructor with a freshly built default list, so each adapter
        // made this way owns a separate palette.
        this(context, getDefaultColors(context));

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false: the parent's layout params are applied to the inflated row, but
        // RecyclerView attaches it itself when the row is shown.
        View view = inflater.inflate(R.layout.color_picker_item_list, parent, false);

        return new ColorViewHolder(view);
    }

    /**
     * Can be called before or after rows are shown, because the click handler reads the field at
     * click time.
     */
    public void setOnColorSelectedListener(OnColorSelectedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        // Must agree with the list read in onBindViewHolder and on click; both index it by adapter
        // position.
        return colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position)
    {
        // Only the background colour is set per row; the click handler needs no rebinding because
        // it looks up the colour by position when tapped.
        holder.colorView.setBackgroundColor(colors.get(position));
    }
}
