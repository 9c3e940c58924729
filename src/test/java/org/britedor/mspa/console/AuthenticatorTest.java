package org.britedor.mspa.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import java.time.Duration;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import androidx.preference.CheckBoxPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.adddevice.SettingsFragment;
import app.auth.AuthDatabaseHelper;
import config.ServerConfig;
import scanner.CameraFeed;
import stubs.webapi.RequestsApi;
import stubs.webapi.WebApiServer;

/** The authenticator's QR scan: the code the camera sees becomes the signed-in user's secret. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest {
    private static final String SECRET = "otpauth://totp/Console:anna?secret=JBSWY3DPEHPK3PXP&period=30";

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void lookAway() {
        CameraFeed.show(null);
    }

    private static Bitmap picture(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                pixels[y * code.getWidth() + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** Starts the scanner and lets it run until it has finished (the camera works on its own thread). */
    private static Activity scan() throws InterruptedException {
        return scan(new Intent(RuntimeEnvironment.getApplication(), QRCodeReader.class));
    }

    private static Activity scan(Intent intent) throws InterruptedException {
        ActivityController<QRCodeReader> reader = Robolectric.buildActivity(QRCodeReader.class, intent).setup();
        for (int i = 0; i < 100 && !reader.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the scanner finished", reader.get().isFinishing());
        reader.pause();
        return reader.get();
    }

    private String storedSecret(String user) {
        AuthDatabaseHelper helper = new AuthDatabaseHelper(context);
        try (Cursor c = helper.getReadableDatabase().query(AuthDatabaseHelper.DATABASE_USER_TABLE_NAME,
                new String[]{AuthDatabaseHelper.USER_SECRET}, AuthDatabaseHelper.USER_USERNAME + " = ?",
                new String[]{user}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) + (c.moveToNext() ? " (twice)" : "") : null;
        } finally {
            helper.close();
        }
    }

    @Test
    public void scannedCodeBecomesTheSignedInUsersSecret() throws Exception {
        context.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit().putString("username", "anna").commit();
        CameraFeed.show(picture("old"));
        assertEquals(Activity.RESULT_OK, shadowOf(scan()).getResultCode());
        CameraFeed.show(picture(SECRET));
        assertEquals(Activity.RESULT_OK, shadowOf(scan()).getResultCode());
        // scanning again replaces the user's secret
        assertEquals(SECRET, storedSecret("anna"));
    }

    @Test
    public void withNobodySignedInNothingIsStored() throws Exception {
        CameraFeed.show(picture(SECRET));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan()).getResultCode());
        assertEquals(null, storedSecret(""));
    }

    @Test
    public void withoutAScreenLockTheDeviceCheckEndsCancelled() {
        Activity check = Robolectric.buildActivity(TakeControlAuthenticator.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
    }

    @Test
    public void settingsCheckboxScansForTheSecretAndRemovesItAfterTheDeviceCheck() throws Exception {
        WebApiServer api = WebApiServer.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, api.template());
        try {
            context.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit().putString("username", "anna").commit();
            context.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().putString("region", "eu")
                    .putString("loginkey", RequestsApi.of(api).signIn(RequestsApi.of(api).tech("anna")).loginKey)
                    .putString("keepalivetimer", "60000").putString("pubnubhost", "127.0.0.1:" + api.port()).commit();
            Console.loginPrefs = context.getSharedPreferences("loginData", 0);
            Console.credentialsPrefs = context.getSharedPreferences("loginCredentials", 0);
            Console console = Robolectric.buildActivity(Console.class).setup().get();
            console.selectMenuItem(6);
            shadowOf(Looper.getMainLooper()).idle();
            SettingsFragment settings = (SettingsFragment) console.getSupportFragmentManager().findFragmentById(R.id.flContent);
            CheckBoxPreference authentication = settings.findPreference("authentication");
            ShadowActivity screen = shadowOf(console);

            // enabling asks for the camera; once granted the scanner runs and stores the code
            authentication.performClick();
            assertEquals(Manifest.permission.CAMERA, screen.getLastRequestedPermission().requestedPermissions[0]);
            console.onRequestPermissionsResult(screen.getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
            Intent scanner = screen.getNextStartedActivityForResult().intent;
            CameraFeed.show(picture(SECRET));
            screen.receiveResult(scanner, shadowOf(scan(scanner)).getResultCode(), null);
            assertEquals(SECRET, storedSecret("anna"));
            assertTrue(authentication.isChecked());

            // disabling removes it once the device credential was confirmed
            authentication.performClick();
            Intent check = screen.getNextStartedActivityForResult().intent;
            assertEquals(TakeControlAuthenticator.class.getName(), check.getComponent().getClassName());
            screen.receiveResult(check, Activity.RESULT_OK, null);
            assertEquals(null, storedSecret("anna"));
            assertTrue(!authentication.isChecked());
            console.stopTasks();
        } finally {
            System.clearProperty(ServerConfig.SERVER_PROPERTY);
            api.stop();
        }
    }
}
