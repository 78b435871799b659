// Stand-in for androidx RecyclerView (not served here): binds every row into a scrolling LinearLayout.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {
    private LinearLayoutManager manager;
    private Adapter<ViewHolder> adapter;
    private LinearLayout rows;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context c) {
        this(c, null);
    }

    public RecyclerView(Context c, AttributeSet a) {
        super(c, a);
    }

    public void setLayoutManager(LinearLayoutManager m) {
        manager = m;
        rebuild();
    }

    /**
     * The flag is ignored in this stub; androidx RecyclerView keeps it as a layout optimisation
     * hint.
     */
    public void setHasFixedSize(boolean fixed) {
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> a) {
        if (adapter != null) adapter.views.remove(this);
        adapter = (Adapter<ViewHolder>) a;
        if (a != null) a.views.add(this);
        holders.clear();
        rebuild();
    }

    // Creates missing holders, binds each position and lays the rows out in the manager's orientation.
    void rebuild() {
        boolean horizontal = manager != null && manager.orientation == LinearLayoutManager.HORIZONTAL;
        if (rows == null || (rows.getOrientation() == LinearLayout.HORIZONTAL) != horizontal) {
            removeAllViews();
            ViewGroup scroll = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            rows = new LinearLayout(getContext());
            rows.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            scroll.addView(rows);
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            holders.clear();
        }
        rows.removeAllViews();
        int n = adapter == null ? 0 : adapter.getItemCount();
        while (holders.size() > n) holders.remove(holders.size() - 1);
        for (int i = 0; i < n; i++) {
            if (i == holders.size()) holders.add(adapter.onCreateViewHolder(rows, 0));
            ViewHolder h = holders.get(i);
            h.position = i;
            adapter.onBindViewHolder(h, i);
            rows.addView(h.itemView, manager != null && manager.reverse ? 0 : i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Rebuilds and rebinds every row of each attached view at once, unlike androidx, where
         * this only schedules a new layout that binds just the rows on screen.
         */
        public final void notifyDataSetChanged() {
            for (RecyclerView v : views) v.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        // The position this holder was last bound at, -1 before its first bind.
        public final int getAdapterPosition() {
            return position;
        }
    }
}
