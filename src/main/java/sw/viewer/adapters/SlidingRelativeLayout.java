/*
 * Shifts the layout vertically by a fraction of its own height through a getter/setter pair; e.g.
 * height 800 and fraction -0.25 give a translationY of -200.
 */
package sw.viewer.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SlidingRelativeLayout extends CoordinatorLayout {
    private float yFraction = 0.0f;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = null;

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getYFraction() {
        return yFraction;
    }

    public void setYFraction(float fraction) {
        this.yFraction = fraction;
        // Before layout the height is 0, so one pre-draw listener removes itself and reapplies the
        // latest yFraction. Repeated calls reuse that listener, so the last value wins.
        if (getHeight() == 0) {

            // Not laid out yet: apply the fraction once the height is known
            if (preDrawListener == null) {
                preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        getViewTreeObserver().removeOnPreDrawListener(
                                preDrawListener);
                        preDrawListener = null;
                        setYFraction(yFraction);
                        return true;
                    }
                };
                getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

            return;
        }

        float translationY = getHeight() * fraction;
        setTranslationY(translationY);
    }
}
