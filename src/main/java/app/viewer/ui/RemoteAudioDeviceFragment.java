/*
 * Lists the remote side's audio devices inside the actions sheet. Tapping a row selects the device
 * at that row's position and closes the sheet. The bottom buttons only close the sheet.
 * ActionsBottomSheet.showPage sets the viewer and the sheet before the view is created, and
 * onCreateView depends on both.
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
import app.transfer.adapter.AudioDeviceAdapter;
import app.transfer.adapter.RecyclerItemClickListener;

import sw.viewer.Viewer;
import sw.viewer.adapters.CustomWrapLinearLayoutManager;

public class RemoteAudioDeviceFragment extends Fragment
{
	private Viewer viewer;
	private ActionsBottomSheet sheet;

	public RemoteAudioDeviceFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutRes.layoutRemoteAudioDevice, container, false);

		Button btnBottom = view.findViewById(ResourceIds.bottomButton);
		ImageButton imgBtnBottom = view.findViewById(ResourceIds.bottomImageButton);
		RecyclerView recyclerView = view.findViewById(ResourceIds.audioDeviceList);

		// The viewer is passed as the context for the layout manager, the adapter and the touch
		// listener, so it must be set before this method runs.
		recyclerView.setLayoutManager(new CustomWrapLinearLayoutManager(this.viewer, RecyclerView.VERTICAL, false));
		recyclerView.setAdapter(new AudioDeviceAdapter(this.viewer));
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.viewer, recyclerView, new RecyclerItemClickListener.ItemClickCallback()
		{
			@Override
			public int getSwipeDirs(RecyclerView.ViewHolder viewHolder, int position)
			{
				// Gives no swipe direction for any row, so onItemSwiped below is left empty.
				return 0;
			}

			@Override
			public boolean onItemClick(View view, int position)
			{
				// When the device list is null, the tap is ignored and the sheet stays open.
				if (RemoteAudioDeviceFragment.this.viewer.connection.audioDevices != null)
				{
					// The row position is passed unchanged as the index to select.
					RemoteAudioDeviceFragment.this.viewer.connection.audioDevices.select(position);
					// close the sheet
					RemoteAudioDeviceFragment.this.sheet.dismiss();
				}
				// Reports the tap as handled whether or not a device was selected.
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
				// Unlike the commands and resolutions pages, this button closes the sheet instead
				// of moving to another page.
				RemoteAudioDeviceFragment.this.sheet.dismiss();
			}
		});

		imgBtnBottom.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The image button reuses the text button's handler, so both always act alike.
				btnBottom.performClick();
			}
		});

		return view;
	}

	/**
	 * Called by ActionsBottomSheet.showPage before the page transaction is committed.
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
