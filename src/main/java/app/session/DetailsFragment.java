/*
 * Shows an editable form of session details taken from viewer.serverResponse, checks it, and posts
 * it to the server's save_session_info.php. A switch reveals an optional report email field. saved
 * and savedReportEmail are fields, not views, so they persist when the view is recreated and
 * populateFields puts them back. The save, the server response and setReportEmail set saved, and
 * resetReportEmail clears the email only while saved is false. setViewer must run before
 * onCreateView and before any other method that reads viewer.
 */
package app.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.auth.AppUtils;
import logging.Logger;
import config.ServerConfig;
import app.ids.ColorRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;

import app.http.MspxHttpClient;
import app.util.XmlProcessor;

import sw.viewer.Viewer;

public class DetailsFragment extends Fragment {

    private TextView sessionIdView;
    private EditText customerNameField;
    private EditText customerEmailField;
    private EditText customerNumberField;
    private EditText computerNameField;
    private EditText computerDomainField;
    private EditText problemField;
    private EditText notesField;
    private EditText reportEmailField;
    private FloatingActionButton saveButton;
    private Switch reportEmailSwitch;
    private Viewer viewer;
    /**
     * True after a successful save, after setReportEmail, or when a stored report email is
     * restored. saveDetails sets it to false at the start of a request.
     */
    private boolean saved;
    private ScrollView scrollView;
    private LinearLayout formLayout;
    private LinearLayout reportEmailLayout;
    private CharSequence pendingText;
    private CharSequence hintText;
    /**
     * The report email to restore in populateFields. It is set by a successful save or by
     * setReportEmail.
     */
    private String savedReportEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        View layout = inflater.inflate(LayoutRes.fragment_details, parent, false);

        sessionIdView = layout.findViewById(ResourceIds.details_session_info);
        customerNameField = layout.findViewById(ResourceIds.customer_name);
        customerEmailField = layout.findViewById(ResourceIds.customer_email);
        customerNumberField = layout.findViewById(ResourceIds.customer_number);
        computerNameField = layout.findViewById(ResourceIds.computer_name);
        computerDomainField = layout.findViewById(ResourceIds.computer_domain);
        problemField = layout.findViewById(ResourceIds.problem_description);
        notesField = layout.findViewById(ResourceIds.notes);
        reportEmailField = layout.findViewById(ResourceIds.report_email);
        saveButton = layout.findViewById(ResourceIds.details_save_button);
        reportEmailSwitch = layout.findViewById(ResourceIds.report_email_switch);
        scrollView = layout.findViewById(ResourceIds.details_scroll);
        scrollView.setSmoothScrollingEnabled(true);
        formLayout = layout.findViewById(ResourceIds.details_form);
        reportEmailLayout = layout.findViewById(ResourceIds.report_email_layout);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validateFields()) {
                    saveDetails();
                }
            }
        });

        reportEmailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    reportEmailLayout.setVisibility(View.VISIBLE);
                    // Posting the scroll delays it until the section that was just shown has been
                    // laid out, so getBottom reflects the taller content.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getBottom());
                        }
                    });
                } else {
                    reportEmailLayout.setVisibility(View.GONE);
                }
            }
        });

        // Needs viewer and viewer.serverResponse already set, because every field is filled from
        // them.
        populateFields();

        return layout;
    }

    /**
     * Checks every field rather than stopping at the first failure, so all errors are shown at
     * once. Blank optional fields pass and have their error cleared.
     */
    private boolean validateFields() {

        boolean validated = true;

        if (!customerNameField.getText().toString().trim().isEmpty()) {
            if (!AppUtils.isValidInput(customerNameField.getText().toString())) {
                customerNameField.setError(getString(StringRes.error_invalid_input));
                validated = false;
            } else {
                customerNameField.setError(null);
            }
        } else {
            customerNameField.setError(null);
        }

        if (!customerEmailField.getText().toString().trim().isEmpty()) {
            if (!AppUtils.isValidInput(customerEmailField.getText().toString())) {
                customerEmailField.setError(getString(StringRes.error_invalid_input));
                validated = false;
            } else {
                customerEmailField.setError(null);
            }
        } else {
            customerEmailField.setError(null);
        }

        // The email field is checked twice. The error message left on it comes from this later
        // check, while validated stays false if either check failed.
        if (!customerEmailField.getText().toString().trim().isEmpty()) {
            if (!AppUtils.isValidEmail(customerEmailField.getText().toString())) {
                customerEmailField.setError(getString(StringRes.error_invalid_email));
                validated = false;
            } else {
                customerEmailField.setError(null);
            }
        } else {
            customerEmailField.setError(null);
        }

        if (!customerNumberField.getText().toString().trim().isEmpty()) {
            if (!AppUtils.isValidInput(customerNumberField.getText().toString())) {
                customerNumberField.setError(getString(StringRes.error_invalid_input));
                validated = false;
            } else {
                customerNumberField.setError(null);
            }
        } else {
            customerNumberField.setError(null);
        }

        if (!computerNameField.getText().toString().trim().isEmpty()) {
            if (!AppUtils.isValidInput(computerNameField.getText().toString())) {
                computerNameField.setError(getString(StringRes.error_invalid_input));
                validated = false;
            } else {
                computerNameField.setError(null);
            }
        } else {
            computerNameField.setError(null);
        }

        if (!computerDomainField.getText().toString().trim().isEmpty()) {
            if (!AppUtils.isValidInput(computerDomainField.getText().toString())) {
                computerDomainField.setError(getString(StringRes.error_invalid_input));
                validated = false;
            } else {
                computerDomainField.setError(null);
            }
        } else {
            computerDomainField.setError(null);
        }

        if (!problemField.getText().toString().trim().isEmpty()) {
            if (!AppUtils.isValidInput(problemField.getText().toString())) {
                problemField.setError(getString(StringRes.error_invalid_input));
                validated = false;
            } else {
                problemField.setError(null);
            }
        } else {
            problemField.setError(null);
        }

        if (!notesField.getText().toString().trim().isEmpty()) {
            if (!AppUtils.isValidInput(notesField.getText().toString())) {
                notesField.setError(getString(StringRes.error_invalid_input));
                validated = false;
            } else {
                notesField.setError(null);
            }
        } else {
            notesField.setError(null);
        }

        // Unlike the other fields, the report email is not skipped when blank. It is checked only
        // while the switch is on.
        if (reportEmailSwitch.isChecked()) {
            if (!AppUtils.isValidEmail(reportEmailField.getText().toString())) {
                reportEmailField.setError(getString(StringRes.error_invalid_email));
                validated = false;
            } else {
                reportEmailField.setError(null);
            }
        }

        return validated;
    }

    private void saveDetails() {

        Logger.i("[ChatDetails] saveDetails");

        // Disabling the button blocks a second submit until either callback re-enables it. Focus
        // moves to the form container so no field keeps focus during the request.
        saveButton.setEnabled(false);
        formLayout.requestFocus();
        saved = false;

        RequestParams params = new RequestParams();

        // The account username, request id and login key from the viewer go with every save, next
        // to the form values.
        params.put("username", viewer.appConfig.username);
        params.put("idrequest", viewer.appConfig.requestId);
        params.put("loginkey", viewer.loginKey);
        params.put("customername", customerNameField.getText().toString());
        params.put("customeremail", customerEmailField.getText().toString());
        params.put("customernumber", customerNumberField.getText().toString());
        params.put("computerdomain", computerDomainField.getText().toString());
        params.put("computername", computerNameField.getText().toString());
        params.put("requestdescription", problemField.getText().toString());
        params.put("notes", notesField.getText().toString());
        params.put("action", "save_request");

        MspxHttpClient client = new MspxHttpClient(viewer);

        // The base address comes from the viewer's region and the static server port.
        String url = ServerConfig.getBaseUrl(viewer.region, Viewer.serverPort) + "save_session_info.php";

        client.post(url, params, new TextHttpResponseHandler() {

            // Responses are always decoded as ISO-8859-15.
            @Override
            public void setCharset(final String charset) {
                super.setCharset("ISO-8859-15");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Logger.i("[ChatDetails] saveDetails - onFailure: " + throwable.toString() + " Response: " + responseString);
                Snackbar r = Snackbar.make(viewer.findViewById(android.R.id.content), StringRes.save_details_failed, Snackbar.LENGTH_LONG);
                r.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.snackbar_error));
                r.show();
                // The form keeps its contents after a failure, so the user can retry once the
                // button is enabled again.
                saveButton.setEnabled(true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Logger.i("[ChatDetails] saveDetails - onSuccess");

                // Only a parsed result of "1" counts as saved. Any other result shows the same
                // error snackbar as a transport failure.
                if (XmlProcessor.parsePostSessionDetails(responseString).getResult().equals("1")) {
                    saved = true;
                    // The current report email text is kept for restoring, and is also copied to
                    // viewer.lastSessionKey.
                    savedReportEmail = reportEmailField.getText().toString();
                    viewer.lastSessionKey = reportEmailField.getText().toString();
                    Snackbar r = Snackbar.make(viewer.findViewById(android.R.id.content), StringRes.save_details_success, Snackbar.LENGTH_LONG);
                    r.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.snackbar_success));
                    r.show();
                } else {
                    Snackbar r = Snackbar.make(viewer.findViewById(android.R.id.content), StringRes.save_details_failed, Snackbar.LENGTH_LONG);
                    r.getView().setBackgroundColor(ContextCompat.getColor(viewer, ColorRes.snackbar_error));
                    r.show();
                }

                // The button is re-enabled whether or not the server accepted the save.
                saveButton.setEnabled(true);
            }
        });
    }

    private void populateFields() {

        // The session info view shows viewer.elapsedTime. refreshSessionId updates it later.
        sessionIdView.setText(viewer.elapsedTime);
        customerNameField.setText(viewer.serverResponse.customerName);
        customerEmailField.setText(viewer.serverResponse.customerEmail);
        customerNumberField.setText(viewer.serverResponse.customerNumber);
        computerDomainField.setText(viewer.serverResponse.computerDomain);
        computerNameField.setText(viewer.serverResponse.computerName);
        problemField.setText(viewer.serverResponse.problemDescription);
        notesField.setText(viewer.serverResponse.notes);

        // Normalising null to "" lets the isEmpty test below run on the first view creation.
        if (savedReportEmail == null) {
            savedReportEmail = "";
        }

        // A value of "0" hides the switch, and the saved email is then not restored.
        if (viewer.serverResponse.allowSessionReportEmail.equals("0")) {
            reportEmailSwitch.setVisibility(View.GONE);
            reportEmailLayout.setVisibility(View.GONE);
        } else if (!savedReportEmail.isEmpty()) {
            reportEmailSwitch.setChecked(true);
            reportEmailField.setText(savedReportEmail);
            saved = true;
        } else {
            reportEmailLayout.setVisibility(View.GONE);
            saved = false;
        }
    }

    public CharSequence getPendingText() {
        return pendingText;
    }

    public void setPendingText(CharSequence pendingText) {
        this.pendingText = pendingText;
    }

    public CharSequence getHintText() {
        return hintText;
    }

    public void setHintText(CharSequence hintText) {
        this.hintText = hintText;
    }

    /**
     * Clears the report email only when nothing has been saved, so a saved address is kept.
     */
    public void resetReportEmail() {

        if (!saved) {
            reportEmailSwitch.setChecked(false);
            reportEmailField.setText("");
        }
    }

    /**
     * Returns the trimmed field text. The view must already exist.
     */
    public String getReportEmail() {

        return reportEmailField.getText().toString().trim();
    }

    /**
     * Safe to call before the view exists. The value is then kept in savedReportEmail and restored
     * by populateFields, unless the server response hides the switch.
     */
    public void setReportEmail(String reportEmail) {
        saved = true;
        savedReportEmail = reportEmail;
        if (reportEmailSwitch != null) {
            reportEmailSwitch.setChecked(true);
        }
        if (reportEmailField != null) {
            reportEmailField.setText(reportEmail);
        }
    }

    public boolean isSaved() {
        return saved;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    /**
     * Requires the view to exist, since sessionIdView is set only in onCreateView.
     */
    public void refreshSessionId() {
        sessionIdView.setText(viewer.elapsedTime);
    }
}
