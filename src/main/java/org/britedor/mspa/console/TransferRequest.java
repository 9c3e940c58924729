/*
 * Lets the user choose where to send a request (everything, one department or one tech) and posts
 * that choice to the server. onCreate wires the views and a blocking progress dialog, and onResume
 * calls loadDepartmentsTechs, which fetches the choices, fills the expandable list and records
 * each tapped child in selectedType, selectedDepartment or selectedTech. The floating button runs
 * submitTransfer, which reads those fields and hands them to sendTransferRequest. A retcode of 1
 * closes the screen with result 2, while the back arrow closes it with result 0. Both server calls
 * take the user name, login key and region from shared preferences.
 */
package org.britedor.mspa.console;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.server.ServerUrls;

import app.http.MspxHttpClient;

import org.britedor.mspa.console.utils.xml.DepartmentsTechsResponse;

import app.parser.XmlProcessor;

import sw.viewer.utils.xml.Department;
import sw.viewer.utils.xml.RetcodeResponse;
import sw.viewer.utils.xml.Tech;

import app.transfer.adapter.DepartmentTechAdapter;
import app.transfer.adapter.BadgeDrawable;

import app.auth.AppUtils;
import logging.Logger;

public class TransferRequest extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText commentInput;
    private ExpandableListView departmentList;
    private FloatingActionButton transferButton;
    private LinearLayout loadingLayout;
    private ProgressDialog progressDialog;
    /**
     * Holds this activity so the anonymous click listeners and HTTP handlers can pass it as a
     * Context or finish it.
     */
    private TransferRequest hostActivity;
    private DepartmentTechAdapter adapter;
    /**
     * Read by the switch in submitTransfer as 0, 1 or 2, and written only by the child click
     * listener set up after a successful load.
     */
    private int selectedType;
    /**
     * Read only when selectedType is 1; it is the department whose id is sent as iddepartment.
     */
    private Department selectedDepartment;
    /**
     * Read only when selectedType is 2; it is the tech whose id is sent as idtechto.
     */
    private Tech selectedTech;
    /**
     * Taken from the "requestID" intent extra; if the caller left it out this is null and
     * sendTransferRequest shows an error instead of posting.
     */
    private String requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_request);
        hostActivity = this;
        requestId = getIntent().getStringExtra("requestID");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called with the toolbar, so getSupportActionBar
        // returns it here.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(R.string.transfer);

        // The navigation icon and listener replace the default up behaviour for this toolbar.
        BadgeDrawable transferDrawable = new BadgeDrawable(this, R.drawable.ic_move_back_20);
        toolbar.setNavigationIcon(transferDrawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 0 lets the caller tell a back-out apart from a completed transfer, which
                // sets result 2.
                setResult(0);
                ActivityCompat.finishAfterTransition(hostActivity);
            }
        });

        commentInput = findViewById(R.id.etComment);
        departmentList = findViewById(R.id.elvDepartmentsTechs);
        // Passing null hides the expand arrows; every group is expanded after loading anyway.
        departmentList.setGroupIndicator(null);
        loadingLayout = findViewById(R.id.loadingLayout);

        transferButton = findViewById(R.id.fabTransfer);
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitTransfer();
            }
        });

        // The dialog cannot be cancelled by the user, so each path after progressDialog.show() in
        // submitTransfer has to dismiss it itself.
        progressDialog = new ProgressDialog(this, R.style.LoginProgressDialog);
        progressDialog.setMessage(getString(R.string.generate));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
    }

    private void submitTransfer() {
        // The checked count only rises through setItemChecked in the child click listener, so zero
        // means the user has not chosen a destination yet.
        if (departmentList.getCheckedItemCount() > 0) {
            progressDialog.show();
            // Example: tapping the second child of the departments group sets selectedType to 1
            // and selectedDepartment to departments.get(1), so this switch posts that department's
            // id.
            switch (selectedType) {
                case 0: // ALL
                    Logger.i("[TransferRequest] btnTransfer - onAllDepartmentTechSelected");
                    // The last argument is empty because sendTransferRequest ignores deptTechID
                    // when all is true.
                    sendTransferRequest(true, false, commentInput.getText().toString(), "");
                    break;
                case 1: // DEPARTMENT
                    Logger.i("[TransferRequest] btnTransfer - onDepartmentSelected - Department: " + selectedDepartment.name);
                    sendTransferRequest(false, true, commentInput.getText().toString(), selectedDepartment.id);
                    break;
                case 2: // TECH
                    Logger.i("[TransferRequest] btnTransfer - onTechSelected - Tech: " + selectedTech.name);
                    sendTransferRequest(false, false, commentInput.getText().toString(), selectedTech.id);
                    break;
            }
        } else {
            // A red snackbar on the content view asks for a queue; no request is sent and the
            // progress dialog is not shown on this path.
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.please_select_a_queue, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.Red));
            snackbar.show();
        }
    }

    /**
     * Builds one of three destination shapes: when all is true both iddepartment and idtechto are
     * "0"; otherwise isDept sends only iddepartment, else only idtechto, each set to deptTechID.
     * all wins over isDept if both are true.
     */
    private void sendTransferRequest(boolean all, boolean isDept, String comments, String deptTechID) {
        if (requestId != null) {
            SharedPreferences credentialsPref = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
            SharedPreferences loginDataPref = getSharedPreferences("loginData", Context.MODE_PRIVATE);
            RequestParams params = new RequestParams();
            // Missing preferences fall back to empty strings, and the request is still posted with
            // them.
            params.put("username", credentialsPref.getString("username", ""));
            params.put("loginkey", loginDataPref.getString("loginkey", ""));
            params.put("version", AppUtils.getAppVersion(hostActivity));
            // Unlike loadDepartmentsTechs, this call also sends the app version and a console
            // type.
            params.put("console_type", "android");
            params.put("action", "0x000000A1");
            params.put("idrequest", requestId);
            if (all) {
                params.put("iddepartment", "0");
                params.put("idtechto", "0");
            } else if (isDept) {
                params.put("iddepartment", deptTechID);
            } else {
                params.put("idtechto", deptTechID);
            }
            // The tcomment parameter is left out entirely when the comment box is empty.
            if (comments.length() > 0) {
                params.put("tcomment", comments);
            }
            MspxHttpClient client = new MspxHttpClient(hostActivity);
            // The server URL is chosen by ServerUrls from the stored region, with an empty region
            // string if none is saved.
            client.post(ServerUrls.getServerUrl(getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("region", "")), params, new TextHttpResponseHandler() {
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                    Logger.i("[TransferRequest] transfer - onFailure");
                    // Dismissing here unblocks the screen so the user can pick again and retry.
                    progressDialog.dismiss();
                    Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.an_error_occurred_while_transferring_your_request, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.Red));
                    snackbar.show();
                }

                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    Logger.i("[TransferRequest] transfer - onSuccess");
                    // The body is parsed before the dialog is dismissed; all retcode branches
                    // below run after dismissal.
                    final RetcodeResponse response = XmlProcessor.parseRetcode(responseString);
                    progressDialog.dismiss();
                    // Retcode 1 means the transfer went through: result 2 is set for the caller
                    // and the activity closes with its transition.
                    if (response.retcode == 1) {
                        setResult(2);
                        ActivityCompat.finishAfterTransition(hostActivity);
                    } else if (response.retcode == -1879048195) {
                        Logger.i("[TransferRequest] transfer - onSuccess - RESPONSE_CUSTOM_ERROR_MSG");
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                        builder.setTitle(getResources().getString(R.string.error_));
                        builder.setMessage(response.customError.errorMsg);
                        if (response.customError.errorType.equals("2")) {
                            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The URL is trimmed before opening; a null URL just closes
                                    // the dialog.
                                    if (response.customError.errorYesUrl != null) {
                                        AppUtils.openUrl(response.customError.errorYesUrl.trim(), hostActivity);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (response.customError.errorNoUrl != null) {
                                        AppUtils.openUrl(response.customError.errorNoUrl.trim(), hostActivity);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (response.customError.errorOkUrl != null) {
                                        AppUtils.openUrl(response.customError.errorOkUrl.trim(), hostActivity);
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                        builder.show();
                    } else {
                        Logger.i("[TransferRequest] transfer - onSuccess - Invalid response");
                        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.an_error_occurred_while_transferring_your_request, Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.Red));
                        snackbar.show();
                    }
                }

                // The passed charset is ignored, so response text is always decoded as
                // ISO-8859-15.
                public void setCharset(String charset) {
                    super.setCharset("ISO-8859-15");
                }
            });
        } else {
            // Reached when no request id came in the intent; the progress dialog shown by
            // submitTransfer is dismissed here.
            Logger.i("[TransferRequest] transfer - Request is null");
            progressDialog.dismiss();
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.an_error_occurred_while_transferring_your_request, Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.Red));
            snackbar.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list and adapter are rebuilt from the server each time the
        // activity comes back to the foreground.
        loadDepartmentsTechs();
    }

    /**
     * Posts only user name, login key and action, then replaces the list adapter with the server's
     * departments and techs.
     */
    public void loadDepartmentsTechs() {
        SharedPreferences credentialsPref = getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
        SharedPreferences loginDataPref = getSharedPreferences("loginData", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("username", credentialsPref.getString("username", ""));
        params.put("loginkey", loginDataPref.getString("loginkey", ""));
        params.put("action", "0x000000A0");
        MspxHttpClient client = new MspxHttpClient(hostActivity);
        client.post(ServerUrls.getServerUrl(getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("region", "")), params, new TextHttpResponseHandler() {
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                // The snackbar reuses the transfer error text, and the loading layout is not
                // hidden on this path.
                Logger.i("[RequestDetailsDepsTechsDialog] getDepartmentsTechs - onFailure");
                Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.an_error_occurred_while_transferring_your_request, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.Red));
                snackbar.show();
            }

            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                final DepartmentsTechsResponse response = XmlProcessor.parseDepartmentsTechs(responseString);
                if (response.retcode == 1) {
                    // The global flag becomes true only when the response field is exactly the
                    // string "true"; the other arguments are fixed values.
                    adapter = new DepartmentTechAdapter(hostActivity, response.getDepartments(), response.getTechs(), response.global.equals("true"), false, "");
                    departmentList.setAdapter(adapter);
                    // Each group is expanded so every child is visible without tapping a header,
                    // since the group indicator is hidden.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        departmentList.expandGroup(i);
                    }
                    departmentList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView eListView, View view, int gPosition, int cPosition, long rowID) {
                            // The group index picks the kind of destination: 0 for all, 1 for
                            // departments, 2 for techs. The child index is used directly against
                            // response.departments and response.techs, so the adapter must list
                            // children in the same order as those lists.
                            switch (gPosition) {
                                case 0: // All
                                    // For the first group the type comes from the adapter's
                                    // getChildType rather than a fixed value, and no department or
                                    // tech is stored.
                                    selectedType = adapter.getChildType(cPosition);
                                    // setItemChecked needs a flat list index, so the group and
                                    // child pair is packed and then flattened. Example: if group 0
                                    // has one child, the flat rows are group 0 at 0, its child at
                                    // 1, group 1 at 2 and its first child at 3.
                                    int flatPosALL = departmentList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(gPosition, cPosition));
                                    departmentList.setItemChecked(flatPosALL, true);
                                    break;
                                case 1: // Departments
                                    selectedType = 1;
                                    selectedDepartment = response.departments.get(cPosition);
                                    int flatPosDept = departmentList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(gPosition, cPosition));
                                    departmentList.setItemChecked(flatPosDept, true);
                                    break;
                                case 2: // Techs
                                    selectedType = 2;
                                    selectedTech = response.techs.get(cPosition);
                                    int flatPosTech = departmentList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(gPosition, cPosition));
                                    departmentList.setItemChecked(flatPosTech, true);
                                    break;
                            }
                            // Returning true marks the click as handled.
                            return true;
                        }
                    });
                    // The loading overlay is hidden only after the list has been filled.
                    loadingLayout.setVisibility(View.GONE);
                } else if (response.retcode == -1879048195) {
                    // Shows the same server-supplied message dialog as in sendTransferRequest,
                    // with the same button rules.
                    AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                    builder.setTitle(getResources().getString(R.string.error_));
                    builder.setMessage(response.customError.errorMsg);
                    if (response.customError.errorType.equals("2")) {
                        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), hostActivity);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl != null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), hostActivity);
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), hostActivity);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    builder.show();
                } else {
                    // Any other retcode shows the generic red error snackbar and leaves the list
                    // empty.
                    Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), R.string.an_error_occurred_while_transferring_your_request, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.Red));
                    snackbar.show();
                }
            }

            // As in sendTransferRequest, the response is always decoded as ISO-8859-15.
            public void setCharset(String charset) {
                super.setCharset("ISO-8859-15");
            }
        });
    }
}
