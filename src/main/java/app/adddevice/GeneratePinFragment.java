/*
 * Builds a form that requests a session PIN and then shows the result. onCreateView wires up the
 * inputs and buttons. The floating button runs generatePin, which checks the fields with
 * validateInputs and posts them to the console URL with the stored credentials and the queue
 * choice kept in the queueText tag. On a success code it flips the ViewFlipper to the page with
 * the link, PIN and email template. openQueueSelection places a GeneratePinQueueFragment over the
 * content; that fragment writes back through setSelection and is taken down by showMainPane, and
 * handleBackPressed unwinds these states in order. setConsole must be called before the view is
 * created, because resetForm and every listener use the console field.
 */
package app.adddevice;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.transfer.adapter.BadgeDrawable;
import app.http.MspxHttpClient;
import app.server.ServerUrls;
import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.GeneratePinResponse;
import org.britedor.mspa.console.utils.xml.Template;
import app.parser.XmlProcessor;
import app.auth.AppUtils;
import logging.Logger;

/**
 * Implements SelectionHolder so the queue fragment can read and replace the current queue choice
 * through getSelection and setSelection.
 */
public class GeneratePinFragment extends Fragment implements SelectionHolder {
    private RelativeLayout queueLayout;
    private ViewFlipper viewFlipper;
    private EditText nameInput;
    private EditText emailInput;
    private EditText customerInput;
    private EditText problemInput;
    private TextView queueText;
    private ImageButton queueButton;
    private TextView directUrlText;
    private TextView pinCodeText;
    private ImageButton copyUrlButton;
    private ImageButton copyPinButton;
    private ImageButton emailButton;
    private FloatingActionButton generateFab;

    /**
     * Host activity passed in through setConsole. onCreateView already uses it through resetForm,
     * so it must be set before the fragment's view is created.
     */
    private Console console;
    /**
     * Built again on each view creation and not cancelable, so it stays up until onSuccess or
     * onFailure dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the first openQueueSelection. Each opening replaces it with a new instance, and
     * showMainPane removes whichever instance it holds.
     */
    private GeneratePinQueueFragment queueFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called for this fragment, where the menu is cleared.
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.generate_pin, container, false);

        queueLayout = (RelativeLayout) v.findViewById(R.id.queueLayout);
        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);
        nameInput = (EditText) v.findViewById(R.id.etName);
        emailInput = (EditText) v.findViewById(R.id.etEmail);
        customerInput = (EditText) v.findViewById(R.id.etCustomer);
        problemInput = (EditText) v.findViewById(R.id.etProblemDescription);
        queueText = (TextView) v.findViewById(R.id.tvQueue);
        queueButton = (ImageButton) v.findViewById(R.id.ibQueue);
        directUrlText = (TextView) v.findViewById(R.id.tvDirectUrl);
        pinCodeText = (TextView) v.findViewById(R.id.tvPinCode);
        copyUrlButton = (ImageButton) v.findViewById(R.id.ibCopyUrl);
        copyPinButton = (ImageButton) v.findViewById(R.id.ibCopy);
        emailButton = (ImageButton) v.findViewById(R.id.ibEmail);
        generateFab = (FloatingActionButton) v.findViewById(R.id.fabGenerate);


        progressDialog = new ProgressDialog(getActivity(), R.style.LoginProgressDialog);
        progressDialog.setMessage(getString(R.string.generate));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);


        // Only the key-down of Enter is consumed. It moves focus from the problem description to
        // the queue button, and returning true stops the Enter from reaching the field. Other keys
        // and the key-up return false and are handled normally.
        problemInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    problemInput.clearFocus();
                    queueButton.requestFocus();
                    return true;
                }
                return false;
            }
        });

        // The button and its surrounding layout below both open the same queue overlay.
        queueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQueueSelection();
            }
        });

        queueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQueueSelection();
            }
        });

        // Any exception while copying is caught and reported with the not-copied message, so a
        // clipboard failure does not escape the click handler.
        copyPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    console.pendoEvents.trackEvent("TC | Console | Click | Main Pane | Option 1 | PIN Code");
                    ClipboardManager clipboardManager = (ClipboardManager) console.
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("url", pinCodeText.getText());
                    clipboardManager.setPrimaryClip(clipData);
                    Snackbar.make(console.getWindow().getDecorView().findViewById(android.R.id.content), R.string.pin_copied,
                            Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    Logger.info("[GeneratePin::btnCopy] - Error copying URL: " + e.getMessage());
                    Snackbar.make(console.getWindow().getDecorView().findViewById(android.R.id.content), R.string.pin_not_copied,
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Same copy flow as the PIN button, but it copies the direct link text and uses the URL
        // messages.
        copyUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    console.pendoEvents.trackEvent("TC | Console | Click | Main Pane | Option 2 (For Windows Only) | Copy");
                    ClipboardManager clipboardManager = (ClipboardManager) console.
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("url", directUrlText.getText());
                    clipboardManager.setPrimaryClip(clipData);
                    Snackbar.make(console.getWindow().getDecorView().findViewById(android.R.id.content), R.string.url_copied,
                            Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    Logger.info("[GeneratePin::btnCopy] - Error copying URL: " + e.getMessage());
                    Snackbar.make(console.getWindow().getDecorView().findViewById(android.R.id.content), R.string.url_not_copied,
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                console.pendoEvents.trackEvent("TC | Console | Click | Main Pane | Option 2 (For Windows Only) | Email");
                // The template is set as this button's tag only in generatePin's success path,
                // which is also the only place in this class that shows the result page holding
                // this button.
                Template template = (Template) emailButton.getTag();
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL, template.to);
                intent.putExtra(Intent.EXTRA_SUBJECT, template.subject);
                // Encoded line breaks become HTML breaks before conversion to styled text; for
                // example, a body of "Hi%0APIN" becomes "Hi<br/>PIN" and then two lines.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(template.body.replaceAll("%0A", "<br/>")));
                startActivity(Intent.createChooser(intent, "Email"));
            }
        });

        generateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatePin();
            }
        });


        // Each of the four form fields records an event only when it gains focus, not when it
        // loses it.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    console.pendoEvents.trackEvent("TC | Console | Input | Main Pane | Form fields | Name");
                }
            }
        });

        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    console.pendoEvents.trackEvent("TC | Console | Input | Main Pane | Form fields | Email");
                }
            }
        });

        customerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    console.pendoEvents.trackEvent("TC | Console | Input | Main Pane | Form fields | Customer #");
                }
            }
        });

        problemInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    console.pendoEvents.trackEvent("TC | Console | Input | Main Pane | Form fields | Problem Description");
                }
            }
        });


        // Starts with empty fields and the default all-departments queue, and then the queue row
        // may be hidden depending on stored login data.
        resetForm();
        updateQueueVisibility();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu is disabled for this section. Override default behaviour.
        menu.clear();
    }

    /**
     * Returns true when it has handled the back press. The queue overlay is checked first, and
     * isAdded keeps an instance already removed by showMainPane from being removed again. Next,
     * the result page (child 1) goes back to an emptied form. Returning false leaves the press to
     * the caller.
     */
    public boolean handleBackPressed() {
        if (queueFragment != null && queueFragment.isAdded()) {
            showMainPane();
            return true;
        }
        if (viewFlipper.getDisplayedChild() == 1) {
            resetForm();
            viewFlipper.setDisplayedChild(0);
            generateFab.show();
            // Restores the menu icon that the success path of generatePin replaced with the back
            // icon.
            BadgeDrawable navIcon = new BadgeDrawable(console, R.drawable.ic_menu_20);
            console.toolbar.setNavigationIcon(navIcon);
            console.pendoEvents.trackEvent("TC | Console | Click | Main Pane | Return to new session");
            return true;
        }
        return false;
    }

    /**
     * Clears every field and selects the item with id "0" and type 0, which generatePin turns into
     * the GLOBAL btaction. It then asks the activity to rebuild its options menu.
     */
    private void resetForm() {
        nameInput.setText("");
        emailInput.setText("");
        customerInput.setText("");
        problemInput.setText("");
        setSelection(new GeneratePinQueueFragment.SelectionItem("0", getString(R.string.all_departments_and_technicians), 0));
        console.invalidateOptionsMenu();
    }

    /**
     * Returns with no request when validation fails, leaving only the field errors set by
     * validateInputs. Otherwise the dialog blocks the screen until one of the response callbacks
     * dismisses it.
     */
    private void generatePin() {
        if (!validateInputs()) {
            return;
        }
        console.pendoEvents.trackEvent("TC | Console | Click | Main Pane | Start new session");
        progressDialog.show();
        RequestParams params = new RequestParams();
        // Missing preferences fall back to empty strings, so the request is still sent without
        // them.
        params.put("username", Console.credentialsPrefs.getString("username", ""));
        params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
        params.put("version", AppUtils.getAppVersion(console));

        params.put("console_type", "android");
        params.put("action", "0x00000030");
        params.put("app_customer_name", nameInput.getText());
        // Only the email is turned into a trimmed string; the other fields are passed as the
        // Editable that getText returns.
        params.put("app_customer_email", emailInput.getText().toString().trim());
        params.put("app_customer_number", customerInput.getText());
        params.put("app_problem_descr", problemInput.getText());

        // The tag written by setSelection. Types 0 to 3 choose the routing, and types 2 and 3 also
        // send the chosen id; for example, a department item with id "12" and type 2 sends
        // btaction=TODEP and dep=12. A type outside 0 to 3 matches no case and adds no btaction.
        GeneratePinQueueFragment.SelectionItem selection = (GeneratePinQueueFragment.SelectionItem) queueText.getTag();
        switch (selection.getType()) {
            case 0: // all departments and technicians
                params.put("btaction", "GLOBAL");
                break;
            case 1: // private queue
                params.put("btaction", "PRIVATE");
                break;
            case 2: // department
                params.put("btaction", "TODEP");
                params.put("dep", selection.getId());
                break;
            case 3: // technician
                params.put("btaction", "TOTECH");
                params.put("direct_tech", selection.getId());
                break;
        }

        MspxHttpClient client = new MspxHttpClient(getActivity());
        // The target URL depends on the console's region.
        client.post(ServerUrls.getConsoleUrl(console.region), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Parsed first; every branch below runs after the dialog has been dismissed.
                final GeneratePinResponse response = XmlProcessor.parseGeneratePinResponse(responseString);
                progressDialog.dismiss();
                if (response.retcode == 1L) {
                    Logger.info("[GeneratePin] generatePin - onSuccess");
                    // A success code with an empty PIN leaves the form page in place and only
                    // logs.
                    if (!response.server.pinNr.isEmpty()) {
                        directUrlText.setText(response.server.link);
                        pinCodeText.setText(response.server.pinNr);
                        // Stored here so the email button's click handler can build the message
                        // from it.
                        emailButton.setTag(response.server.template);
                        // Set back icon
                        BadgeDrawable navIcon = new BadgeDrawable(console, R.drawable.ic_move_back_20);
                        console.toolbar.setNavigationIcon(navIcon);
                        generateFab.hide();
                        // Child 1 is the result page; handleBackPressed checks this index to go
                        // back to the form.
                        viewFlipper.setDisplayedChild(1);
                        console.invalidateOptionsMenu();
                    } else {
                        Logger.info("[GeneratePin] generatePin - onSuccess - No pin");
                    }
                } else if (response.retcode == -1879048195L) {
                    // custom error with message
                    Logger.info("[GeneratePin] generatePin - RESPONSE_CUSTOM_ERROR_MSG");
                    // The dialog takes its title from resources and its message from customError.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(console);
                    dialogBuilder.setTitle(console.getResources().getString(R.string.error_));
                    dialogBuilder.setMessage(response.customError.errorMsg);

                    // An errorType of "2" gives Yes and No buttons, and any other value gives a
                    // single OK button. Each button opens its trimmed URL only when that URL is
                    // non-null, then closes the dialog.
                    if (response.customError.errorType.equals("2")) {
                        dialogBuilder.setPositiveButton(console.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), console);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.setNegativeButton(console.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl != null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), console);
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialogBuilder.setPositiveButton(console.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), console);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    dialogBuilder.show();

                } else if (response.retcode == -1879048194L) {
                    // custom error
                    Logger.info("[GeneratePin] generatePin - RESPONSE_CUSTOM_ERROR");
                    // Builds the same dialog as the previous branch; only the log message differs.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(console);
                    dialogBuilder.setTitle(console.getResources().getString(R.string.error_));
                    dialogBuilder.setMessage(response.customError.errorMsg);

                    if (response.customError.errorType.equals("2")) {
                        dialogBuilder.setPositiveButton(console.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorYesUrl != null) {
                                    AppUtils.openUrl(response.customError.errorYesUrl.trim(), console);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.setNegativeButton(console.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorNoUrl != null) {
                                    AppUtils.openUrl(response.customError.errorNoUrl.trim(), console);
                                }
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialogBuilder.setPositiveButton(console.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (response.customError.errorOkUrl != null) {
                                    AppUtils.openUrl(response.customError.errorOkUrl.trim(), console);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                    dialogBuilder.show();

                } else {
                    // Any other return code shows a red snackbar asking the user to try again.
                    Logger.info("[GeneratePin] generatePin - Error");
                    Snackbar snackbar = Snackbar.make(console.getWindow().getDecorView().findViewById(android.R.id.content), R.string.error_generating_pin_please_try_again, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                    snackbar.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request dismisses the dialog and shows the same red message as an
                // unrecognised return code.
                Logger.info("[GeneratePin] generatePin - onFailure");
                progressDialog.dismiss();
                Snackbar snackbar = Snackbar.make(console.getWindow().getDecorView().findViewById(android.R.id.content), R.string.error_generating_pin_please_try_again, Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(console, R.color.Red));
                snackbar.show();
            }

            @Override
            public void setCharset(String charset) {
                // Ignores the charset passed in and always decodes the response text as
                // ISO-8859-15.
                super.setCharset("ISO-8859-15");
            }
        });
    }

    /**
     * Checks the name, customer, email and problem fields in that order and returns false at the
     * first invalid one, so the error markers on later fields are left as they were. Empty name,
     * customer and problem fields pass, and so does an email that is empty after trimming. For
     * example, a valid name and an email that isValidEmail rejects clear the name error, set the
     * email error, and skip the problem check.
     */
    private boolean validateInputs() {
        if (!nameInput.getText().toString().isEmpty()) {
            if (AppUtils.hasValidCharacters(nameInput.getText().toString())) {
                nameInput.setError(null);
            } else {
                nameInput.setError(getString(R.string.field_has_invalid_characters));
                return false;
            }
        }
        if (!customerInput.getText().toString().isEmpty()) {
            if (AppUtils.hasValidCharacters(customerInput.getText().toString())) {
                customerInput.setError(null);
            } else {
                customerInput.setError(getString(R.string.field_has_invalid_characters));
                return false;
            }
        }
        if (emailInput.getText().toString().trim().isEmpty() || AppUtils.isValidEmail(emailInput.getText().toString().trim())) {
            emailInput.setError(null);
        } else {
            emailInput.setError(getString(R.string.please_enter_a_valid_email_adress_));
            return false;
        }
        if (!problemInput.getText().toString().isEmpty()) {
            if (AppUtils.hasValidCharacters(problemInput.getText().toString())) {
                problemInput.setError(null);
            } else {
                problemInput.setError(getString(R.string.field_has_invalid_characters));
                return false;
            }
        }

        return true;
    }

    private void updateQueueVisibility() {
        // Reads allow_queue_selection from the loginData preferences, where a missing key gives
        // "". The queue row is hidden whenever AppUtils.isTruthy rejects the value. No code in
        // this class makes it visible again.
        SharedPreferences prefs = getActivity().getSharedPreferences("loginData", Context.MODE_PRIVATE);
        String notAllowQueueSelection = prefs.getString("allow_queue_selection", "");
        if (!AppUtils.isTruthy(notAllowQueueSelection)) {
            queueLayout.setVisibility(View.GONE);
        }
    }

    public void setConsole(Console console) {
        this.console = console;
    }

    /**
     * Opens a new queue fragment over the content area and switches the toolbar to its title and
     * back icon.
     */
    private void openQueueSelection() {
        console.pendoEvents.trackEvent("TC | Console | Click | Main Pane | Change...");

        queueFragment = new GeneratePinQueueFragment();
        queueFragment.setConsole(console);
        queueFragment.setSelectionHolder(this);
        console.getSupportFragmentManager().beginTransaction().add(console.getFlContentId(), queueFragment).commit();
        // Runs the add right away so the fragment is attached before loadDepartmentsTechs is
        // called on it.
        console.getSupportFragmentManager().executePendingTransactions();
        queueFragment.loadDepartmentsTechs();
        console.toolbar.setTitle(R.string.session_queues);

        BadgeDrawable navIcon = new BadgeDrawable(console, R.drawable.ic_move_back_20);
        console.toolbar.setNavigationIcon(navIcon);
        // Keeps the drawer closed while the overlay is shown; showMainPane unlocks it again.
        console.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Set only by setSelection, which resetForm calls during view creation, so after that it holds
     * a SelectionItem.
     */
    public Object getSelection() {
        return queueText.getTag();
    }

    /**
     * Keeps the shown name and the item itself together on queueText; generatePin reads the item
     * back from the tag.
     */
    public void setSelection(GeneratePinQueueFragment.SelectionItem selection) {
        queueText.setText(selection.getName());
        queueText.setTag(selection);
    }

    /**
     * Needs the queueFragment set by openQueueSelection. The removal runs at once, so isAdded in
     * handleBackPressed is false afterwards. The title, icon and drawer lock are then reset to the
     * main pane's values.
     */
    public void showMainPane() {
        console.getSupportFragmentManager().beginTransaction().remove(queueFragment).commit();
        console.getSupportFragmentManager().executePendingTransactions();
        console.toolbar.setTitle(R.string.gen_pin);
        BadgeDrawable navIcon = new BadgeDrawable(console, R.drawable.ic_menu_20);
        console.toolbar.setNavigationIcon(navIcon);
        console.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
