/*
 * Shows a bottom sheet where the user enters an email address, then opens a password recovery page
 * for that address. setupDialog inflates the layout, hooks the sheet behavior so that swiping the
 * sheet hidden dismisses the dialog, and wires the field and buttons; each text change re-runs the
 * empty, character and email checks to enable or disable OK. OK dismisses the sheet and opens the
 * recovery URL, with the email encoded as a query value, through the login activity, so
 * setLoginActivity has to be called before the user acts. onStart caps the dialog width.
 */
package app.adddevice;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.auth.AppUtils;
import logging.Logger;

import org.britedor.mspa.console.Login;
import org.britedor.mspa.console.R;

public class ForgotPasswordBottomSheet extends BottomSheetDialogFragment {

    /**
     * Login activity used for the keyboard service and for opening the recovery URL; it must be
     * set before Done or OK is used.
     */
    private Login loginActivity;
    private EditText emailEdit;
    private Button okButton;
    private Button cancelButton;

    /**
     * Hiding the sheet by swiping calls dismiss(), the same call the Cancel button makes.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        /** {@inheritDoc} */
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        /** {@inheritDoc} */
        @Override
        public void onSlide(View bottomSheet, float slideOffset) { }
    };

    /** Send password recovery. */
    private void sendPasswordRecovery(String email) {
        Logger.info("[ForgotPasswordBottomSheet] forgotPassword - Email: " + email);
        // Uses the state-loss variant so the dismissal does not fail if the host's state has
        // already been saved when the page opens.
        dismissAllowingStateLoss();
        String url = "https://admin.console.example/sso/recover_password.php?email=" + Uri.encode(email);
        AppUtils.openUrl(url, loginActivity);
    }

    /** Set login activity. */
    public void setLoginActivity(Login activity) {
        this.loginActivity = activity;
    }

    /** Caps the dialog width at 1500 pixels. */
    @Override
    public void onStart() {
        super.onStart();

        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // A 1080-pixel-wide screen keeps 1080, while a 2560-pixel-wide one is limited to 1500; the
        // height always fills the window.
        int dialogWidth = Math.min(displayMetrics.widthPixels, 1500);

        getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /** Setup dialog. */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.forgot_password_bottom_sheet, null);
        dialog.setContentView(contentView);

        // The content view's parent is the sheet container, whose CoordinatorLayout params hold
        // the BottomSheetBehavior; the hide callback is attached only when that behavior is
        // present.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        final CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(bottomSheetCallback);
        }

        okButton = (Button) contentView.findViewById(R.id.btnOk);
        cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
        emailEdit = (EditText) contentView.findViewById(R.id.etEmail);

        okButton.setOnClickListener(new Button.OnClickListener() {
            /** {@inheritDoc} */
            @Override
            public void onClick(View v) {
                sendPasswordRecovery(emailEdit.getText().toString().trim());
            }
        });

        cancelButton.setOnClickListener(new Button.OnClickListener() {
            /** {@inheritDoc} */
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The text is cleared before the watcher below is attached, so this reset does not run
        // validation and OK keeps its layout-defined state until the first edit.
        emailEdit.setText("");
        emailEdit.setSingleLine(true);
        emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_CLASS_TEXT);
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            /** {@inheritDoc} */
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
                    emailEdit.clearFocus();
                    handled = true;
                }
                return handled;
            }
        });
        // Each layout change of the field, such as a relayout when the keyboard opens, forces the
        // sheet to STATE_EXPANDED.
        emailEdit.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            /** {@inheritDoc} */
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (behavior != null && behavior instanceof BottomSheetBehavior) {
                    ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            /** {@inheritDoc} */
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // All three checks use the trimmed text and run in order; the first false disables
                // OK, and the empty check comes first so the later checks only see non-empty text.
                if (!emailEdit.getText().toString().trim().isEmpty()
                        && AppUtils.hasValidCharacters(emailEdit.getText().toString().trim())
                        && AppUtils.isValidEmail(emailEdit.getText().toString().trim())) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
            /** {@inheritDoc} */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            /** {@inheritDoc} */
            @Override
            public void afterTextChanged(Editable text) { }
        });
    }
}
