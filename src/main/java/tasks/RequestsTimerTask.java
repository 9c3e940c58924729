package tasks;


import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import app.auth.AppUtils;
import logging.Logger;

import app.http.HttpRequestSender;
import app.parser.XmlProcessor;

import java.util.TimerTask;

import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.utils.xml.RequestsResponse;

import app.server.ServerUrls;

/**
 * Periodically fetches the pending requests for the console; setConsole must be called before the
 * first run. Console.setRequestsResponse applies the reply: poll period, drawer count and badge,
 * and the requests list.
 */
public class RequestsTimerTask extends TimerTask {

	/** The console action that lists the pending requests the tech can take. */
	public static final int LIST_ACTION = 0x00000040;

	Console console;
	SyncHttpClient httpClient;

	private void processResponse(String response) {
		// An error reply carries no requestlisttimer, and Console.setRequestsResponse drops it.
		RequestsResponse resp = XmlProcessor.parseRequests(response);
		console.setRequestsResponse(resp);
	}

	@Override
	public boolean cancel() {
		// Aborts the latest run's in-flight request before cancelling the schedule.
		if (httpClient != null) {
			httpClient.cancelAllRequests(true);
		}
		return super.cancel();
	}

	public void setConsole(Console c) {
		console = c;
	}

	@Override
	public void run() {
		RequestParams params = new RequestParams();
		params.put("username", Console.credentialsPrefs.getString("username", ""));
		params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
		params.put("version", AppUtils.getAppVersion(console));
		params.put("console_type", "android");
		params.put("action", String.format("0x%08X", LIST_ACTION));

		httpClient = new HttpRequestSender(console);

		httpClient.post(ServerUrls.getUrl(console.region), params, new TextHttpResponseHandler() {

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
				Logger.info("[RequestsTimerTask] run - onFailure");
			}
		});
	}
}
