// Stand-in for androidx LinearLayoutManager (not served here): the orientation a RecyclerView lays rows out in.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    public static final int HORIZONTAL = 0, VERTICAL = 1;
    final int orientation;
    final boolean reverse;

    public LinearLayoutManager(Context c, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        reverse = reverseLayout;
    }
}
