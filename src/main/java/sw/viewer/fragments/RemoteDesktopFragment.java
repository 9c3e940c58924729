package sw.viewer.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.britedor.mspa.console.R;

import app.viewer.ui.ActionsBottomSheet;
import sw.viewer.Viewer;
import sw.viewer.adapters.RemoteDesktopImageView;
import zoom.ZoomController;

/**
 * The remote screen: the screen view with the local and the remote cursor, the button that opens
 * the session's actions, and a hidden text field that carries the soft keyboard's typing to the
 * remote computer.
 */
public class RemoteDesktopFragment extends Fragment implements ZoomController.PointerGestures {
    /** What the hidden text field holds, so that a backspace always has something to delete. */
    private static final String KEYBOARD_BUFFER = "          ";

    private Viewer viewer;

    public RemoteDesktopImageView imageView;
    public ImageView mouseView;
    public ImageView remoteMouseView;
    public TextView inputField;
    public View actionsView;

    /** Touchpad input: one finger moves the local cursor and clicks land where it points. */
    public boolean cursorFollowsMouse;
    public boolean inputMethodEnabled;
    public boolean predictiveKeyboard;
    /** The remote screen is shown on a live session, so credentials can be typed into it. */
    public boolean remoteDesktopActive;
    public boolean credentialSubmitEnabled;

    private int keyboardMode;
    private int position;
    private boolean buttonHeld;

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.remote_desktop, container, false);
        imageView = view.findViewById(R.id.remoteScreen);
        mouseView = view.findViewById(R.id.mouseCursor);
        remoteMouseView = view.findViewById(R.id.remoteCursor);
        inputField = view.findViewById(R.id.keyboardInput);
        actionsView = view.findViewById(R.id.actionsButton);
        imageView.setViewer(viewer);
        imageView.setMouse(mouseView);
        imageView.setRemoteMouse(remoteMouseView);

        actionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionsBottomSheet sheet = new ActionsBottomSheet();
                sheet.setViewer(viewer);
                sheet.show(viewer.getSupportFragmentManager(), "actions");
            }
        });

        SharedPreferences prefs = viewer.getSharedPreferences("viewer", Context.MODE_PRIVATE);
        predictiveKeyboard = prefs.getBoolean("predictiveKeyboard", false);
        inputField.setText(KEYBOARD_BUFFER);
        applyKeyboardType();
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                typed(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setInputMethodEnabled(prefs.getBoolean("inputMethod", false));
        setPosition(PreferenceManager.getDefaultSharedPreferences(viewer).getInt("position", 5));
        return view;
    }

    public boolean isCursorFollowingMouse() {
        return cursorFollowsMouse;
    }

    /** Turns the touchpad input on or off; the choice is kept for the next session. */
    public void setInputMethodEnabled(boolean enabled) {
        // Turned on, the cursor starts in the middle of the screen.
        boolean centre = enabled && !cursorFollowsMouse;
        inputMethodEnabled = enabled;
        cursorFollowsMouse = enabled;
        viewer.getSharedPreferences("viewer", Context.MODE_PRIVATE).edit().putBoolean("inputMethod", enabled).apply();
        if (mouseView != null) {
            if (centre && imageView.zoomController != null) {
                mouseView.setX(imageView.zoomController.getDisplayRect().centerX());
                mouseView.setY(imageView.zoomController.getDisplayRect().centerY());
                imageView.cursorPosition = new PointF(mouseView.getX(), mouseView.getY());
            }
            mouseView.setVisibility(enabled && imageView.zoomController != null ? View.VISIBLE : View.GONE);
        }
    }

    /** 0 = soft keyboard hidden, 1 = shown. Returns the new mode. */
    public int toggleKeyboardMode() {
        keyboardMode = keyboardMode == 0 ? 1 : 0;
        InputMethodManager imm = (InputMethodManager) viewer.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (keyboardMode == 1) {
            inputField.requestFocus();
            imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        }
        return keyboardMode;
    }

    public int getKeyboardMode() {
        return keyboardMode;
    }

    /** Where the actions button sits: 0-2 top left, centre, right; 3-5 bottom left, centre, right. */
    public void setPosition(int position) {
        this.position = position;
        if (actionsView == null) {
            return;
        }
        int vertical = position < 3 ? Gravity.TOP : Gravity.BOTTOM;
        int horizontal = position % 3 == 0 ? Gravity.START : position % 3 == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.END;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) actionsView.getLayoutParams();
        params.gravity = vertical | horizontal;
        actionsView.setLayoutParams(params);
    }

    public int getPosition() {
        return position;
    }

    /** Tutorial "move the pointer": the local cursor shows in the middle of the screen. */
    public void showTutorialStep3() {
        mouseView.setX(imageView.getWidth() / 2f);
        mouseView.setY(imageView.getHeight() / 2f);
        mouseView.setVisibility(View.VISIBLE);
    }

    /** Tutorial "zoom": the cursor goes back to how the input option has it. */
    public void showTutorialStep4() {
        setInputMethodEnabled(inputMethodEnabled);
    }

    /** Tutorial "scroll": the actions button is brought in front of the screen. */
    public void showTutorialStep5() {
        setInputMethodEnabled(inputMethodEnabled);
        actionsView.bringToFront();
    }

    // ---- pointer gestures of the screen view ----

    @Override
    public void onDrag(PointF from, PointF to, boolean first) {
        if (cursorFollowsMouse) {
            imageView.panBy(to.x - from.x, to.y - from.y);
        } else {
            // A drag presses the left button where it starts, unless a long press already did.
            imageView.mouseDrag(from, to, buttonHeld || !first);
            buttonHeld = true;
        }
    }

    @Override
    public void onDragEnd(PointF at) {
        if (buttonHeld) {
            imageView.mouseDragUp(at);
            buttonHeld = false;
        }
    }

    @Override
    public void onLongPress(PointF at) {
        imageView.mouseDragDown(at);
        buttonHeld = true;
    }

    @Override
    public void onWheel(PointF start, PointF end) {
        imageView.mouseWheelScroll(start, end, true);
    }

    // ---- keyboard ----

    // Sends what the soft keyboard changed in the field: backspaces for what it removed, then the
    // characters it added. The field is refilled when it runs low or long.
    private void typed(CharSequence s, int start, int before, int count) {
        if (KEYBOARD_BUFFER.contentEquals(s)) {
            // Refilled, here or by the settings after a keyboard change.
            applyKeyboardType();
            return;
        }
        if (viewer.connection == null || viewer.connection.session == null) {
            return;
        }
        for (int i = 0; i < before; i++) {
            viewer.connection.session.typeCharacter('\b');
        }
        for (int i = start; i < start + count; i++) {
            char c = s.charAt(i);
            viewer.connection.session.typeCharacter(c == '\n' ? '\r' : c);
        }
        if (s.length() < 2 || s.length() > 40) {
            inputField.setText(KEYBOARD_BUFFER);
        }
    }

    private void applyKeyboardType() {
        if (inputField instanceof EditText) {
            int type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            type |= predictiveKeyboard ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                    : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            ((EditText) inputField).setInputType(type);
            ((EditText) inputField).setSelection(inputField.getText().length());
        }
    }
}
