package app.renmezo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.transfer.adapter.FingerprintCallback;
import logging.Logger;
import org.britedor.mspa.console.R;

/**
 * Asks for a fingerprint touch while shown. The first recognized touch reports 1 with the "add"
 * texts on screen; a startListening call after that shows the "check" texts and waits for one more
 * touch, which closes the dialog. A touch that is not recognized only shows a hint; Cancel or Back
 * reports 2, and an error that ends the sensor's listening reports 0, both closing the dialog.
 */
public class FingerprintDialogFragment extends DialogFragment {
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCELLED = 2;

    private Context context;
    private String addTitle = "", addText = "", checkTitle = "", checkText = "";
    private FingerprintCallback callback;
    private CancellationSignal cancellationSignal;
    private boolean checking;
    private AlertDialog dialog;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAddTexts(String title, String text) {
        addTitle = title;
        addText = text;
    }

    public void setCheckTexts(String title, String text) {
        checkTitle = title;
        checkText = text;
    }

    public void setCallback(FingerprintCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(addTitle)
                .setMessage(addText)
                .setNegativeButton(R.string.cancel, (d, which) -> finish(RESULT_CANCELLED))
                .create();
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cancellationSignal == null) {
            listen();
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        finish(RESULT_CANCELLED);
    }

    /** Listens again after a recognized touch, now for the check touch. */
    public void startListening() {
        checking = true;
        if (dialog != null) {
            dialog.setTitle(checkTitle);
            dialog.setMessage(checkText);
        }
        listen();
    }

    private void listen() {
        stopListening();
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        if (manager == null) {
            finish(RESULT_FAILED);
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (signal != cancellationSignal) {
                    return;
                }
                Logger.info("[FingerprintDialog] recognized - check: " + checking);
                if (checking) {
                    stopListening();
                    dismissAllowingStateLoss();
                } else if (callback != null) {
                    callback.onResult(RESULT_OK);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (dialog != null) {
                    dialog.setMessage(context.getString(R.string.fingerprint_not_recognized));
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence message) {
                if (signal == cancellationSignal) {
                    Logger.info("[FingerprintDialog] error " + errorCode + ": " + message);
                    finish(RESULT_FAILED);
                }
            }
        }, null);
    }

    private void stopListening() {
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            cancellationSignal = null;
            signal.cancel();
        }
    }

    private void finish(int result) {
        stopListening();
        if (dialog != null && dialog.isShowing()) {
            dismissAllowingStateLoss();
        }
        FingerprintCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onResult(result);
        }
    }
}
