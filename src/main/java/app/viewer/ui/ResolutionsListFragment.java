/*
 * Lists the resolutions the remote display offers, inside the actions sheet. Tapping a row asks
 * the remote control to apply the resolution at that row's position and then closes the sheet. The
 * bottom buttons go back to the monitor page, index 4 in ActionsBottomSheet.showPage. The viewer
 * and the sheet must be set before the view is created; showPage does this for index 7.
 */
package app.viewer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.transfer.adapter.RecyclerItemClickListener;
import app.transfer.adapter.ResolutionAdapter;

import sw.viewer.Viewer;
import sw.viewer.adapters.CustomWrapLinearLayoutManager;

public class ResolutionsListFragment extends Fragment
{
	private Viewer viewer;
	private ActionsBottomSheet sheet;

	public ResolutionsListFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutRes.layoutResolutions, container, false);

		Button btnBottom = view.findViewById(ResourceIds.bottomButton);
		ImageButton imgBtnBottom = view.findViewById(ResourceIds.bottomImageButton);
		RecyclerView recyclerView = view.findViewById(ResourceIds.resolutionList);

		// The viewer is the context for the layout manager, the adapter and the touch listener, so
		// it must already be set.
		recyclerView.setLayoutManager(new CustomWrapLinearLayoutManager(this.viewer, RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(new ResolutionAdapter(this.viewer));
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.viewer, recyclerView, new RecyclerItemClickListener.ItemClickCallback()
		{
			@Override
			public int getSwipeDirs(RecyclerView.ViewHolder viewHolder, int position)
			{
				// Gives no swipe direction for any row, which matches the empty onItemSwiped
				// below.
				return 0;
			}

			@Override
			public boolean onItemClick(View view, int position)
			{
				// When there is no remote control object, the tap does nothing and the sheet stays
				// open.
				if (ResolutionsListFragment.this.viewer.connection.remoteControl != null)
				{
					// The row position is passed unchanged as the resolution index. For example,
					// tapping the third row sends 2.
					ResolutionsListFragment.this.viewer.connection.remoteControl.setResolution(position);
					// close the sheet
					ResolutionsListFragment.this.sheet.dismiss();
				}
				// Reports the tap as handled even when nothing was sent.
				return true;
			}

			@Override
			public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int position)
			{

			}

			@Override
			public void onItemLongPress(View view, int position)
			{

			}
		}));

		btnBottom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Index 4 builds a new MonitorFragment and pushes it on the sheet's child back
				// stack.
				ResolutionsListFragment.this.sheet.showPage(4);
			}
		});

		imgBtnBottom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Delegates to the text button, so both buttons always go to the same page.
				btnBottom.performClick();
			}
		});

		return view;
	}

	/**
	 * Set by ActionsBottomSheet.showPage before the page is committed. The row tap and the bottom
	 * button both use it.
	 */
	public void setSheet(ActionsBottomSheet sheet)
	{
		this.sheet = sheet;
	}

	public void setViewer(Viewer viewer)
	{
		this.viewer = viewer;
	}
}
