package app.transfer.adapter;

/**
 * Result of app.renmezo.FingerprintDialogFragment: 1 recognized, 0 the sensor gave up (too many
 * attempts, hardware error), 2 cancelled by the user.
 */
public interface FingerprintCallback {
    void onResult(int result);
}
