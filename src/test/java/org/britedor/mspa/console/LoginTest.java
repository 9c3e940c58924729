package org.britedor.mspa.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.webapi.RequestsApi;
import stubs.webapi.WebApiServer;

/** Login's jobs against the stand-in web API, as the app runs them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StandInServerTest {
    private Login login;

    @Before
    public void setUp() {
        api.checkIntervalSeconds = 1;
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    // ---- helpers ----

    /**
     * Runs the main looper (and its clock) until done, for at most about five seconds. Each step
     * also draws Login's window, as a device does every frame: MotionLayout moves its transitions
     * while it draws.
     */
    @Override
    protected void await(BooleanSupplier done) {
        Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            login.getWindow().getDecorView().draw(frame);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Presses Log in and returns the SSO page the web view shows. */
    private String openSsoPage() {
        login.findViewById(R.id.btnLogin).performClick();
        WebView web = login.findViewById(R.id.webViewLogin);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** What the user does in the SSO page: the form posts the e-mail. */
    private static void signIn(String page, String email) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private Intent awaitStarted() {
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private void assertConsoleOpenedFor(String username) {
        Intent intent = awaitStarted();
        assertEquals(Console.class.getName(), intent.getComponent().getClassName());
        WebApiServer.Session session = api.sessions.values().stream()
                .filter(s -> s.tech.username.equals(username)).findFirst().orElseThrow();
        SharedPreferences data = login.getSharedPreferences("loginData", Context.MODE_PRIVATE);
        assertEquals(session.loginKey, data.getString("loginkey", ""));
        assertEquals(session.tech.account.region, data.getString("region", ""));
        assertEquals(username, login.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getString("username", ""));
        assertEquals(session.tech.name, login.getSharedPreferences("crashCrusher", Context.MODE_PRIVATE).getString("techname", ""));
    }

    /** The screen back at its start: the login button, no SSO page. */
    private void awaitLoginButton() {
        MotionLayout root = login.findViewById(R.id.rootLayout);
        await(() -> root.getCurrentState() == R.id.start
                && login.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE
                && login.findViewById(R.id.webViewLogin).getVisibility() == View.GONE);
    }

    private View sheetView(String tag, int id) {
        await(() -> login.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    /** A finger tap on a row of the list. */
    private void tapRow(RecyclerView list, int position) {
        await(() -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- jobs ----

    @Test
    public void ssoSignInWithOneAccountLogsInAndOpensConsole() throws IOException {
        signIn(openSsoPage(), "ben@acme.example");

        assertConsoleOpenedFor("ben");
        WebApiServer.Session session = api.sessions.values().stream()
                .filter(s -> s.tech.username.equals("ben")).findFirst().orElseThrow();
        await(() -> session.statuses.size() == 2 && !api.events.isEmpty());
        assertTrue(api.events.get(0).contains("\"event\":\"TC | Console | Login\""));
        assertTrue(api.events.get(0).contains("\"visitorId\":\"ben\""));

        // Ben may not transfer sessions: the request details offer no Transfer.
        RequestsApi requests = RequestsApi.of(api);
        RequestsApi.Request r = requests.createPin(session.tech, "GLOBAL", "", "Yara", "", "", "");
        RequestDetails details = RequestsTest.details(requests.join(r.pin, "FRONT-DESK", "ACME"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.transfer));
    }

    @Test
    public void twoAccountsAskWhichOneThenLogIntoTheChosen() throws IOException {
        signIn(openSsoPage(), "anna@acme.example");

        RecyclerView regions = (RecyclerView) sheetView("RegionSelectorBottomSheet", R.id.rvRegions);
        assertEquals(2, regions.getAdapter().getItemCount());
        Button ok = (Button) sheetView("RegionSelectorBottomSheet", R.id.btnOk);
        assertFalse(ok.isEnabled());
        tapRow(regions, 0);
        assertTrue(ok.isEnabled());
        ok.performClick();

        assertConsoleOpenedFor("anna");
        assertEquals("eu", api.sessions.values().stream()
                .filter(s -> s.tech.username.equals("anna")).findFirst().orElseThrow().tech.account.region);
    }

    @Test
    public void fullSeatsOfferOnlyOnlineTechsToLogOut() throws IOException {
        api.accounts.get(0).seats = 1;
        signIn(openSsoPage(), "ben@acme.example");

        RecyclerView techs = (RecyclerView) sheetView("LoginKickBottomSheet", R.id.rvTechs);
        Button ok = (Button) sheetView("LoginKickBottomSheet", R.id.btnOk);
        tapRow(techs, 0);
        assertFalse("anna is offline", ok.isEnabled());
        tapRow(techs, 1);
        assertTrue("carl is online", ok.isEnabled());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertConsoleOpenedFor("ben");
        assertTrue(api.sessions.values().stream().noneMatch(s -> s.tech.username.equals("carl")));
    }

    @Test
    public void cancellingTheKickSheetReturnsToTheLoginButton() throws IOException {
        api.accounts.get(0).seats = 1;
        signIn(openSsoPage(), "ben@acme.example");

        sheetView("LoginKickBottomSheet", R.id.btnCancel).performClick();

        awaitLoginButton();
        assertTrue(api.sessions.values().stream().anyMatch(s -> s.tech.username.equals("carl")));
    }

    @Test
    public void loggedInElsewhereAsksThenForcesTheLogin() throws IOException {
        String before = api.sessions.values().stream()
                .filter(s -> s.tech.username.equals("dave")).findFirst().orElseThrow().loginKey;
        signIn(openSsoPage(), "dave@acme.example");

        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertConsoleOpenedFor("dave");
        assertFalse(api.sessions.containsKey(before));
    }

    @Test
    public void customLoginFormContinuesTheLoginFromItsPage() throws IOException {
        signIn(openSsoPage(), "erin@beta.example");

        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class) != null);
        WebView form = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        String page = shadowOf(form).getLastLoadedUrl();
        assertTrue(page.contains("notice.php"));
        shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(form, page + "#continue");

        assertConsoleOpenedFor("erin");
    }

    @Test
    public void stageSettingSendsTheLoginToTheStageServer() throws IOException {
        login.<android.widget.CheckBox>findViewById(R.id.cbStage).setChecked(true);
        assertTrue(login.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).getBoolean("is_stage", false));
        // A restarted Login shows the stored setting.
        login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(login.<android.widget.CheckBox>findViewById(R.id.cbStage).isChecked());
        signIn(openSsoPage(), "ben@acme.example");

        assertConsoleOpenedFor("ben");
        assertTrue(api.calls.stream().anyMatch(c -> c.path().equals("/stage-eu/login.php")));
    }

    @Test
    public void cancelEndsTheSsoTokenAndResetsTheScreen() {
        String page = openSsoPage();
        String token = page.substring(page.indexOf("token=") + 6);
        MotionLayout root = login.findViewById(R.id.rootLayout);
        await(() -> root.getCurrentState() == R.id.show_cancel);

        login.findViewById(R.id.btnCancel).performClick();

        await(() -> "cancelled".equals(api.ssoTokens.get(token).status));
        awaitLoginButton();
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void forgotPasswordOpensRecoveryOnlyForAValidAddress() {
        login.findViewById(R.id.btnForgotPassword).performClick();

        EditText email = (EditText) sheetView("ForgotPasswordBottomSheet", R.id.etEmail);
        Button ok = (Button) sheetView("ForgotPasswordBottomSheet", R.id.btnOk);
        email.setText("ben@acme");
        assertFalse(ok.isEnabled());
        email.setText("ben+it@acme.example");
        assertTrue(ok.isEnabled());
        ok.performClick();

        Intent intent = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://admin.console.example/sso/recover_password.php?email=ben%2Bit%40acme.example",
                intent.getDataString());
    }

    @Test
    public void exitExtraClosesLoginAtOnce() {
        Login closed = Robolectric.buildActivity(Login.class, new Intent().putExtra("EXIT", true)).create().get();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void newLoginShowsTheFingerprintTabOnlyWhenTurnedOnAndTheLogoOfTheTier() {
        login.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE).edit()
                .putString("username", "ben").putInt("fingerprintben", 1).commit();
        login.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().putString("tc_tier", "plus").commit();

        NewLogin screen = Robolectric.buildActivity(NewLogin.class).setup().get();

        assertEquals(2, ((TabLayout) screen.findViewById(R.id.slidingTabs)).getTabCount());
        assertEquals(R.drawable.take_control_plus,
                shadowOf(((ImageView) screen.findViewById(R.id.ivLogo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void crashHookClearsTheSessionAndChainsToTheEarlierHandler() {
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> chained = new AtomicReference<>();
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained.set(e));
            App app = (App) RuntimeEnvironment.getApplication();
            app.onCreate();
            app.getSharedPreferences("crashCrusher", Context.MODE_PRIVATE).edit()
                    .putString("techname", "Ben Cole").putString("techid", "12").commit();

            RuntimeException crash = new RuntimeException("crash");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, chained.get());
            assertTrue(app.getSharedPreferences("crashCrusher", Context.MODE_PRIVATE).getAll().isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
