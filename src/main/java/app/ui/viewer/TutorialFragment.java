/*
 * Steps through a fixed tutorial of ten pages, 0 to 9, each showing an image, a title and a text,
 * with next, previous and close buttons. A single counter, stepIndex, tracks the page: next and
 * previous change it by one, and showStep renders the page for the new value. Pages 3, 4 and 5
 * also call into the viewer's remote desktop fragment, and step 10, reached through close, hands
 * control back to the viewer's default fragment.
 */
package app.ui.viewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ResourceIds2;

import sw.viewer.Viewer;
import sw.viewer.adapters.SlidingRelativeLayout;

public class TutorialFragment extends Fragment
{
    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;
    private ImageButton closeButton;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private SlidingRelativeLayout slidingLayout;

    /**
     * Must be set before the view is created; every page loads its drawable through it and some
     * steps call into it.
     */
    private Viewer viewer;

    /**
     * Current page; reset to 0 on each view creation and left unchanged by close.
     */
    private int stepIndex;

    /**
     * Button visibility is set only at the edges: page 0 hides previous and page 1 shows it, page
     * 9 hides next and page 8 shows it. Pages in between rely on what the neighbouring page left,
     * which holds because the buttons move by exactly one page. An index with no case changes
     * nothing.
     */
    private void showStep(int index)
    {
        switch( index )
        {
            case 0:
                previousButton.setVisibility( View.INVISIBLE );

                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage0 ) );
                titleView.setText( ResourceIds2.tutorialTitle0 );
                descriptionView.setText( ResourceIds2.tutorialText0 );
                break;

            case 1:
                previousButton.setVisibility( View.VISIBLE );

                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage1 ) );
                titleView.setText( ResourceIds2.tutorialTitle1 );
                descriptionView.setText( ResourceIds2.tutorialText1 );
                break;

            case 2:
                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage2 ) );
                titleView.setText( ResourceIds2.tutorialTitle2 );
                descriptionView.setText( ResourceIds2.tutorialText2 );
                break;

            case 3:
                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage3 ) );
                titleView.setText( ResourceIds2.tutorialTitle3 );
                descriptionView.setText( ResourceIds2.tutorialText3 );

                // Only pages 3, 4 and 5 call into the remote desktop fragment; going back to one
                // of them repeats its call.
                viewer.remoteDesktopFragment.showTutorialStep3();
                break;

            case 4:
                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage4 ) );
                titleView.setText( ResourceIds2.tutorialTitle4 );
                descriptionView.setText( ResourceIds2.tutorialText4 );

                viewer.remoteDesktopFragment.showTutorialStep4();
                break;

            case 5:
                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage5 ) );
                titleView.setText( ResourceIds2.tutorialTitle5 );
                descriptionView.setText( ResourceIds2.tutorialText5 );

                viewer.remoteDesktopFragment.showTutorialStep5();
                break;

            case 6:
                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage6 ) );
                titleView.setText( ResourceIds2.tutorialTitle6 );
                descriptionView.setText( ResourceIds2.tutorialText6 );
                break;

            case 7:
                // Reuses page 4's image and title with its own text.
                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage4 ) );
                titleView.setText( ResourceIds2.tutorialTitle4 );
                descriptionView.setText( ResourceIds2.tutorialText7 );
                break;

            case 8:
                // Brings next back when stepping back from page 9.
                nextButton.setVisibility( View.VISIBLE );

                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage8 ) );
                titleView.setText( ResourceIds2.tutorialTitle8 );
                descriptionView.setText( ResourceIds2.tutorialText8 );
                break;

            case 9:
                nextButton.setVisibility( View.INVISIBLE );

                iconView.setImageDrawable( ContextCompat.getDrawable( viewer, DrawableRes.tutorialImage9 ) );
                titleView.setText( ResourceIds2.tutorialTitle9 );
                descriptionView.setText( ResourceIds2.tutorialText9 );
                break;

            case 10:
                // Close path; stepIndex keeps its value, but onCreateView resets it to 0 the next
                // time the view is built.
                viewer.showDefaultFragment();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate( LayoutRes.tutorial, container, false );

        // Reset here so a recreated view starts at page 0 whatever page was left before.
        stepIndex = 0;

        iconView = view.findViewById( ResourceIds.tutorialIcon );
        titleView = view.findViewById( ResourceIds.tutorialTitle );
        descriptionView = view.findViewById( ResourceIds.tutorialDescription );

        closeButton = view.findViewById( ResourceIds.closeButton );
        nextButton = view.findViewById( ResourceIds.nextButton );
        previousButton = view.findViewById( ResourceIds.previousButton );
        slidingLayout = view.findViewById( ResourceIds.slidingLayout );

        // Consumes clicks so they do not reach the views beneath the panel
        slidingLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        } );

        closeButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showStep( 10 );
            }
        } );

        nextButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Pre-increment keeps the counter equal to the page shown: from page 2 a tap sets
                // stepIndex to 3 and shows page 3. Next is invisible on page 9, and invisible
                // views take no touches, so this never reaches 10.
                showStep( ++stepIndex );
            }
        } );

        previousButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Previous is invisible on page 0, which keeps the counter from going below 0
                // through the buttons.
                showStep( --stepIndex );
            }
        } );

        // Renders page 0 only after every view is bound, since showStep writes to them.
        showStep( stepIndex );

        return view;
    }

    public void setViewer(Viewer viewer)
    {
        this.viewer = viewer;
    }
}
