package app.ids;

import org.britedor.mspa.console.R;

// Android drawable resource ids (R.drawable values; file names are lower case).
public final class DrawableRes {
    public static final int DEFAULT_ICON = R.drawable.default_icon;
    public static final int EYE_OFF = R.drawable.eye_off;
    public static final int EYE_ON = R.drawable.eye_on;
    public static final int icCredential = R.drawable.ic_credential;
    public static final int icFolder = R.drawable.ic_folder;
    public static final int ICON_BACK = R.drawable.icon_back;
    public static final int ICON_BUSY = R.drawable.icon_busy;
    public static final int ICON_CANCEL = R.drawable.icon_cancel;
    public static final int ICON_HAND = R.drawable.icon_hand;
    public static final int ICON_HIDDEN = R.drawable.icon_hidden;
    public static final int ICON_MOVE = R.drawable.icon_move;
    public static final int ICON_TEXT = R.drawable.icon_text;
    public static final int ICON_VISIBLE = R.drawable.icon_visible;
    public static final int icTab = R.drawable.ic_tab;
    public static final int keyboardIcon = R.drawable.keyboard_icon;
    public static final int keyboardIconAlternate = R.drawable.keyboard_icon_alternate;
    public static final int tutorialImage0 = R.drawable.tutorial_image0;
    public static final int tutorialImage1 = R.drawable.tutorial_image1;
    public static final int tutorialImage2 = R.drawable.tutorial_image2;
    public static final int tutorialImage3 = R.drawable.tutorial_image3;
    public static final int tutorialImage4 = R.drawable.tutorial_image4;
    public static final int tutorialImage5 = R.drawable.tutorial_image5;
    public static final int tutorialImage6 = R.drawable.tutorial_image6;
    public static final int tutorialImage8 = R.drawable.tutorial_image8;
    public static final int tutorialImage9 = R.drawable.tutorial_image9;
}
