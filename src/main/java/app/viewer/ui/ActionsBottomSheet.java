package app.viewer.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.util.ComponentBinder;

import sw.viewer.Viewer;

/**
 * Bottom sheet that shows one page at a time in pageContainer. Each page gets the viewer and this
 * sheet, so its buttons can switch pages or act on the sheet.
 */
public class ActionsBottomSheet extends BottomSheetDialogFragment
{
	private Viewer viewer;

	public ActionsBottomSheet()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutRes.layoutActionsSheet, container, false);
		// Page 0 is requested every time the view is created, before the view is returned.
		showPage(0);
		return view;
	}

	@Override
	public void S0()
	{
		super.S0();

		ComponentBinder.bindContext(this.q(), i2());
		ComponentBinder.bindSheet(this.b0(), this);
	}

	public void setViewer(Viewer viewer)
	{
		this.viewer = viewer;
	}

	// Replaces the sheet's content with the page for the given index.
	public void showPage(int index)
	{
		switch (index)
		{
			case 0:
			{
				ViewerControlsFragment fragment = new ViewerControlsFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "ActionsFragment").j();
				break;
			}
			case 1:
			{
				WindowsKeyFragment fragment = new WindowsKeyFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "WindowsKey").j();
				break;
			}
			case 2:
			{
				RemoteCommandsFragment fragment = new RemoteCommandsFragment();
				fragment.setViewer(this.viewer);
				// Pages that call the sheet directly take setSheet instead of setCallbacks. This
				// applies to remote commands, resolutions and audio devices.
				fragment.setSheet(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "RemoteCmds").j();
				break;
			}
			case 3:
			{
				ClipboardFragment fragment = new ClipboardFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "Clipboard").j();
				break;
			}
			case 4:
			{
				MonitorFragment fragment = new MonitorFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "Monitor").j();
				break;
			}
			case 5:
			{
				SecurityFragment fragment = new SecurityFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "Security").j();
				break;
			}
			case 6:
			{
				MonitorsListFragment fragment = new MonitorsListFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "MonitorsList").j();
				break;
			}
			case 7:
			{
				ResolutionsListFragment fragment = new ResolutionsListFragment();
				fragment.setViewer(this.viewer);
				fragment.setSheet(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "ResolutionsList").j();
				break;
			}
			case 8:
			{
				ColorSpaceFragment fragment = new ColorSpaceFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "ColorSpace").j();
				break;
			}
			case 9:
			{
				TsListFragment fragment = new TsListFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "TsList").j();
				break;
			}
			case 10:
			{
				RemoteAudioDeviceFragment fragment = new RemoteAudioDeviceFragment();
				fragment.setViewer(this.viewer);
				fragment.setSheet(this);
				w().m().g(null).s(ResourceIds.pageContainer, fragment, "RemoteAudioDeviceList").j();
				break;
			}
		}
	}
}
