package org.britedor.mspa.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Map;

import org.britedor.mspa.console.utils.xml.RequestListItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.webapi.RequestsApi;
import stubs.webapi.WebApiServer;
import sw.viewer.Viewer;

/** Session PIN, pending requests, request details and transfer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends StandInServerTest {
    private RequestsApi server;
    private WebApiServer.Tech anna;

    @Before
    public void setUp() {
        server = RequestsApi.of(api);
        anna = server.tech("anna");
        permissions("1", "1");
        // The new-request sound plays through MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private void permissions(String canCancel, String allowTransfer) {
        signIn(anna).putString("show_mycomputers", "1").putString("allow_queue_selection", "1")
                .putString("can_cancel_requests", canCancel).putString("allow_session_transfer", allowTransfer).commit();
    }

    /** A customer joined with a PIN for the account's global queue. */
    private RequestsApi.Request waiting(String customer) {
        RequestsApi.Request r = server.createPin(anna, "GLOBAL", "", customer, "", "", "Printer is offline");
        return server.join(r.pin, "FRONT-DESK", "ACME");
    }

    static RequestDetails details(RequestsApi.Request r) {
        RequestListItem item = new RequestListItem();
        item.id = String.valueOf(r.id);
        item.customername = r.customerName;
        item.computername = r.computerName;
        item.computerdomain = r.computerDomain;
        item.requestdescription = r.description;
        item.hidedetails = "0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestDetails.class).putExtra("request", item);
        return Robolectric.buildActivity(RequestDetails.class, intent).setup().get();
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void sessionPinIsGeneratedAndShownWithItsMail() throws Exception {
        startConsole().selectMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) console.findViewById(R.id.etName)).setText("Zoe Park");
        ((EditText) console.findViewById(R.id.etEmail)).setText("zoe@example.com");
        console.findViewById(R.id.fabGenerate).performClick();

        TextView pin = console.findViewById(R.id.tvPinCode);
        await(() -> pin.getText().length() > 0);
        RequestsApi.Request r = server.requests.values().iterator().next();
        assertEquals(r.pin, pin.getText().toString());
        assertEquals("Zoe Park", r.customerName);
        assertEquals("GLOBAL", r.queue);
        assertTrue(((TextView) console.findViewById(R.id.tvDirectUrl)).getText().toString().endsWith("pin=" + r.pin));
        assertEquals(1, ((ViewFlipper) console.findViewById(R.id.viewFlipper)).getDisplayedChild());

        console.findViewById(R.id.ibEmail).performClick();
        Intent mail = shadowOf(console).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("zoe@example.com", mail.getStringExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(r.pin));
    }

    @Test
    public void queueChoiceSendsTheDepartmentOrTheTech() throws Exception {
        startConsole().selectMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewFlipper pages = console.findViewById(R.id.viewFlipper);
        // group, child, btaction, id parameter, id: department "On-site", tech Ben
        String[][] picks = {{"1", "1", "TODEP", "dep", "2"}, {"2", "0", "TOTECH", "direct_tech", "12"}};
        for (String[] pick : picks) {
            console.findViewById(R.id.ibQueue).performClick();
            ExpandableListView list = console.findViewById(R.id.elvDepartmentsTechs);
            await(() -> list.getExpandableListAdapter() != null);
            clickChild(list, Integer.parseInt(pick[0]), Integer.parseInt(pick[1]));
            console.onBackPressed();
            int sent = api.calls.size();
            console.findViewById(R.id.fabGenerate).performClick();
            await(() -> pages.getDisplayedChild() == 1 && api.calls.size() > sent);

            Map<String, String> params = lastCall("0x00000030");
            assertEquals(pick[2], params.get("btaction"));
            assertEquals(pick[4], params.get(pick[3]));
            console.onBackPressed();
            assertEquals(0, pages.getDisplayedChild());
        }
    }

    @Test
    public void withoutTheGlobalQueueJustMeIsTheFirstQueue() throws Exception {
        anna.account.global = false;
        startConsole().selectMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        console.findViewById(R.id.ibQueue).performClick();
        ExpandableListView list = console.findViewById(R.id.elvDepartmentsTechs);
        await(() -> list.getExpandableListAdapter() != null);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        clickChild(list, 0, 0);
        console.onBackPressed();
        console.findViewById(R.id.fabGenerate).performClick();
        await(() -> lastCall("0x00000030") != null);
        assertEquals("PRIVATE", lastCall("0x00000030").get("btaction"));
    }

    @Test
    public void aShorterListReachesTheAdapterOnTheMainThread() throws Exception {
        RequestsApi.Request first = waiting("Yara");
        waiting("Zoe");
        startConsole().selectMenuItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = console.findViewById(R.id.rvRequests);
        await(() -> list.getChildCount() == 2);
        server.requests.remove(first.id);
        // A poll on a thread of its own, as the timer runs it: the adapter keeps the list the
        // RecyclerView was told of until the main thread changes both.
        Thread poll = new Thread(console.getRequestsTask);
        poll.start();
        poll.join();
        assertEquals(2, list.getAdapter().getItemCount());
        await(() -> list.getChildCount() == 1);
    }

    @Test
    public void newRequestIsAnnouncedListedAndRejected() throws Exception {
        RequestsApi.Request r = waiting("Yara");
        startConsole();
        // The list is hidden: the new request comes as a snackbar.
        await(() -> {
            TextView text = console.findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && text.getText().toString().equals(console.getString(R.string.new_request));
        });
        // The drawer's pending-requests row counts it.
        RecyclerView menu = console.findViewById(R.id.rvMenu);
        await(() -> menu.findViewHolderForAdapterPosition(2) != null);
        assertEquals("1", ((TextView) menu.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvBadgeCount)).getText().toString());

        console.selectMenuItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = console.findViewById(R.id.rvRequests);
        await(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("ACME\\FRONT-DESK", ((TextView) row.findViewById(R.id.tvCustomerNameDetails)).getText().toString());
        assertEquals("Yara", ((TextView) row.findViewById(R.id.tvCustomerInfo)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvRequestTimer)).getText().toString().matches("\\d+:\\d\\d"));

        row.findViewById(R.id.ibReject).performClick();
        await(() -> list.getChildCount() == 0);
        assertNull(server.requests.get(r.id));
        assertEquals(View.VISIBLE, console.findViewById(R.id.tvNoPendingRequests).getVisibility());
    }

    @Test
    public void threeNewRequestsAreAnnouncedOnce() throws Exception {
        for (String customer : new String[]{"Yara", "Zoe", "Xena"}) {
            waiting(customer);
        }
        startConsole();
        await(() -> console.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(() -> console.findViewById(com.google.android.material.R.id.snackbar_text) == null);
        // The next poll finds the same three requests: none of them is new.
        Thread poll = new Thread(console.getRequestsTask);
        poll.start();
        poll.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(console.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void acceptOpensTheViewerWithTheRequestKey() throws Exception {
        RequestsApi.Request r = waiting("Xavier");
        RequestDetails details = details(r);
        assertEquals(4, ((RecyclerView) details.findViewById(R.id.rvRequestDetails)).getAdapter().getItemCount());

        details.findViewById(R.id.fabAccept).performClick();
        await(() -> shadowOf(details).peekNextStartedActivityForResult() != null);
        Intent viewer = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Viewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(String.valueOf(r.id), viewer.getStringExtra("requestid"));
        assertEquals(r.requestKey, viewer.getStringExtra("requestkey"));
        assertEquals(r.serverId, viewer.getStringExtra("ServerID"));
        assertEquals("0x00000042", lastCall("0x00000042").get("action"));
    }

    @Test
    public void declineAndTransferFollowThePermissions() {
        RequestsApi.Request r = waiting("Vera");
        permissions("0", "false");
        RequestDetails locked = details(r);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, locked.findViewById(R.id.llDecline).getVisibility());
        assertNull(((Toolbar) locked.findViewById(R.id.toolbar)).getMenu().findItem(R.id.transfer));

        permissions("1", "true");
        RequestDetails open = details(r);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, open.findViewById(R.id.llDecline).getVisibility());
        assertNotNull(((Toolbar) open.findViewById(R.id.toolbar)).getMenu().findItem(R.id.transfer));
    }

    @Test
    public void transferMovesTheRequestAndClosesTheDetails() throws Exception {
        RequestsApi.Request r = waiting("Wanda");
        RequestDetails details = details(r);
        shadowOf(details).clickMenuItem(R.id.transfer);
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        TransferRequest transfer = Robolectric.buildActivity(TransferRequest.class, started.intent).setup().get();
        await(() -> transfer.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);

        clickChild(transfer.findViewById(R.id.elvDepartmentsTechs), 1, 1);
        ((EditText) transfer.findViewById(R.id.etComment)).setText("Needs a visit");
        transfer.findViewById(R.id.fabTransfer).performClick();
        await(transfer::isFinishing);
        assertEquals(2, shadowOf(transfer).getResultCode());
        assertEquals("On-site", r.department.name);
        assertEquals("Needs a visit", r.comment);
        assertTrue(server.pendingFor(anna).isEmpty());

        shadowOf(details).receiveResult(started.intent, shadowOf(transfer).getResultCode(), null);
        assertTrue(details.isFinishing());
    }
}
