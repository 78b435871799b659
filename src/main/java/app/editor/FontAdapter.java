/*
 * Lists the typefaces found under the assets fonts folder as rows, each showing the preview text
 * in one font, and reports which font path a tapped row stands for. The constructor starts loading
 * in the background, and the adapter reports no rows until the loaded lists are handed over on the
 * main thread. typefaces and fontPaths are parallel lists: index i of one matches index i of the
 * other and row i, which is what lets a tap map back to a path.
 */
package app.editor;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import base.AppBaseActivity;
import core.AppManager;
import runnableapps.textbehindimage.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>
{
    public interface OnFontSelectedListener
    {
        void onFontSelected(String fontPath, int position);
    }

    /**
     * Holds the clickable row container and the text view that shows the preview in the row's
     * font.
     */
    class FontViewHolder extends RecyclerView.ViewHolder
    {
        View fontView;
        TextView fontNameView;

        public FontViewHolder(View itemView)
        {
            super(itemView);
            fontView = itemView.findViewById(R.id.font_view);
            fontNameView = itemView.findViewById(R.id.fontName);

            fontView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(listener != null)
                    {
                        int position = getAdapterPosition();
                        // getAdapterPosition can return NO_POSITION (-1) while the adapter is
                        // changing, and the lists can be replaced between bind and click, so the
                        // index is bounds-checked first and out-of-range taps are dropped.
                        if(fontPaths != null && position >= 0 && position < fontPaths.size())
                        {
                            listener.onFontSelected(fontPaths.get(position), position);
                        }
                    }
                }
            });
        }
    }

    private AppBaseActivity context;
    private List<Typeface> typefaces;
    private LayoutInflater inflater;
    private OnFontSelectedListener listener;
    /**
     * Replaced together with typefaces in the posted runnable and never filled in place, so both
     * lists keep the same length.
     */
    private List<String> fontPaths;
    /**
     * Text shown in every row; set by the constructor and by setPreviewText.
     */
    private String previewText;

    public FontAdapter(final AppBaseActivity context, final String previewText)
    {
        this.context = context;
        this.previewText = previewText;
        inflater = LayoutInflater.from(context);
        typefaces = new ArrayList<>();
        fontPaths = new ArrayList<>();

        final Handler handler = new Handler(Looper.getMainLooper());

        // Listing the assets and loading the typefaces run off the main thread through AppManager,
        // into lists of their own. Handing them over and notifyDataSetChanged() are posted to the
        // main looper, so the adapter's lists only change on the UI thread.
        AppManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                final List<String> listedPaths = new ArrayList<>();
                final List<String> loadedPaths = new ArrayList<>();
                final List<Typeface> loadedTypefaces = new ArrayList<>();
                // Enumerate all font paths
                try
                {
                    String folder = "fonts";
                    // If listing fails, listedPaths stays empty, the adapter ends with zero rows,
                    // and no exception escapes the background task.
                    String[] fileList = context.getAssets().list(folder);

                    for(String fileName : fileList)
                    {
                        String filePath = folder + "/" + fileName;
                        listedPaths.add(filePath);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                for(String fontPath : listedPaths)
                {
                    try
                    {
                        loadedTypefaces.add(Typeface.createFromAsset(context.getAssets(), fontPath));
                        // A path is kept only with its typeface, so row i taps report font i.
                        loadedPaths.add(fontPath);
                    }
                    catch(Exception e)
                    {
                        // Skip fonts that fail to load
                        e.printStackTrace();
                    }
                }

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        fontPaths = loadedPaths;
                        typefaces = loadedTypefaces;
                        FontAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position)
    {
        // Reads the typeface by row index; getItemCount uses the size of this same list, so
        // position stays within it.
        holder.fontNameView.setTypeface(typefaces.get(position));
        holder.fontNameView.setText(previewText);
        // Every row gets the same white background; nothing here marks a selected row.
        holder.fontView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.font_item, parent, false);

        return new FontViewHolder(view);
    }

    public void setOnFontSelectedListener(OnFontSelectedListener listener)
    {
        this.listener = listener;
    }

    public void setPreviewText(String previewText)
    {
        // Null or an empty string is ignored and the previous text kept; any other value rebinds
        // every row so all previews update.
        if(previewText != null && !previewText.equals(""))
        {
            this.previewText = previewText;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount()
    {
        // Zero until the background load posts its results.
        return typefaces == null ? 0 : typefaces.size();
    }

    public boolean isSelectable(int position)
    {
        return false;
    }
}
