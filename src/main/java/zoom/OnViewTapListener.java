package zoom;

import android.view.View;

/**
 * A tap with two fingers on the view, at the first finger's place in view coordinates.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
