/*
 * Shows a bottom-sheet dialog whose body is a single container. It swaps one page fragment at a
 * time into that container through the child fragment manager. showPage builds the page for an
 * index, gives it the shared Viewer and a reference back to this sheet, and replaces the
 * container's content. Pages call back into the sheet to switch pages or to close it. setViewer
 * has to run before onCreateView, because onCreateView already builds page 0 and hands it the
 * current viewer.
 */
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

public class ActionsBottomSheet extends BottomSheetDialogFragment
{
	/**
	 * Handed to every page built by showPage. It stays null until setViewer is called, and any
	 * page built before then receives null.
	 */
	private Viewer viewer;

	public ActionsBottomSheet()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the dialog framework attaches the returned view itself.
		View view = inflater.inflate(LayoutRes.layoutActionsSheet, container, false);
		// commit() only schedules the replace, so it is carried out after this method has returned
		// the inflated view that holds the page container.
		showPage(0);
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Runs in onStart rather than onCreateView, so getView returns the inflated sheet and
		// getDialog returns the dialog hosting it.
		ComponentBinder.bindContext(getActivity(), getDialog());
		ComponentBinder.bindSheet(getView(), this);
	}

	public void setViewer(Viewer viewer)
	{
		this.viewer = viewer;
	}

	// Closes the sheet and shows the remote screen.
	public void showSessionView()
	{
		// Dismisses first, so the viewer changes its screen with the sheet already closing.
		dismiss();
		viewer.showDefaultFragment();
	}

	// Closes the sheet and leaves the session screen for the console.
	public void showHomeFragment()
	{
		// Same order as showSessionView: the sheet is dismissed before the viewer is asked to
		// switch screens.
		dismiss();
		viewer.showHome();
	}

	// Replaces the sheet's content with the page for the given index.
	public void showPage(int index)
	{
		// Only indexes 0 to 10 match a case; any other value, negative included, falls through and
		// leaves the current page in place. Each call builds a fresh fragment. For example,
		// ResolutionsListFragment's bottom button calls showPage(4), which puts a new
		// MonitorFragment tagged "Monitor" into the container.
		switch (index)
		{
			case 0:
			{
				ViewerControlsFragment fragment = new ViewerControlsFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				// Every call, including the first one from onCreateView, adds a back-stack entry,
				// so popping the child stack brings back the page shown before this one.
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "ActionsFragment").commit();
				break;
			}
			case 1:
			{
				WindowsKeyFragment fragment = new WindowsKeyFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "WindowsKey").commit();
				break;
			}
			case 2:
			{
				RemoteCommandsFragment fragment = new RemoteCommandsFragment();
				fragment.setViewer(this.viewer);
				// The pages built for indexes 2, 7 and 10 take the sheet through setSheet. The
				// other pages take it through setCallbacks.
				fragment.setSheet(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "RemoteCmds").commit();
				break;
			}
			case 3:
			{
				ClipboardFragment fragment = new ClipboardFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "Clipboard").commit();
				break;
			}
			case 4:
			{
				MonitorFragment fragment = new MonitorFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "Monitor").commit();
				break;
			}
			case 5:
			{
				SecurityFragment fragment = new SecurityFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "Security").commit();
				break;
			}
			case 6:
			{
				MonitorsListFragment fragment = new MonitorsListFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "MonitorsList").commit();
				break;
			}
			case 7:
			{
				ResolutionsListFragment fragment = new ResolutionsListFragment();
				fragment.setViewer(this.viewer);
				fragment.setSheet(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "ResolutionsList").commit();
				break;
			}
			case 8:
			{
				ColorSpaceFragment fragment = new ColorSpaceFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "ColorSpace").commit();
				break;
			}
			case 9:
			{
				TsListFragment fragment = new TsListFragment();
				fragment.setViewer(this.viewer);
				fragment.setCallbacks(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "TsList").commit();
				break;
			}
			case 10:
			{
				RemoteAudioDeviceFragment fragment = new RemoteAudioDeviceFragment();
				fragment.setViewer(this.viewer);
				fragment.setSheet(this);
				getChildFragmentManager().beginTransaction().addToBackStack(null).replace(ResourceIds.pageContainer, fragment, "RemoteAudioDeviceList").commit();
				break;
			}
		}
	}
}
