package org.britedor.mspa.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.britedor.mspa.console.utils.xml.PCGroup;
import org.britedor.mspa.console.utils.xml.PCGroupContent;
import org.britedor.mspa.console.utils.xml.PCGroupContentServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.adapters.MenuAdapter;
import app.adddevice.AddComputerFragment;
import app.adddevice.AddGroupFragment;
import app.adddevice.GeneratePinFragment;
import stubs.webapi.ComputersApi;
import stubs.webapi.RequestsApi;
import stubs.webapi.WebApiServer;
import sw.viewer.Viewer;

/** The console shell, My computers, adding a computer or group and computer details against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ComputersTest extends StandInServerTest {
    private ComputersApi server;
    private WebApiServer.Tech anna;

    @Before
    public void setUp() {
        server = ComputersApi.of(api);
        anna = RequestsApi.of(api).tech("anna");
    }

    /** The login state as Login stores it, for a fresh session of the tech. */
    private void login(WebApiServer.Tech tech, String historyUrl) {
        String base = "http://127.0.0.1:" + api.port() + "/" + tech.account.region + "/";
        SharedPreferences.Editor data = signIn(tech).putString("history_url", historyUrl)
                .putString("ticket_inbox_url", base + "tickets.php").putString("admin_area_link", base + "admin.php")
                .putString("timeZone", tech.account.timeZone).putString("timeFormat", tech.account.timeFormat);
        tech.permissions.forEach(data::putString);
        data.commit();
    }

    /** The names shown by the rows of a list, in order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private RecyclerView computers() throws InterruptedException {
        RecyclerView list = console.findViewById(R.id.rvMyPcs);
        await(() -> list.getChildCount() > 0);
        return list;
    }

    private static void touch(RecyclerView list, int position, long pressMillis) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(RecyclerView list, int position) {
        touch(list, position, 50);
    }

    private static void longPress(RecyclerView list, int position) {
        touch(list, position, ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** Clicks the button of the group picker's row that shows the name. */
    private void pick(View screen, String name) throws InterruptedException {
        RecyclerView groups = screen.findViewById(R.id.rvGroups);
        await(() -> groups.getChildCount() > 0);
        for (int i = 0; i < groups.getChildCount(); i++) {
            Button button = groups.getChildAt(i).findViewById(R.id.btnName);
            if (button.getText().toString().equals(name)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no group " + name);
    }

    private static <T extends Fragment> T fragment(AddComputerGroup screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private AddComputerGroup addScreen(PCGroupContent groups) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddComputerGroup.class).putExtra("groupContent", groups);
        AddComputerGroup screen = Robolectric.buildActivity(AddComputerGroup.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private String title() {
        return ((Toolbar) console.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void consoleShowsTheTreeOpensGroupsAndSearches() throws Exception {
        login(anna, "");
        startConsole();
        RecyclerView list = computers();
        assertEquals(Arrays.asList("Clients", "Office", "Reception"), names(list));
        assertEquals("3 / 5", ((TextView) console.findViewById(R.id.tvOnlineDevicesCount)).getText().toString());
        assertEquals("true", lastCall("0x00000102").get("recursive"));

        tap(list, 0);
        await(() -> names(list).equals(Arrays.asList("Sales", "Clients server")));
        assertEquals("Clients", title());
        assertEquals("Root/Clients", ((TextView) console.findViewById(R.id.tvOnlineDevices)).getText().toString());
        shadowOf(console).clickMenuItem(R.id.action_back);
        await(() -> names(list).size() == 3);
        assertEquals(console.getString(R.string.my_computers), title());

        SearchView search = (SearchView) ((Toolbar) console.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("sales", false);
        RecyclerView found = console.findViewById(R.id.rvMyPcsSearch);
        await(() -> found.getChildCount() == 2);
        assertEquals(Arrays.asList("Sales laptop", "Sales desktop"), names(found));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void renameSendsTheActionAndTheNewNameShowsAfterTheRefresh() throws Exception {
        login(anna, "");
        startConsole();
        RecyclerView list = computers();
        ComputersApi.Computer reception = server.root(anna.account).computers.get(0);

        longPress(list, 2);
        assertTrue(console.isEditMode());
        shadowOf(console).clickMenuItem(R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.etStyled);
        assertEquals("Reception", name.getText().toString());
        name.setText("Front desk ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> names(list).contains("Front desk"));
        Map<String, String> sent = lastCall("0x0000010E");
        assertEquals(reception.uid, sent.get("server_uniqueid"));
        assertEquals("Front desk", sent.get("name"));
        assertEquals("Front desk", reception.name);
        assertFalse(console.isEditMode());
    }

    @Test
    public void moveSendsTheGroupPickedInThePicker() throws Exception {
        login(anna, "");
        startConsole();
        RecyclerView list = computers();
        ComputersApi.Computer reception = server.root(anna.account).computers.get(0);

        longPress(list, 2);
        shadowOf(console).clickMenuItem(R.id.action_move_to);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(console.getString(R.string.select_group), title());
        pick(console.findViewById(R.id.flContent), "Office");
        console.findViewById(R.id.fabMoveTo).performClick();

        await(() -> names(list).equals(Arrays.asList("Clients", "Office")));
        assertEquals(String.valueOf(server.group(anna.account, "Office").id), lastCall("0x00000103").get("groupid"));
        assertSame(server.group(anna.account, "Office"), reception.group);
        assertEquals(console.getString(R.string.my_computers), title());
        assertNull(console.getSupportFragmentManager().findFragmentByTag("SelectGroup"));
    }

    @Test
    public void drawerRowsSwapTheContentOrOpenTheirLinkAndBackReturnsToMyComputers() throws Exception {
        login(anna, "");
        startConsole();
        computers();
        RecyclerView menu = console.findViewById(R.id.rvMenu);
        await(() -> menu.findViewHolderForAdapterPosition(3) != null);

        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent tickets = shadowOf(console).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tickets.getAction());
        assertTrue(tickets.getDataString().endsWith("/eu/tickets.php"));
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(console.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof GeneratePinFragment);
        assertTrue(((MenuAdapter) menu.getAdapter()).getItem(1).selected);

        console.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(console.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof app.adddevice.MyPcsFragment);
        assertEquals(console.getString(R.string.my_computers), title());
    }

    @Test
    public void wakeOnLanGoesThroughTheHostPickedAndTellsWhenTheComputerIsUp() throws Exception {
        login(anna, "");
        startConsole();
        RecyclerView list = computers();
        tap(list, 0);
        await(() -> names(list).equals(Arrays.asList("Sales", "Clients server")));
        ComputersApi.Computer target = server.group(anna.account, "Clients").computers.get(0);
        ComputersApi.Computer host = server.root(anna.account).computers.get(0);

        longPress(list, 1);
        shadowOf(console).clickMenuItem(R.id.action_wol);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View picker = console.findViewById(R.id.flContent);
        RecyclerView groups = picker.findViewById(R.id.rvGroups);
        await(() -> groups.getChildCount() == 4);
        groups.getChildAt(1).findViewById(R.id.ibExpand).performClick();
        picker.findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(picker, "Reception");
        console.findViewById(R.id.fabWol).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(console.getString(R.string.my_computers), title());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        await(() -> target.online);
        Map<String, String> sent = lastCall("0x00000112");
        assertEquals(target.uid, sent.get("suid_trgt"));
        assertEquals(host.uid, sent.get("suid_host"));
        assertSame(host, target.wokenBy);
        assertEquals(host.uid, console.getSharedPreferences("wol", 0).getString(target.uid, ""));
        await(() -> {
            TextView text = console.findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && text.getText().toString().equals(console.getString(R.string.wol_wake_up, "Clients server"));
        });
    }

    @Test
    public void newGroupIsCreatedUnderTheParentPicked() throws Exception {
        login(anna, "");
        startConsole();
        computers();
        console.findViewById(R.id.fabAdd).performClick();
        Intent add = shadowOf(console).getNextStartedActivity();
        AddComputerGroup screen = Robolectric.buildActivity(AddComputerGroup.class, add).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View form = fragment(screen, AddGroupFragment.class).getView();

        form.findViewById(R.id.rlSelectGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(screen.findViewById(R.id.flContainer), "Clients");
        screen.findViewById(R.id.fabSelect).performClick();
        assertEquals("Clients", ((TextView) form.findViewById(R.id.tvGroup)).getText().toString());
        ((EditText) form.findViewById(R.id.etGroupName)).setText("Lab");
        form.findViewById(R.id.fabAdd).performClick();

        await(() -> server.group(anna.account, "Lab") != null);
        assertSame(server.group(anna.account, "Clients"), server.group(anna.account, "Lab").parent);
        await(() -> {
            TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && text.getText().toString().equals(screen.getString(R.string.add_group_success, "Lab"));
        });
    }

    @Test
    public void addComputerShowsThePinAndTheLinkToCopyAndMail() throws Exception {
        login(anna, "");
        AddComputerGroup screen = addScreen(new PCGroupContent());
        View form = fragment(screen, AddComputerFragment.class).getView();
        EditText name = form.findViewById(R.id.etComputerName);
        name.setText("   ");
        form.findViewById(R.id.fabAdd).performClick();
        assertNotNull(name.getError());
        name.setText("Kiosk");
        ((EditText) form.findViewById(R.id.etCustomerEmail)).setText("zoe@example.com");
        form.findViewById(R.id.fabAdd).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TextView pin = form.findViewById(R.id.tvPinCode);
        await(() -> pin.getText().length() > 0);
        ComputersApi.Install install = server.installs.get(0);
        assertEquals(install.pin, pin.getText().toString());
        assertEquals(install.link, ((TextView) form.findViewById(R.id.tvInstallationLink)).getText().toString());
        assertEquals("Kiosk", install.computerName);
        assertEquals("zoe@example.com", install.customerEmail);
        assertSame(server.root(anna.account), install.group);
        assertEquals(1, ((ViewFlipper) form.findViewById(R.id.viewFlipper)).getDisplayedChild());
        assertEquals(View.GONE, screen.findViewById(R.id.tabLayout).getVisibility());

        form.findViewById(R.id.ibCopyPin).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(install.pin, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        form.findViewById(R.id.ibEmail).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Remote support for Kiosk", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(":\n" + install.link));

        ComputersApi.Computer kiosk = server.install(install.pin);
        assertTrue(kiosk.online);
        assertNull(server.install(install.pin));
    }

    @Test
    public void addScreenKeepsWorkingAfterItIsRecreated() throws Exception {
        login(anna, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddComputerGroup.class).putExtra("groupContent", new PCGroupContent());
        AddComputerGroup screen = Robolectric.buildActivity(AddComputerGroup.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        View form = fragment(screen, AddComputerFragment.class).getView();
        ((EditText) form.findViewById(R.id.etComputerName)).setText("Kiosk");
        form.findViewById(R.id.fabAdd).performClick();
        await(() -> !server.installs.isEmpty());
        assertEquals("Kiosk", server.installs.get(0).computerName);
    }

    @Test
    public void pickerBackNamesTheLevelItReturnsTo() throws Exception {
        PCGroup sales = new PCGroup("Sales", "2", new PCGroupContent());
        sales.getGroupContent().getGroups().add(new PCGroup("Lab", "3", new PCGroupContent()));
        PCGroup clients = new PCGroup("Clients", "1", new PCGroupContent());
        clients.getGroupContent().getGroups().add(sales);
        PCGroupContent root = new PCGroupContent();
        root.groups.add(clients);
        AddComputerGroup screen = addScreen(root);
        fragment(screen, AddComputerFragment.class).getView().findViewById(R.id.rlSelectGroup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = screen.findViewById(R.id.rvGroups);
        await(() -> groups.getChildCount() == 2);
        groups.getChildAt(1).findViewById(R.id.ibExpand).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        groups.getChildAt(0).findViewById(R.id.ibExpand).performClick();
        screen.findViewById(R.id.btnBack).performClick();
        assertEquals("Clients", ((Button) screen.findViewById(R.id.btnBack)).getText().toString());
    }

    @Test
    public void detailsConnectStartsTheViewerWithTheReplysRequestAndChatOpensItsAddress() throws Exception {
        login(anna, "");
        startConsole();
        tap(computers(), 2);
        Intent open = shadowOf(console).getNextStartedActivity();
        PcDetails details = Robolectric.buildActivity(PcDetails.class, open).setup().get();
        RecyclerView rows = details.findViewById(R.id.rvPcDetails);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("Root", ((TextView) rows.getChildAt(1).findViewById(R.id.tvDescription)).getText().toString());
        assertTrue(details.findViewById(R.id.fabConnect).isEnabled());

        details.findViewById(R.id.fabConnect).performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(details).getNextStartedActivity();
        ComputersApi.Connection c = server.connections.get(0);
        assertEquals(Viewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(String.valueOf(c.id), viewer.getStringExtra("requestid"));
        assertEquals(c.requestKey, viewer.getStringExtra("requestkey"));
        assertEquals(c.serverId, viewer.getStringExtra("ServerID"));
        assertEquals(c.computer.uid, viewer.getStringExtra("server_uid"));

        details.findViewById(R.id.fabChat).performClick();
        await(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().endsWith("chat.php?chat=" + server.chats.keySet().iterator().next()));
    }

    @Test
    public void connectIsOffForAnOfflineComputer() {
        PCGroupContentServer offline = new PCGroupContentServer();
        offline.name = "Clients server";
        offline.uid = "X";
        offline.st = "0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PcDetails.class)
                .putExtra("computer", offline).putExtra("computerGroup", "");
        PcDetails details = Robolectric.buildActivity(PcDetails.class, intent).setup().get();
        assertFalse(details.findViewById(R.id.fabConnect).isEnabled());
    }

    @Test
    public void hideOfflineDropsOfflineComputersAndKeepsTheSetting() throws Exception {
        server.computer(server.root(anna.account), "Old PC", false, 0);
        login(anna, "");
        startConsole();
        RecyclerView list = computers();
        await(() -> names(list).size() == 4);
        assertEquals("Old PC", names(list).get(3));

        shadowOf(console).clickMenuItem(R.id.hide_offline);
        await(() -> names(list).size() == 3);
        assertEquals(Arrays.asList("Clients", "Office", "Reception"), names(list));
        assertTrue(console.getSharedPreferences("settingsPreferences", 0).getBoolean("hideOffline", false));
        tap(list, 0);
        await(() -> names(list).equals(Arrays.asList("Sales")));
    }

    @Test
    public void rowsAndActionsTheAccountMayNotUseAreDisabled() throws Exception {
        WebApiServer.Tech ben = RequestsApi.of(api).tech("ben");
        login(ben, "");
        startConsole();
        RecyclerView list = computers();
        RecyclerView menu = console.findViewById(R.id.rvMenu);
        assertFalse(((MenuAdapter) menu.getAdapter()).getItem(5).enabled);
        assertTrue(((MenuAdapter) menu.getAdapter()).getItem(3).enabled);
        assertEquals(View.GONE, console.findViewById(R.id.fabAdd).getVisibility());

        longPress(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.Menu options = ((Toolbar) console.findViewById(R.id.toolbar)).getMenu();
        assertFalse(options.findItem(R.id.action_rename).isEnabled());
        assertFalse(options.findItem(R.id.action_move_to).isEnabled());
        assertFalse(options.findItem(R.id.action_delete).isEnabled());
        assertFalse(options.findItem(R.id.action_restart).isVisible());
    }

    @Test
    public void withoutMyComputersTheConsoleOpensOnNewSession() throws Exception {
        login(anna, "");
        RuntimeEnvironment.getApplication().getSharedPreferences("loginData", 0).edit().putString("show_mycomputers", "0").commit();
        startConsole();
        RecyclerView menu = console.findViewById(R.id.rvMenu);
        assertFalse(((MenuAdapter) menu.getAdapter()).getItem(0).enabled);
        assertTrue(console.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof GeneratePinFragment);
        await(() -> menu.findViewHolderForAdapterPosition(0) != null);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(console.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof GeneratePinFragment);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(lastCall("0x00000102"));
    }

    @Test
    public void aFailedComputersPollEndsTheConsoleAfterItsMessage() throws Exception {
        login(anna, "");
        startConsole();
        computers();
        api.stop();
        console.refreshPcs(0);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(console).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertNull(console.getPcsTask);
    }
}
