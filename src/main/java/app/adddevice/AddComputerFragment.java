/*
 * Builds and runs the form that registers a new computer with the server. It binds the add_device
 * layout and wires date and count pickers, expiry switches, a group selector and the copy and
 * email buttons. On the floating button it validates the fields and posts them. submit reads the
 * widgets, and addComputer adds stored login data, converts the dates through formatDate and sends
 * one POST. On a success code with install data, the ViewFlipper moves to child 1 showing the link
 * and pin, the button tags get the data that the email handler reads, and the host's toolbar and
 * tabs change. setActivity must run before the view is created, because onCreateView and the
 * handlers go through that reference.
 */
package app.adddevice;

import android.app.DatePickerDialog;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.http.MspxHttpClient;
import app.parser.Pair;
import app.parser.XmlProcessor;
import app.server.ServerUrls;
import app.transfer.adapter.BadgeDrawable;
import app.auth.AppUtils;
import logging.Logger;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.britedor.mspa.console.AddComputerGroup;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.AddComputerResponse;
import org.britedor.mspa.console.utils.xml.InstallSettings;
import org.britedor.mspa.console.utils.xml.PCGroup;
import org.britedor.mspa.console.utils.xml.PCGroupContentServer;

/**
 * Keeps the selected group id in the tag of groupText and the post-success mail data in the
 * emailButton tag, so state lives in widgets rather than in fields.
 */
public class AddComputerFragment extends Fragment {

	/**
	 * Host activity from setActivity; it supplies groupContent, toolbar, tabLayout, showSnackbar
	 * and the context for dialogs, preferences and system services.
	 */
	private AddComputerGroup activity;

	private EditText computerNameInput;
	private EditText customerNameInput;
	private EditText customerEmailInput;
	private EditText customerNumberInput;

	private RelativeLayout groupLayout;

	/**
	 * Its tag holds the selected group id as a String, which submit sends; the text only shows the
	 * name.
	 */
	private TextView groupText;
	private ImageButton groupButton;
	private TextView expireDateText;
	private Switch expireDateSwitch;
	private TextView pcExpireDateText;
	private Switch pcExpireDateSwitch;
	private TextView installationsText;
	/**
	 * Switched to child index 1 after a successful add; nothing in this class switches it back.
	 */
	private ViewFlipper flipper;
	private TextView installationLinkText;
	private TextView pinText;
	private ImageButton infoButton;
	private ImageButton copyButton;
	private ImageButton copyPinButton;
	private ImageButton emailButton;
	private FloatingActionButton addFab;

	/**
	 * Shown by submit and dismissed in both HTTP callbacks; it is not cancelable, so the user
	 * waits for the server reply.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Binds every widget and attaches all listeners before filling defaults, so that setting the
	 * server-expiry switch at the end reaches its listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		// Inflate layout.
		View view = inflater.inflate(R.layout.add_device, container, false);

		setHasOptionsMenu(true);

		// Reference interface elements
		computerNameInput = (EditText) view.findViewById(R.id.etComputerName);
		customerNameInput = (EditText) view.findViewById(R.id.etCustomerName);
		customerEmailInput = (EditText) view.findViewById(R.id.etCustomerEmail);
		customerNumberInput = (EditText) view.findViewById(R.id.etCustomerNumber);
		groupLayout = (RelativeLayout) view.findViewById(R.id.rlSelectGroup);
		groupText = (TextView) view.findViewById(R.id.tvGroup);
		groupButton = (ImageButton) view.findViewById(R.id.ibGroup);
		expireDateText = (TextView) view.findViewById(R.id.tvExpireDate);
		expireDateSwitch = (Switch) view.findViewById(R.id.swExpireDate);
		pcExpireDateText = (TextView) view.findViewById(R.id.tvPcExpireDate);
		pcExpireDateSwitch = (Switch) view.findViewById(R.id.swPcExpireDate);
		installationsText = (TextView) view.findViewById(R.id.tvInstallationsNumber);
		flipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
		installationLinkText = (TextView) view.findViewById(R.id.tvInstallationLink);
		pinText = (TextView) view.findViewById(R.id.tvPinCode);
		infoButton = (ImageButton) view.findViewById(R.id.ibInfo);
		copyButton = (ImageButton) view.findViewById(R.id.ibCopy);
		copyPinButton = (ImageButton) view.findViewById(R.id.ibCopyPin);
		emailButton = (ImageButton) view.findViewById(R.id.ibEmail);
		addFab = (FloatingActionButton) view.findViewById(R.id.fabAdd);

		// Create progress dialog
		progressDialog = new ProgressDialog(getActivity(), R.style.LoginProgressDialog);
		progressDialog.setMessage(getString(R.string.logging_in));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);



		// Hide the keyboard when Done is pressed on the customer number.
		customerNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(customerNumberInput.getWindowToken(), 0);
					customerNumberInput.clearFocus();
				}
				return false;
			}
		});

		// Group selection (press on text)
		groupLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Exceptions from building or adding the selector fragment are logged and
					// swallowed, so a tap on the group row never crashes the form.
					openGroupSelector();
				} catch (Exception ex) {
					Logger.i("[AddDevice] - rrSelectGroup click - Error:" + ex.getMessage());
				}
			}
		});

		// Group selection (press on button)
		groupButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					openGroupSelector();
				} catch (Exception ex) {
					Logger.i("[AddDevice] - ibGroup click - Error:" + ex.getMessage());
				}
			}
		});

		// Expire date textview.
		expireDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Get Current Date Time info
				final Calendar c = Calendar.getInstance();
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				int mMonth = c.get(Calendar.MONTH);
				int mYear = c.get(Calendar.YEAR);

				// Create and show dialog with current values
				DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.DatePickerDialog,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// monthOfYear is zero-based, hence the +1; the text is unpadded,
								// e.g. day 5 with month index 2 gives 5/3/<year>, which
								// formatDate's dd-MM-yyyy parsing still accepts because numeric
								// fields parse with fewer digits.
								expireDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
							}
						}, mYear, mMonth, mDay);
				// setMinDate takes epoch milliseconds; passing the current instant makes today the
				// earliest selectable day.
				datePickerDialog.getDatePicker().setMinDate(c.getTime().getTime());
				datePickerDialog.show();

			}
		});

		// PC expire date textview.
		pcExpireDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Get Current Date Time info
				final Calendar c = Calendar.getInstance();
				int mDay = c.get(Calendar.DAY_OF_MONTH);
				int mMonth = c.get(Calendar.MONTH);
				int mYear = c.get(Calendar.YEAR);

				// Create and show dialog with current values
				DatePickerDialog datePickerDialog = new DatePickerDialog(activity, R.style.DatePickerDialog,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
												  int monthOfYear, int dayOfMonth) {
								// Writes the same unpadded day/month/year text as the link expiry
								// picker; submit later turns the slashes into dashes.
								pcExpireDateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
							}
						}, mYear, mMonth, mDay);
				datePickerDialog.getDatePicker().setMinDate(c.getTime().getTime());
				datePickerDialog.show();

			}
		});

		// Expire date switch.
		expireDateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means no link expiry date: the text is disabled and hidden, and submit
				// then sends the fixed constant instead of the text.
				expireDateText.setEnabled(!isChecked);
				if (isChecked)
					expireDateText.setVisibility(View.GONE);
				else
					expireDateText.setVisibility(View.VISIBLE);
			}
		});

		// PC Expire date switch.
		pcExpireDateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same rule for the server expiry: when checked, submit ignores pcExpireDateText
				// and sends the fixed constant.
				pcExpireDateText.setEnabled(!isChecked);
				if (isChecked)
					pcExpireDateText.setVisibility(View.GONE);
				else
					pcExpireDateText.setVisibility(View.VISIBLE);
			}
		});

		// Number of installation textview.
		installationsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Create picker control
				final NumberPicker picker = new NumberPicker(activity);
				// The picker bounds the installation count to 1 through 100; the text changes only
				// when OK is pressed.
				picker.setMinValue(1);
				picker.setMaxValue(100);

				// Create AlertDialog.
				AlertDialog.Builder adb = new AlertDialog.Builder(activity);
				adb.setTitle(R.string.number_of_installations);
				// Positive button.
				adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						installationsText.setText(String.valueOf(picker.getValue()));
					}
				});
				// Negative button.
				adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					// Cancel leaves the previously chosen count in place.
					public void onClick(DialogInterface dialog, int which) { }
				});

				// Show the numeric picker popup.
				adb.setView(picker);
				adb.show();

			}
		});

		// Copy button.
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Copies the link text shown on screen; a failure anywhere in the clipboard
					// chain is logged and reported with the url_not_copied snackbar.
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("url", installationLinkText.getText().toString());
					clipboard.setPrimaryClip(clip);
					// The snackbar is attached to the activity's content view, so it appears over
					// whatever is currently shown.
					Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
							R.string.url_copied, Snackbar.LENGTH_LONG).show();
				} catch (Exception e) {
					Logger.i("[AddComputerGroup::btnCopy] - Error copying URL: " + e.getMessage());
					Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
							R.string.url_not_copied, Snackbar.LENGTH_LONG).show();
				}
			}
		});

		// Copy pin button.
		copyPinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the pin text shown on screen, which the success branch of addComputer
					// fills from the server response.
					ClipData clip = ClipData.newPlainText("pin", pinText.getText().toString());
					clipboard.setPrimaryClip(clip);
					Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
							R.string.pin_copied, Snackbar.LENGTH_LONG).show();
				} catch (Exception e) {
					Logger.i("[AddComputerGroup::btnCopy] - Error copying URL: " + e.getMessage());
					Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
							R.string.pin_not_copied, Snackbar.LENGTH_LONG).show();
				}
			}
		});

		// Email button.
		emailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The tag holds the subject and body Pair that is stored by the success branch of
				// addComputer.
				Pair mailContent = (Pair) emailButton.getTag();

				// Email
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle mail.
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailContent.first);
				// Encoded line breaks "%0A" and plain newlines are turned into <br/> so that
				// Html.fromHtml keeps them as line breaks.
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(mailContent.second.replaceAll("%0A|\n", "<br/>")));

				// A chooser lets the user pick the mail app on each send.
				startActivity(Intent.createChooser(emailIntent, "Email"));

			}
		});

		// Hide the keyboard when Done is pressed on the customer number.
		customerNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(customerNumberInput.getWindowToken(), 0);
					customerNumberInput.clearFocus();
					// Returning true consumes the Done action after the keyboard is hidden and
					// focus is cleared.
					return true;
				}
				return false;
			}
		});

		// Info button.
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showSnackbar();
			}
		});

		// Clicking on FAB.
		addFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All validation and sending happen in submit.
				submit();
			}
		});




		// Mark the computer name hint as required
		computerNameInput.setHint(computerNameInput.getHint().toString() + " " + activity.getString(R.string._required_));

		// Set Default Text
		groupText.setText(getString(R.string.root));
		// Tag "0" is the id that submit sends when the root group is kept; openGroupSelector also
		// passes it as the group to exclude.
		groupText.setTag("0");

        // The default link expiry is one week ahead, in dd/MM/yyyy, the same slash layout that the
        // pickers write.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar.add carries over into month and year, so adding 7 days near a month's end lands
        // in the next month.
        c.add(Calendar.DAY_OF_MONTH, 7);
        expireDateText.setText(dateFormat.format(c.getTime()));

        // The server expiry text starts at today, but the switch is checked just after, so no date
        // is sent unless the user unchecks it.
        pcExpireDateText.setText(dateFormat.format(new Date()));
        // setChecked fires the change listener only when the state actually changes, so if the
        // layout starts unchecked this hides the date text at once.
        pcExpireDateSwitch.setChecked(true);

		return view;
	}

	/**
	 * Always reports that this fragment does not handle back navigation itself.
	 */
	public boolean canNavigateBack() {
		return false;
	}

	/**
	 * Must be called before the fragment's view is created; onCreateView and the handlers use this
	 * reference without a null check.
	 */
	public void setActivity(AddComputerGroup activityInstance) {
		this.activity = activityInstance;
	}

	/**
	 * Adds the selector over the current content in flContainer, gives it the host's group tree
	 * and the current group id to exclude, and applies the result only through the listener's
	 * onCancel.
	 */
	public void openGroupSelector() {

		// Create fragment
		SelectGroupFragment myProtectionsContent = new SelectGroupFragment();
		// Provide parent
		myProtectionsContent.setAddComputerGroup(activity);
		// Provide group content
		myProtectionsContent.setGroupContent(activity.groupContent);
		// Set group to exclude
		myProtectionsContent.setExcludedGroupId((String) groupText.getTag());
		// Set listener
		myProtectionsContent.setGroupSelectionListener(new SelectGroupFragment.GroupSelectionListener() {
			// Remembers the last group picked inside the selector; the form is updated only when
			// the selector reports onCancel.
			private PCGroup selectedGroup;

			@Override
			public void onGroupSelected(PCGroup group) {
				selectedGroup = group;
			}

			@Override
			public void onServerSelected(PCGroupContentServer server) { }

			@Override
			public void onCancel() {
				// Without a pick in this selector session, the form falls back to an empty label
				// and the root id "0", replacing any group chosen earlier.
				if (selectedGroup != null) {
					groupText.setText(selectedGroup.getName());
					groupText.setTag(selectedGroup.getId());
				} else {
					groupText.setText("");
					groupText.setTag("0");
				}
			}
		});

		// Open the fragment.
		activity.getSupportFragmentManager().beginTransaction().add(R.id.flContainer,
				myProtectionsContent, "SelectGroup").commitAllowingStateLoss();

	}

	/**
	 * Stops before the request if validation fails. Otherwise each switch chooses between the
	 * picked date, with slashes turned into dashes and " 00:00" appended, and the fixed constant.
	 * For example, 12/06/yyyy becomes 12-06-yyyy 00:00, the form that formatDate parses.
	 */
	private void submit() {

		// Validate Form Inputs.
		if (!validateInputs()) {
			// Every validation failure shows this same snackbar, including the email check, whose
			// own message is set on the field.
			Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
					R.string.field_has_invalid_characters, Snackbar.LENGTH_LONG).show();
			return;
		}

		// Show Progress Dialog.
		progressDialog.show();

		// Add Computer
		addComputer(
				computerNameInput.getText().toString().trim(),
				(String) groupText.getTag(),
				customerNameInput.getText().toString().trim(),
				customerEmailInput.getText().toString().trim(),
                customerNumberInput.getText().toString().trim(),
				(!expireDateSwitch.isChecked() ? (expireDateText.getText().toString().replace("/", "-") + " 00:00") : "30-12-1899 00:00"),
				(!pcExpireDateSwitch.isChecked() ? (pcExpireDateText.getText().toString().replace("/", "-") + " 00:00") : "30-12-1899 00:00"),
				installationsText.getText().toString()
		);

	}

	// Adding the computer in the account.
	private void addComputer(String computerName, String groupId, String customerName, String customerEmail, String customerNumber, String linkExpirationDate, String serverExpirationDate, String installations) {

		// Hide keyboard.
		try {
			// getCurrentFocus returns null when no view has focus; the keyboard is then left
			// alone and the request is still sent.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (activity.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception ex) {
			Logger.i("[AddComputerGroup] addComputer - Error hiding keyboard: " + ex.getLocalizedMessage());
			// On a keyboard error the progress dialog is hidden, but the method goes on and still
			// posts the request.
			progressDialog.hide();
		}

		// Get saved credentials.
		SharedPreferences credentials = activity.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
		// The login key and region live in loginData; the
		// username lives in loginCredentials.
		SharedPreferences previousLogin = activity.getSharedPreferences("loginData", Context.MODE_PRIVATE);

		// Create request parameters.
		RequestParams params = new RequestParams();
		// Missing preferences give empty strings, so the request is still built and sent with
		// empty credentials.
		params.put("username", credentials.getString("username", ""));
		params.put("loginkey", previousLogin.getString("loginkey", ""));
		params.put("version", AppUtils.getAppVersion(activity));
		params.put("console_type", "android");
		params.put("action", "0x0000010A");
		params.put("computer_name", computerName);
		// Both dates go through formatDate, which turns dd-MM-yyyy HH:mm into yyyy-MM-dd HH:mm:ss,
		// e.g. 12-06-yyyy 00:00 becomes yyyy-06-12 00:00:00; the fixed constant is converted the
		// same way.
		params.put("link_expiration_date", formatDate(linkExpirationDate));
		params.put("server_expiration_date", formatDate(serverExpirationDate));
		// Add optional parameters (if provided).
		if (!groupId.isEmpty())
			params.put("computer_groupid", groupId);
		// Optional fields are added only when non-empty after submit's trimming; the group id is
		// "0" rather than empty for the root, so it is sent in that case too.
		if (!customerName.isEmpty())
			params.put("c_name", customerName);
		if (!customerEmail.isEmpty())
			params.put("c_email", customerEmail);
		if (!customerNumber.isEmpty())
			params.put("c_nr", customerNumber);
		// The installation count is sent whenever the text view holds any text; nothing in this
		// class clears it.
		if (!installations.isEmpty())
			params.put("number_of_installs", installations);

		// Initialize an HTTP connection with the parameters.
		MspxHttpClient client = new MspxHttpClient(activity);
		// The server URL depends on the region stored in loginData, which falls back to an empty
		// string when missing.
		client.post(ServerUrls.getServerUrl(activity.getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("region", "")),
				params, new TextHttpResponseHandler() {

					// There was a connection error.
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						Logger.i("[MyPcs] addComputer - onFailure");
						// Hide progress bar.
						progressDialog.dismiss();
						// Show error message.
						Snackbar mySnackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
								R.string.an_error_ocurred_while_adding_the_computer, Snackbar.LENGTH_LONG);
						// The red background marks the snackbar as an error; every failure path in
						// this method uses the same styling.
						mySnackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.Red));
						mySnackbar.show();

					}

					// responseString has already been decoded with the charset forced in
					// setCharset below when it is parsed here.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  String responseString) {

						// Parse response.
						final AddComputerResponse response = XmlProcessor.parseAddComputer(responseString);

						// Hide progress bar.
						progressDialog.dismiss();

						// Check for response errors.
						if (response.retcode == 1L) { // Computer added successfully.

							// retcode 1 is treated as success. The instructions screen is shown
							// when at least one of the pin, link or mail subject is non-null;
							// otherwise the red error snackbar appears.
							if (response.installSettings.pinNumber != null || response.installSettings.installLink != null ||
									response.installSettings.mailtoSubject != null || (response.installSettings.mailtoBody != null &&
									response.installSettings.pinNumber != null && !response.installSettings.pinNumber.isEmpty() &&
									response.installSettings.installLink != null && !response.installSettings.installLink.isEmpty())) {

								// Store Copy data
								copyPinButton.setTag(response.installSettings.pinNumber);
								copyButton.setTag(response.installSettings.installLink);
								// The email body is the localized take_this_link_ text, a newline,
								// then the link; the email handler later turns that newline into
								// <br/>.
								emailButton.setTag(new Pair(response.installSettings.mailtoSubject,
										activity.getString(R.string.take_this_link_) + "\n" + response.installSettings.installLink));

								// Set installation credentials
								installationLinkText.setText(response.installSettings.installLink);
								pinText.setText(response.installSettings.pinNumber);

								// Hide floating button.
								addFab.hide();

								// Flip from fields to instructions.
								flipper.setDisplayedChild(1);

								// Change Navigation Icon
								BadgeDrawable upArrow = new BadgeDrawable(activity, R.drawable.ic_move_back_20);
								// A BadgeDrawable built from the back arrow replaces the toolbar
								// navigation icon, and the tabs are hidden so only the
								// instructions remain.
								activity.toolbar.setNavigationIcon(upArrow);

								// Hide Tabs
								activity.tabLayout.setVisibility(View.GONE);

							} else {
								// Show error message.
								Snackbar mySnackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
										R.string.an_error_ocurred_while_adding_the_computer, Snackbar.LENGTH_LONG);
								mySnackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.Red));
								mySnackbar.show();
							}

						} else if (response.retcode == -1879048195L) {
							// This return code carries a server-supplied message and button URLs
							// in customErrorMsg, shown in a dialog instead of a snackbar.
							AlertDialog.Builder adb = new AlertDialog.Builder(activity);
							adb.setTitle(activity.getResources().getString(R.string.error_));
							adb.setMessage(response.customErrorMsg.errorMsg);
							// errorType "2" gives Yes and No buttons, each opening its own URL if
							// present; any other type gives a single OK button with its own
							// optional URL. Each URL is trimmed before opening.
							if (response.customErrorMsg.errorType.equals("2")) { // Error with two options.
								adb.setPositiveButton(activity.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (response.customErrorMsg.errorYesUrl != null)
											AppUtils.openUrl(response.customErrorMsg.errorYesUrl.trim(), activity);
										dialog.dismiss();
									}
								});
								adb.setNegativeButton(activity.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (response.customErrorMsg.errorNoUrl != null)
											AppUtils.openUrl(response.customErrorMsg.errorNoUrl.trim(), activity);
										dialog.dismiss();
									}
								});
							} else { // Just close button.
								adb.setNeutralButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (response.customErrorMsg.errorOkUrl != null)
											AppUtils.openUrl(response.customErrorMsg.errorOkUrl.trim(), activity);
										dialog.dismiss();
									}
								});
							}
							adb.show();
						} else {
							// Show error message.
							Snackbar mySnackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
									R.string.an_error_ocurred_while_adding_the_computer, Snackbar.LENGTH_LONG);
							// Any other return code falls back to the generic red snackbar.
							mySnackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.Red));
							mySnackbar.show();
						}

					}

					@Override
					public void setCharset(String charset) {
						// Ignores the charset passed in by the library and always decodes the
						// response as ISO-8859-15.
						super.setCharset("ISO-8859-15");
					}

				});

	}

	/**
	 * Turns the dd-MM-yyyy HH:mm text from submit into yyyy-MM-dd HH:mm:ss. If parsing fails, it
	 * logs and returns the input unchanged, so the server then receives the original text.
	 * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing.
	 */
	private String formatDate(String dateString) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		Date convertedDate = null;
		try {

			// Parse the given date format.
			convertedDate = sdf.parse(dateString);
			// Format the date to adequate format in 24H format.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(convertedDate);

		} catch (Exception e) {
			Logger.i("[AddDevice] formatDate - Exception: " + e.getMessage());
		}

		// Reached only when parsing or formatting threw.
		return dateString;

	}

	/**
	 * Stops at the first invalid field and puts the error on that field. Only the computer name is
	 * required; the other fields are checked only when non-empty. The required check uses the
	 * trimmed name, which is what submit sends.
	 */
	private boolean validateInputs() {

		// Validate Computer Name
		if (computerNameInput.getText().toString().trim().isEmpty()) {
			computerNameInput.setError(getString(R.string.field_has_invalid_characters));
			return false;
		} else if (!AppUtils.isValidText(computerNameInput.getText().toString())) {
			computerNameInput.setError(getString(R.string.field_has_invalid_characters));
			return false;
		}

		// Validate Customer Name
		if (!customerNameInput.getText().toString().isEmpty() && !AppUtils.isValidText(customerNameInput.getText().toString())) {
			customerNameInput.setError(getString(R.string.field_has_invalid_characters));
			return false;
		}

		// Validate Customer Number
		if (!customerNumberInput.getText().toString().isEmpty() && !AppUtils.isValidText(customerNumberInput.getText().toString())) {
			customerNumberInput.setError(getString(R.string.field_has_invalid_characters));
			return false;
		}

		// Validate Email
		if (!customerEmailInput.getText().toString().isEmpty() && !AppUtils.isValidEmail((customerEmailInput.getText().toString()))) {
			customerEmailInput.setError(getString(R.string.please_enter_a_valid_email_adress_));
			return false;
		}

		return true;
	}

}
