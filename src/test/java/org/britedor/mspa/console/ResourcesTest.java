package org.britedor.mspa.console;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void notificationSoundKeepsTheNumberConsoleServiceUses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (InputStream in = context.getResources().openRawResource(2131820545)) {
            assertTrue(in.read() >= 0);
        }
    }

    /** What the code sets from its drawable holder (icons, cursors, tutorial pictures) are images. */
    @Test
    public void drawablesTheCodeSetsArePictures() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (java.lang.reflect.Field field : app.ids.DrawableRes.class.getFields()) {
            assertTrue(field.getName(), ContextCompat.getDrawable(context, field.getInt(null)) instanceof BitmapDrawable);
        }
    }
}
