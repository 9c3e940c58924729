/*
 * Shows a navigable list of computer groups as a picker inside one of two hosts, a Console or an
 * AddComputerGroup screen, and takes over that host's toolbar while open. Callers inject the host,
 * the group tree, the listener and an optional initial or excluded group id through the setters
 * before the view is created, because onCreateView reads them once. The adapter drives navigation,
 * and the bound-group callback keeps the back bar's label in step with it. The floating buttons
 * remove the fragment by its tag before handing off to the host or the listener, and onDestroyView
 * undoes the toolbar changes.
 */
package app.adddevice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.adapters.GroupSelectAdapter;
import app.transfer.adapter.BadgeDrawable;

import org.britedor.mspa.console.AddComputerGroup;
import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.PCGroup;
import org.britedor.mspa.console.utils.xml.PCGroupContent;
import org.britedor.mspa.console.utils.xml.PCGroupContentServer;

public class SelectGroupFragment extends Fragment
{
    private Console console;
    private GroupSelectAdapter groupAdapter;
    private RecyclerView groupList;
    private LinearLayout backLayout;
    private ImageButton backIconButton;
    private Button backButton;
    private FloatingActionButton wolButton;
    private FloatingActionButton moveToButton;
    private FloatingActionButton selectButton;

    private GroupSelectionListener groupSelectionListener;
    /**
     * setConsole and setAddComputerGroup both write this field, so the later call decides the
     * context used for the layout manager and the adapter.
     */
    private Context context;
    private PCGroupContent groupContent;
    /**
     * When non-null, the adapter starts at this group and the wake-on-LAN button is offered.
     */
    private String initialGroupId;
    /**
     * Passed to the adapter only when initialGroupId is null; when set, it also hides the move
     * button.
     */
    private String excludedGroupId;
    private AddComputerGroup addComputerGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.select_group, container, false);
        this.setHasOptionsMenu(true);

        groupList = view.findViewById(R.id.rvGroups);
        backButton = view.findViewById(R.id.btnBack);
        backIconButton = view.findViewById(R.id.ibBack);
        backLayout = view.findViewById(R.id.llBack);

        wolButton = view.findViewById(R.id.fabWol);
        moveToButton = view.findViewById(R.id.fabMoveTo);
        selectButton = view.findViewById(R.id.fabSelect);

        groupList.setHasFixedSize(true);
        groupList.setLayoutManager(new LinearLayoutManager(this.context));

        // The adapter gets one id plus a flag: (initialGroupId, true) when an initial group was
        // given, otherwise (excludedGroupId, false), which is null when neither setter was called.
        if(initialGroupId != null)
        {
            groupAdapter = new GroupSelectAdapter( this.context, groupContent, initialGroupId, true );
        }
        else
        {
            groupAdapter = new GroupSelectAdapter( this.context, groupContent, excludedGroupId, false );
        }

        groupList.setAdapter( groupAdapter );
        groupAdapter.setGroupListener(new OnGroupBoundListener()
        {
            @Override
            public void onGroupBound(PCGroup group)
            {
                backButton.setText( group.getName() );
                // The group with id "0" is treated as the root, so the back arrow is hidden there;
                // a group named Office with id "7" shows "Office" and the arrow.
                backIconButton.setVisibility( group.getId().equals("0") ? View.GONE : View.VISIBLE );
            }
        });
        // Selections made inside the adapter go straight to the caller's listener; this fragment
        // itself only calls onCancel.
        groupAdapter.setServerListener( groupSelectionListener );

        // The label, the arrow and the surrounding layout all go up one level, so a tap anywhere
        // on the back bar behaves the same.
        backButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                groupAdapter.goUp();
            }
        });

        backIconButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                groupAdapter.goUp();
            }
        });

        backLayout.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                groupAdapter.goUp();
            }
        });

        wolButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Removes the fragment the parent manager holds under the tag "SelectGroup" before
                // the host acts; commitAllowingStateLoss lets the removal go through even after
                // the host's state has been saved. console is dereferenced here without a check,
                // so this button needs the Console host.
                getParentFragmentManager().beginTransaction().remove( getParentFragmentManager().findFragmentByTag( "SelectGroup" ) ).commitAllowingStateLoss();
                console.getMyPcsFragment().doWol();
            }
        });

        moveToButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getParentFragmentManager().beginTransaction().remove( getParentFragmentManager().findFragmentByTag( "SelectGroup" ) ).commitAllowingStateLoss();
                console.getMyPcsFragment().moveTo();
            }
        });

        selectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getParentFragmentManager().beginTransaction().remove( getParentFragmentManager().findFragmentByTag( "SelectGroup" ) ).commitAllowingStateLoss();
                // Leaves through the cancel callback rather than onGroupSelected, after the same
                // tag-based removal.
                groupSelectionListener.onCancel();
            }
        });

        // Wake-on-LAN is shown only with an initial group, and move only when neither id is set;
        // select is shown only for the AddComputerGroup host and is otherwise left as the layout
        // has it.
        if(initialGroupId != null)
        {
            wolButton.show();
        }
        else
        {
            wolButton.hide();
        }

        if(initialGroupId == null && excludedGroupId == null)
        {
            moveToButton.show();
        }
        else
        {
            moveToButton.hide();
        }

        // Each host branch swaps in a move-back icon and the picker title; if both hosts were set,
        // both toolbars change.
        if(addComputerGroup != null)
        {
            BadgeDrawable addComputerGroupBadgeDrawable = new BadgeDrawable( addComputerGroup,
                                                                             R.drawable.ic_move_back_20 );

            addComputerGroup.toolbar.setNavigationIcon( addComputerGroupBadgeDrawable );
            addComputerGroup.toolbar.setTitle( R.string.select_group );

            selectButton.show();
        }

        if(console != null)
        {
            BadgeDrawable addComputerGroupBadgeDrawable = new BadgeDrawable( console,
                                                                             R.drawable.ic_move_back_20 );

            console.toolbar.setNavigationIcon( addComputerGroupBadgeDrawable );
            console.toolbar.setTitle( R.string.select_group );
        }

        // Starts the bar at the root label; the bound-group callback overwrites it once the
        // adapter binds a group.
        backButton.setText( getString(R.string.root) );
        // Runs after the adapter and the button visibility have already read excludedGroupId, so
        // the reset affects only later reads.
        excludedGroupId = "";
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Clearing every item keeps the host's menu actions out of the toolbar while the picker is
        // shown.
        menu.clear();

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Puts the host's toolbar back as it was before the picker, whichever way the picker closes
     * (select, move, wake-on-LAN or Back).
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if(addComputerGroup != null)
        {
            // The AddComputerGroup host gets its close icon and its add-new title back.
            addComputerGroup.toolbar.setNavigationIcon( new BadgeDrawable( addComputerGroup, R.drawable.ic_close_20 ) );
            addComputerGroup.toolbar.setTitle( R.string.add_new );
        }

        if(console != null)
        {
            // The Console host gets its menu icon and computer-list title back; the title goes
            // through the support action bar here rather than the toolbar used in onCreateView.
            console.toolbar.setNavigationIcon( new BadgeDrawable( console, R.drawable.ic_menu_20 ) );
            console.toolbar.setTag( 0 );
            console.getSupportActionBar().setTitle( R.string.my_computers );
        }
    }

    /**
     * Sets the Console host and also the context the list and adapter are built with.
     */
    public void setConsole(Console console)
    {
        this.console = console;
        this.context = console;
    }

    public void setGroupContent(PCGroupContent groupContent)
    {
        this.groupContent = groupContent;
    }

    public void setGroupSelectionListener(GroupSelectionListener groupSelectionListener)
    {
        this.groupSelectionListener = groupSelectionListener;
    }

    public void setExcludedGroupId(String excludedGroupId)
    {
        this.excludedGroupId = excludedGroupId;
    }

    public void setInitialGroupId(String initialGroupId)
    {
        this.initialGroupId = initialGroupId;
    }

    public void setAddComputerGroup(AddComputerGroup addComputerGroup)
    {
        this.addComputerGroup = addComputerGroup;
        this.context = addComputerGroup;
    }

    /**
     * Implemented by the caller and given to the adapter for group and server picks; the select
     * button uses onCancel.
     */
    public interface GroupSelectionListener
    {
        void onGroupSelected(PCGroup group);
        void onServerSelected(PCGroupContentServer server);
        void onCancel();
    }

    /**
     * Lets the adapter report the group now shown; used here to relabel the back bar.
     */
    public interface OnGroupBoundListener
    {
        void onGroupBound(PCGroup group);
    }
}
