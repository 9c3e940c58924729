package ui;

/**
 * Ids of the views inside a Material snackbar.
 */
public class SnackbarIds {
    public static final int snackbarText = com.google.android.material.R.id.snackbar_text;
}
