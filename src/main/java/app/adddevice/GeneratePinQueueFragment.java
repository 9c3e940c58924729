/*
 * Loads the department and technician groups from the server into an expandable list and lets the
 * user pick one entry, which is written into the shared SelectionHolder as a SelectionItem.
 * setConsole and setSelectionHolder must be called, and the view created, before
 * loadDepartmentsTechs runs, because its callbacks use console, selectionHolder, departmentsList
 * and loadingLayout. The request goes through MspxHttpClient. A successful reply builds a
 * DepartmentTechAdapter, expands every group and re-checks the row that matches the holder's
 * current selection. Server errors show either a dialog driven by the reply or a red snackbar.
 */
package app.adddevice;

import android.content.DialogInterface;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.utils.xml.DepartmentsTechsResponse;

import sw.viewer.utils.xml.Department;
import sw.viewer.utils.xml.Tech;

import app.http.MspxHttpClient;
import app.server.ServerUrls;
import app.parser.XmlProcessor;
import app.transfer.adapter.DepartmentTechAdapter;
import app.auth.AppUtils;
import logging.Logger;

public class GeneratePinQueueFragment extends Fragment {
    private Console console;
    private ExpandableListView departmentsList;
    private DepartmentTechAdapter adapter;
    private LinearLayout loadingLayout;
    /**
     * Shared with the caller: read once after loading to restore the checked row, and overwritten
     * on each child click in groups 0 to 2.
     */
    private SelectionHolder selectionHolder;

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        // Drops any items other screens left in the menu, so this fragment shows an empty options
        // menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu is not invoked, and the menu would
        // not be cleared.
        setHasOptionsMenu(true);
        android.view.View fragmentView = inflater.inflate(org.britedor.mspa.console.R.layout.generate_pin_queue, container, false);
        departmentsList = fragmentView.findViewById(org.britedor.mspa.console.R.id.elvDepartmentsTechs);
        loadingLayout = fragmentView.findViewById(org.britedor.mspa.console.R.id.loadingLayout);
        return fragmentView;
    }

    /**
     * Posts one request. The loading layout is hidden only after a reply with retcode 1, so on any
     * failure or error code it stays on screen.
     */
    public void loadDepartmentsTechs() {
        RequestParams params = new RequestParams();
        // Missing preferences send empty strings; the parameter is never left out.
        params.put("username", Console.credentialsPrefs.getString("username", ""));
        params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
        params.put("action", "0x000000B0");

        MspxHttpClient client = new MspxHttpClient(console);
        // console.region is read here, so setConsole must have run before this call.
        client.post(ServerUrls.getApiUrl(console.region), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Logger.i("[GeneratePinQueue] getDepartmentsTechs - onFailure");
                Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), org.britedor.mspa.console.R.string.error_getting_session_queues, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, org.britedor.mspa.console.R.color.Red));
                snackbar.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                final DepartmentsTechsResponse departmentsTechs = XmlProcessor.parseDepartmentsTechs(response);
                // Retcode 1 is the only path that fills the list.
                if (departmentsTechs.retcode == 1) {
                    // global and isPrivate arrive as text. Only the exact string "true" becomes
                    // true, so "True" or "1" gives false.
                    adapter = new DepartmentTechAdapter(console, departmentsTechs.getDepartments(), departmentsTechs.getTechs(), departmentsTechs.global.equals("true"), departmentsTechs.isPrivate.equals("true"), departmentsTechs.techName);
                    departmentsList.setAdapter(adapter);
                    // The holder must already contain a SelectionItem; its id is compared with
                    // each child's selection id to restore the check.
                    SelectionItem holderItem = (SelectionItem) selectionHolder.getSelection();
                    // Each group is expanded before its children are searched, so those children
                    // are in the flat list whose positions setItemChecked uses.
                    for (int i = 0; i < adapter.getGroupCount(); ++i) {
                        departmentsList.expandGroup(i);
                        for (int j = 0; j < adapter.getChildrenCount(i); ++j) {
                            if (holderItem.id.equals(adapter.getChildSelectionId(i, j))) {
                                departmentsList.setItemChecked(departmentsList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, j)), true);
                                // The break ends only the inner loop, so the search goes on in the
                                // later groups.
                                break;
                            }
                        }
                    }
                    // The group index sets the selection type. In group 0, the adapter's row type
                    // (0 all, 1 just me) gives the id and the type. Group 1 indexes
                    // departmentsTechs.departments (type 2) and group 2 indexes departmentsTechs.techs (type 3),
                    // so the adapter's child order must match those lists. A click in any other
                    // group clears the check and leaves the holder unchanged.
                    departmentsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView expandableListView, android.view.View view, int i, int i2, long l) {
                            // Clearing first leaves only the clicked row checked. A click outside
                            // groups 0 to 2 leaves nothing checked.
                            departmentsList.clearChoices();
                            if (i == 0) {
                                if (adapter.getChildType(i2) == 0) {
                                    // Example: a row of type 0 stores id "0", the all-departments
                                    // label and type 0. Any other row type in group 0 stores id
                                    // "1", the just-me label and type 1.
                                    selectionHolder.setSelection(new SelectionItem(String.valueOf(0), GeneratePinQueueFragment.this.getString(org.britedor.mspa.console.R.string.all_departments_and_technicians), 0));
                                } else {
                                    selectionHolder.setSelection(new SelectionItem(String.valueOf(1), GeneratePinQueueFragment.this.getString(org.britedor.mspa.console.R.string.just_me), 1));
                                }
                                int flat = departmentsList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, i2));
                                departmentsList.setItemChecked(flat, true);
                            } else if (i == 1) {
                                Department department = departmentsTechs.departments.get(i2);
                                selectionHolder.setSelection(new SelectionItem(department.id, department.name, 2));
                                int flat = departmentsList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, i2));
                                departmentsList.setItemChecked(flat, true);
                            } else if (i == 2) {
                                Tech tech = departmentsTechs.techs.get(i2);
                                selectionHolder.setSelection(new SelectionItem(tech.id, tech.name, 3));
                                int flat = departmentsList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(i, i2));
                                departmentsList.setItemChecked(flat, true);
                            }
                            // Returning true marks the click as handled in every group, including
                            // ones that change nothing.
                            return true;
                        }
                    });
                    // This is the only place the loading layout is hidden.
                    loadingLayout.setVisibility(LinearLayout.GONE);
                } else {
                    // This one retcode carries a customError from the server, whose message and
                    // URLs build the dialog. Every other code that is not 1 gets the generic red
                    // snackbar.
                    if (departmentsTechs.retcode == -1879048195) {
                        // display message
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(console);
                        builder.setTitle(
                                console.getResources().getString(org.britedor.mspa.console.R.string.error_)
                        );
                        builder.setMessage(
                                departmentsTechs.customError.errorMsg
                        );
                        // errorType "2" gives a Yes/No pair of buttons, and any other type a
                        // single OK. Each button opens its own URL, trimmed, when that URL is
                        // present, and then dismisses the dialog.
                        if (departmentsTechs.customError.errorType.equals("2")) {
                            builder.setPositiveButton(console.getResources().getString(org.britedor.mspa.console.R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // A URL is optional per button; when it is null the button
                                    // only closes the dialog.
                                    if (departmentsTechs.customError.errorYesUrl != null) {
                                        AppUtils.openUrl(departmentsTechs.customError.errorYesUrl.trim(), console);
                                    }
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.setNegativeButton(console.getResources().getString(org.britedor.mspa.console.R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (departmentsTechs.customError.errorNoUrl != null) {
                                        AppUtils.openUrl(departmentsTechs.customError.errorNoUrl.trim(), console);
                                    }
                                    dialogInterface.dismiss();
                                }
                            });
                        } else {
                            builder.setNeutralButton(console.getResources().getString(org.britedor.mspa.console.R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (departmentsTechs.customError.errorOkUrl != null) {
                                        AppUtils.openUrl(departmentsTechs.customError.errorOkUrl.trim(), console);
                                    }
                                    dialogInterface.dismiss();
                                }
                            });
                        }
                        builder.show();
                        // end -- display message
                    } else {
                        Logger.i("[GeneratePinQueue] getDepartmentsTechs - onSuccess - Error");
                        Snackbar snackbar = Snackbar.make(console.findViewById(android.R.id.content), org.britedor.mspa.console.R.string.error_getting_session_queues, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, org.britedor.mspa.console.R.color.Red));
                        snackbar.show();
                    }
                }
            }

            @Override
            public void setCharset(String charset) {
                // The charset passed in is ignored, so the reply is always decoded as ISO-8859-15
                // before XmlProcessor parses it.
                super.setCharset("ISO-8859-15");
            }
        });
    }

    /**
     * console is the activity used as the HTTP client's context, as the snackbar anchor, as the
     * dialog context and for resources.
     */
    public void setConsole(Console console) {
        this.console = console;
    }

    public void setSelectionHolder(SelectionHolder selectionHolder) {
        this.selectionHolder = selectionHolder;
    }

    /**
     * Immutable selection record. The type is 0, 1, 2 or 3, as set by the click handler above.
     */
    public static class SelectionItem {
        /**
         * Kept as text even for the fixed rows ("0" and "1"), so it can be compared by equals with
         * the adapter's child selection ids.
         */
        private final String id;
        private final String name;
        private final int type;

        public SelectionItem(String id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
