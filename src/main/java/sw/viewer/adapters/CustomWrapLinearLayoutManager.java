package sw.viewer.adapters;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the short lists in the actions sheet, which take the height of their rows.
 */
public class CustomWrapLinearLayoutManager extends LinearLayoutManager {

    public CustomWrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
