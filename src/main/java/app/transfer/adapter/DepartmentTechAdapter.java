package app.transfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.britedor.mspa.console.R;

import sw.viewer.utils.xml.Department;
import sw.viewer.utils.xml.Tech;

/**
 * The queues a session can go to, in three fixed groups: 0 the general queues (every department
 * and technician when global, the tech alone when private), 1 the departments, 2 the technicians.
 * The children of groups 1 and 2 keep the order of the lists given.
 */
public class DepartmentTechAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<Department> departments;
    private final ArrayList<Tech> techs;
    private final String techName;
    /** The rows of group 0 by type: 0 every department and technician, 1 just me. */
    private final ArrayList<Integer> generalTypes = new ArrayList<>();

    public DepartmentTechAdapter(Context context, ArrayList<Department> departments, ArrayList<Tech> techs,
                                 boolean global, boolean isPrivate, String techName) {
        this.context = context;
        this.departments = departments;
        this.techs = techs;
        this.techName = techName;
        if (global) {
            generalTypes.add(0);
        }
        if (isPrivate) {
            generalTypes.add(1);
        }
    }

    /**
     * The type of row childPosition of group 0: 0 every department and technician, 1 just me.
     */
    public int getChildType(int childPosition) {
        return generalTypes.get(childPosition);
    }

    /**
     * The id a pick is kept under: "0" or "1" in group 0 (its type), else the department's or
     * the tech's id.
     */
    public String getChildSelectionId(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return String.valueOf(getChildType(childPosition));
            case 1:
                return departments.get(childPosition).id;
            default:
                return techs.get(childPosition).id;
        }
    }

    @Override
    public int getGroupCount() {
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        switch (groupPosition) {
            case 0:
                return generalTypes.size();
            case 1:
                return departments.size();
            default:
                return techs.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        switch (groupPosition) {
            case 0:
                return context.getString(R.string.general_queues);
            case 1:
                return context.getString(R.string.departments);
            default:
                return context.getString(R.string.technicians);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                if (getChildType(childPosition) == 0) {
                    return context.getString(R.string.all_departments_and_technicians);
                }
                return techName.isEmpty() ? context.getString(R.string.just_me)
                        : context.getString(R.string.just_me) + " (" + techName + ")";
            case 1:
                return departments.get(childPosition).name;
            default:
                return techs.get(childPosition).name;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A checkable row, so the list's single choice shows the pick.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
