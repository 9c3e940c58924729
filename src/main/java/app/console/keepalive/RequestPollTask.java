package app.console.keepalive;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.auth.AppUtils;
import logging.Logger;

import app.http.HttpRequestSender;
import app.parser.XmlProcessor;

import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.ConsoleService;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.RequestListItem;
import org.britedor.mspa.console.utils.xml.RequestsResponse;

import app.server.ServerUrls;
import tasks.RequestsTimerTask;

/**
 * Polls the pending requests for ConsoleService, with no UI; setService must be called before the
 * first run. The service's timer runs it, and a push command runs it directly. A request the
 * previous poll did not list brings up the request notification (details and Reject when it is the
 * only one); an empty list removes it.
 */
public class RequestPollTask extends TimerTask {

	private ConsoleService service;
	/** Ids of the requests the previous poll listed. */
	private Set<String> knownIds = new HashSet<>();

	private synchronized void processResponse(String response) {
		RequestsResponse resp = XmlProcessor.parseRequests(response);
		if (resp.retcode != 1L) {
			Logger.info("[RequestPollTask] processResponse - Response Error: " + resp.retcode);
			return;
		}

		boolean newRequest = false;
		Set<String> ids = new HashSet<>();
		for (RequestListItem request : resp.requests) {
			ids.add(request.getId());
			newRequest |= !knownIds.contains(request.getId());
		}
		knownIds = ids;

		service.requestCount = resp.requests.size();
		service.pendingRequests = resp.requests.size();
		if (service.pendingRequests == 0) {
			service.cancelNotification(ConsoleService.requestNotificationId);
		} else if (newRequest) {
			Logger.info("[RequestPollTask] processResponse - New request, pending: " + service.pendingRequests);
			service.setRequestData(service.pendingRequests == 1 ? resp.requests.get(0) : null);
			Intent target = new Intent(service, Console.class);
			target.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			target.putExtra("showReqs", true);
			service.showNotification(service.getString(R.string.new_request), ConsoleService.requestNotificationId, target, true, false);
		}
	}

	public void setService(ConsoleService service) {
		this.service = service;
	}

	@Override
	public void run() {
		RequestParams params = new RequestParams();
		params.put("username", service.username);
		params.put("loginkey", service.loginKey);
		params.put("version", AppUtils.getAppVersion(service));
		params.put("console_type", "android");
		params.put("action", String.format("0x%08X", RequestsTimerTask.LIST_ACTION));

		String region = service.getSharedPreferences("loginData", Context.MODE_PRIVATE).getString("region", "");

		// Synchronous client: the callbacks run on the calling thread.
		new HttpRequestSender(service).post(ServerUrls.getUrl(region), params, new TextHttpResponseHandler() {

			@Override
			public void setCharset(String charSet) {
				super.setCharset("ISO-8859-15");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				processResponse(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Logger.info("[RequestPollTask] run - onFailure");
			}
		});
	}
}
