/*
 * Builds the screen for creating a computer group under a chosen parent group and sends the
 * request to the server. onCreateView wires the views: tapping the parent row or its image button
 * opens SelectGroupFragment, and the add button runs createGroup. The parent group id is carried
 * as the tag of groupTextView, starting at "0" alongside the root label, and the selector's cancel
 * callback rewrites both the label and the tag. createGroup validates the name, posts the request
 * with stored credentials, and reports the outcome through snackbars or an alert dialog.
 * setActivity must be called before the view is created, because onCreateView itself reads the
 * activity field.
 */
package app.adddevice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.http.MspxHttpClient;
import app.parser.XmlProcessor;
import app.server.ServerUrls;
import app.auth.AppUtils;
import logging.Logger;

import org.britedor.mspa.console.AddComputerGroup;
import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.PCGroup;
import org.britedor.mspa.console.utils.xml.PCGroupContentServer;

import sw.viewer.utils.xml.RetcodeResponse;

/** Add group fragment. */
public class AddGroupFragment extends Fragment {

    /**
     * Host activity set through setActivity; it supplies system services, strings, the HTTP client
     * context, the snackbar root view and the group content handed to the selector.
     */
    private AddComputerGroup activity;
    private RelativeLayout selectGroupLayout;
    private TextView groupTextView;
    private ImageButton groupButton;
    private EditText groupNameEdit;
    private FloatingActionButton addButton;
    /**
     * Modal, non-cancelable spinner shown while the create request runs and dismissed in both
     * onSuccess and onFailure.
     */
    private ProgressDialog progressDialog;

    /** On create view. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_group, container, false);
        setHasOptionsMenu(true);

        selectGroupLayout = rootView.findViewById(R.id.rlSelectGroup);
        groupTextView = rootView.findViewById(R.id.tvGroup);
        groupButton = rootView.findViewById(R.id.ibGroup);
        groupNameEdit = rootView.findViewById(R.id.etGroupName);
        addButton = rootView.findViewById(R.id.fabAdd);

        // The row and the image button both open the same selector; any exception while opening it
        // is only logged, leaving the screen unchanged.
        selectGroupLayout.setOnClickListener(new ImageButton.OnClickListener() {
            /** {@inheritDoc} */
            @Override
            public void onClick(View v) {
                try {
                    showGroupSelector();
                } catch (Exception e) {
                    Logger.info("[AddGroup] - rrSelectGroup click - Error:" + e.getMessage());
                }
            }
        });

        groupButton.setOnClickListener(new ImageButton.OnClickListener() {
            /** {@inheritDoc} */
            @Override
            public void onClick(View v) {
                try {
                    showGroupSelector();
                } catch (Exception e) {
                    Logger.info("[AddGroup] - ibGroup click - Error:" + e.getMessage());
                }
            }
        });

        // On the keyboard's Done action, hides the keyboard and drops focus, and returns true to
        // consume the action; any other action returns false and keeps its default handling.
        groupNameEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            /** {@inheritDoc} */
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(groupNameEdit.getWindowToken(), 0);
                    groupNameEdit.clearFocus();
                    handled = true;
                }
                return handled;
            }
        });

        addButton.setOnClickListener(new FloatingActionButton.OnClickListener() {
            /** {@inheritDoc} */
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });

        // The tag, not the visible text, holds the parent id that createGroup sends; "0" goes with
        // the root label as the default parent.
        groupTextView.setText(getString(R.string.root));
        groupTextView.setTag("0");

        // Appends the required marker to whatever hint the layout defines, so a hint "Name"
        // becomes "Name " followed by the marker string.
        groupNameEdit.setHint(groupNameEdit.getHint().toString() + " " + activity.getString(R.string._required_));

        // Created once per view creation and reused for every request made from this view.
        progressDialog = new ProgressDialog(getActivity(), R.style.LoginProgressDialog);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);

        return rootView;
    }

    /** Set activity. */
    public void setActivity(AddComputerGroup activity) {
        this.activity = activity;
    }

    /** Create group. */
    private void createGroup() {
        // Validation runs in order: an empty name is checked first, then invalid characters, and
        // either failure only sets an error on the field without sending anything. The progress
        // dialog is shown and the POST sent only when both checks pass.
        Logger.info("[MyPcs] createGroup");
        if (groupNameEdit.getText().toString().isEmpty()) {
            groupNameEdit.setError(getString(R.string.name_cannot_be_empty_));
        } else if (!AppUtils.hasValidCharacters(groupNameEdit.getText().toString())) {
            groupNameEdit.setError(getString(R.string.field_has_invalid_characters));
        } else {
            progressDialog.show();
            String groupName = groupNameEdit.getText().toString();
            Logger.info("[MyPcs] createGroup - Name: " + groupName);
            // The request carries the stored username and login key (empty strings when absent),
            // the app version, a fixed console type and action code, the parent id from the tag
            // (or "0" when the tag is null) and the new group name.
            RequestParams params = new RequestParams();
            params.put("username", Console.credentialsPrefs.getString("username", ""));
            params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
            params.put("version", AppUtils.getAppVersion(activity));
            params.put("console_type", "android");
            params.put("parent_groupid", (groupTextView.getTag() != null ? (String) groupTextView.getTag() : "0"));
            params.put("group_name", groupName);
            params.put("action", "0x00000105");
            MspxHttpClient client = new MspxHttpClient(activity);
            // The region saved at login picks the server URL; an empty region is passed to
            // ServerUrls as is.
            SharedPreferences loginPrefs = activity.getSharedPreferences("loginData", Context.MODE_PRIVATE);
            String region = loginPrefs.getString("region", "");
            client.post(ServerUrls.getServerUrl(region), params, new TextHttpResponseHandler() {
                /** {@inheritDoc} */
                @Override
                public void setCharset(String charset) {
                    // Ignores the charset the library passes in and always decodes the response
                    // body as ISO-8859-15.
                    super.setCharset("ISO-8859-15");
                }

                /** {@inheritDoc} */
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Logger.info("[MyPcs] createGroup - onSuccess");
                    progressDialog.dismiss();
                    // The body is parsed into a return-code response and branched on retcode: 1
                    // means the group was created, the one specific negative code carries a
                    // server-supplied message, and every other value is treated as a failure.
                    final RetcodeResponse response = XmlProcessor.parseRetcode(responseString);
                    if (response.retcode == 1L) {
                        Logger.info("[MyPcs] createGroup - onSuccess - RESPONSE_SUCCESS");
                        String message = String.format(getString(R.string.add_group_success), groupName);
                        // The success snackbar stays up until the user taps OK, which leaves the
                        // screen through onBackPressed.
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message,
                                Snackbar.LENGTH_INDEFINITE);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.Green));
                        snackbar.setAction(R.string.ok, new View.OnClickListener() {
                            /** {@inheritDoc} */
                            @Override
                            public void onClick(View v) {
                                activity.onBackPressed();
                            }
                        });
                        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.White));
                        snackbar.show();
                    } else if (response.retcode == -1879048195L) {
                        Logger.info("[MyPcs] createGroup - onSuccess - RESPONSE_CUSTOM_ERROR_MSG");
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(activity.getResources().getString(R.string.error_));
                        builder.setMessage(response.customError.errorMsg);
                        // Error type "2" shows a Yes/No pair, each button opening its own optional
                        // URL; any other type shows a single OK button with its own optional URL.
                        // Each URL is trimmed before opening and skipped when null, and every
                        // button dismisses the dialog.
                        if (response.customError.errorType.equals("2")) {
                            builder.setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                /** {@inheritDoc} */
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (response.customError.errorYesUrl != null) {
                                        AppUtils.openUrl(response.customError.errorYesUrl.trim(), getActivity());
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                /** {@inheritDoc} */
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (response.customError.errorNoUrl != null) {
                                        AppUtils.openUrl(response.customError.errorNoUrl.trim(), getActivity());
                                    }
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            builder.setNeutralButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                /** {@inheritDoc} */
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (response.customError.errorOkUrl != null) {
                                        AppUtils.openUrl(response.customError.errorOkUrl.trim(), getActivity());
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                        builder.show();
                    } else {
                        Logger.info("[MyPcs] createGroup - onSuccess - Invalid response");
                        // Any unrecognised retcode shows the same red failure snackbar as a
                        // transport error.
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                                R.string.an_error_ocurred_while_create_new_group, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.Red));
                        snackbar.show();
                    }
                }

                /** {@inheritDoc} */
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Logger.info("[MyPcs] createGroup - onFailure");
                    // A network or HTTP error also dismisses the spinner first, so the screen is
                    // usable again under the failure snackbar.
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                            R.string.an_error_ocurred_while_create_new_group, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.Red));
                    snackbar.show();
                }
            });
        }
    }

    /** Show group selector. */
    private void showGroupSelector() {
        // Opens SelectGroupFragment over flContainer with the activity's cached group content,
        // passing the current parent id as the excluded group.
        SelectGroupFragment groupFragment = new SelectGroupFragment();
        groupFragment.setAddComputerGroup(activity);
        groupFragment.setGroupContent(activity.groupContent);
        groupFragment.setExcludedGroupId((String) groupTextView.getTag());
        groupFragment.setGroupSelectionListener(new SelectGroupFragment.GroupSelectionListener() {
            // Remembers the last group tapped; the label and tag change only in onCancel, so the
            // last selection wins, while closing with nothing selected clears the text and resets
            // the tag to "0". Server selections are ignored.
            PCGroup selectedGroup;
            /** {@inheritDoc} */
            @Override
            public void onGroupSelected(PCGroup group) {
                selectedGroup = group;
            }
            /** {@inheritDoc} */
            @Override
            public void onServerSelected(PCGroupContentServer server) { }
            /** {@inheritDoc} */
            @Override
            public void onCancel() {
                if (selectedGroup != null) {
                    groupTextView.setText(selectedGroup.getName());
                    groupTextView.setTag(selectedGroup.getId());
                } else {
                    groupTextView.setText("");
                    groupTextView.setTag("0");
                }
            }
        });
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, at the cost that the added fragment may not be restored.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.flContainer, groupFragment, "SelectGroup")
                .commitAllowingStateLoss();
    }
}
