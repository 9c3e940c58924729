/*
 * Panel of six buttons that each pick one of the screen positions 0 to 5, store it in the default
 * shared preferences and apply it to the viewer's remote desktop fragment. A choice takes effect
 * only if the preference write succeeds; then a confirmation snackbar shows and the viewer
 * switches to its settings fragment. On a failed write an error-coloured snackbar appears,
 * setPosition is not called and the panel stays open. setViewer must be called before the view is
 * created, because every handler uses it.
 */
package app.ui.viewer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import sw.viewer.Viewer;
import sw.viewer.adapters.SlidingRelativeLayout;

public class PositionButtonsFragment extends Fragment
{
    /**
     * Host activity; it supplies the snackbar anchor, the remote desktop fragment and the settings
     * navigation.
     */
    private Viewer viewer;
    /**
     * Button n stands for stored position n, for n from 0 to 5.
     */
    private ImageButton positionButton0;
    private ImageButton positionButton1;
    private ImageButton positionButton2;
    private ImageButton positionButton3;
    private ImageButton positionButton4;
    private ImageButton positionButton5;
    private SlidingRelativeLayout slidingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view               = inflater.inflate( LayoutRes.positionButtons, container, false );
        positionButton0         = view.findViewById( ResourceIds.positionButton0 );
        positionButton1         = view.findViewById( ResourceIds.positionButton1 );
        positionButton2         = view.findViewById( ResourceIds.positionButton2 );
        positionButton3         = view.findViewById( ResourceIds.positionButton3 );
        positionButton4         = view.findViewById( ResourceIds.positionButton4 );
        positionButton5         = view.findViewById( ResourceIds.positionButton5 );
        slidingLayout           = view.findViewById( ResourceIds.slidingLayout );

        // Consumes clicks so they do not reach the views beneath the panel
        slidingLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        } );

        positionButton0.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The live position changes only after commit reports success; tapping button 0
                // stores 0 under "position", calls setPosition(0) and then shows the settings
                // fragment.
                if ( savePosition(0) )
                {
                    // Anchored to the activity's content view rather than to a view in this panel.
                    Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionSaved, Snackbar.LENGTH_LONG ).show();
                    viewer.remoteDesktopFragment.setPosition( 0 );
                    viewer.showSettingsFragment();
                }
                else
                {
                    // Failure path: same anchor, with the snackbar background set from the error
                    // colour resource to set it apart from the success message; the panel stays
                    // open.
                    Snackbar snackbar = Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionNotSaved, Snackbar.LENGTH_LONG );
                    snackbar.getView().setBackgroundColor( ContextCompat.getColor( viewer, ColorRes.errorBackground ) );
                    snackbar.show();
                }
            }
        } );

        // Same flow as button 0 with position 1; the six handlers differ only in the number passed
        // to savePosition and setPosition, so a change to one must be made in all six.
        positionButton1.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if ( savePosition(1) )
                {
                    Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionSaved, Snackbar.LENGTH_LONG ).show();
                    viewer.remoteDesktopFragment.setPosition( 1 );
                    viewer.showSettingsFragment();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionNotSaved, Snackbar.LENGTH_LONG );
                    snackbar.getView().setBackgroundColor( ContextCompat.getColor( viewer, ColorRes.errorBackground ) );
                    snackbar.show();
                }
            }
        } );

        positionButton2.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Position 2: on success stores 2, calls setPosition(2) and opens settings.
                if ( savePosition(2) )
                {
                    Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionSaved, Snackbar.LENGTH_LONG ).show();
                    viewer.remoteDesktopFragment.setPosition( 2 );
                    viewer.showSettingsFragment();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionNotSaved, Snackbar.LENGTH_LONG );
                    snackbar.getView().setBackgroundColor( ContextCompat.getColor( viewer, ColorRes.errorBackground ) );
                    snackbar.show();
                }
            }
        } );

        positionButton3.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Position 3, same save-then-apply order as the other buttons.
                if ( savePosition(3) )
                {
                    Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionSaved, Snackbar.LENGTH_LONG ).show();
                    viewer.remoteDesktopFragment.setPosition( 3 );
                    viewer.showSettingsFragment();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionNotSaved, Snackbar.LENGTH_LONG );
                    snackbar.getView().setBackgroundColor( ContextCompat.getColor( viewer, ColorRes.errorBackground ) );
                    snackbar.show();
                }
            }
        } );

        positionButton4.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Position 4, same save-then-apply order as the other buttons.
                if ( savePosition(4) )
                {
                    Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionSaved, Snackbar.LENGTH_LONG ).show();
                    viewer.remoteDesktopFragment.setPosition( 4 );
                    viewer.showSettingsFragment();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionNotSaved, Snackbar.LENGTH_LONG );
                    snackbar.getView().setBackgroundColor( ContextCompat.getColor( viewer, ColorRes.errorBackground ) );
                    snackbar.show();
                }
            }
        } );

        positionButton5.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Position 5, the highest index any button passes.
                if ( savePosition(5) )
                {
                    Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionSaved, Snackbar.LENGTH_LONG ).show();
                    viewer.remoteDesktopFragment.setPosition( 5 );
                    viewer.showSettingsFragment();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make( viewer.findViewById( android.R.id.content ), ResourceIds2.positionNotSaved, Snackbar.LENGTH_LONG );
                    snackbar.getView().setBackgroundColor( ContextCompat.getColor( viewer, ColorRes.errorBackground ) );
                    snackbar.show();
                }
            }
        } );

        return view;
    }

    /**
     * Writes the index under "position" in the default preferences. commit is used rather than
     * apply because it blocks until the write finishes and returns whether it succeeded, which the
     * click handlers branch on. Any int is accepted; the buttons only pass 0 to 5.
     */
    boolean savePosition(int position)
    {
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences( viewer ).edit();
        pref.putInt("position", position);
        return pref.commit();
    }

    public void setViewer(Viewer viewer)
    {
        // Must be set before the view is created; savePosition and the handlers both use it as
        // their context.
        this.viewer = viewer;
    }
}
