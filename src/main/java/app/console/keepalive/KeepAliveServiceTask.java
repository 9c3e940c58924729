/*
 * Runs one keep-alive round trip per timer tick for a ConsoleService. run posts the user name,
 * login key, an action code and the app version to the region's server URL, and the reply text
 * goes to processKeepAliveResponse. A success reply may carry a new positive interval, which the
 * service uses to reschedule the timer. Any other reply, or a transport failure, stops the
 * service's timers and the service itself. setService must be called before the timer first fires.
 */
package app.console.keepalive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import app.auth.AppUtils;
import logging.Logger;

import app.http.HttpRequestSender;
import app.parser.XmlProcessor;

import java.util.TimerTask;

import org.britedor.mspa.console.ConsoleService;
import org.britedor.mspa.console.Login;
import org.britedor.mspa.console.utils.xml.KeepAliveResponse;

import app.server.ServerUrls;

public class KeepAliveServiceTask extends TimerTask {

	private ConsoleService service;
	/**
	 * Last interval passed to the service. It starts at 0, so the first success reply with a
	 * positive timer always triggers a restart.
	 */
	private int keepAliveInterval = 0;

	private void processKeepAliveResponse(String response) {
		KeepAliveResponse resp = XmlProcessor.parseKeepAlive(response);
		if(resp.retcode == 1L) {
			Logger.info("[KeepAliveTimerTaskService::processKeepAlive] - Response - Success");

			String timer = resp.keepAliveTimer;
			if (timer != null) {
				int result = Integer.parseInt(timer);
				if (result > 0) {
					// Restart only on change: if every reply says 30, the timer is rescheduled on
					// the first reply only.
					if (keepAliveInterval != result) {
						keepAliveInterval = result;
						service.restartKeepAliveTimer(result);
					}
				}
			}
		}
		else if ((int) resp.retcode == -1879048195) {
			Logger.info("[KeepAliveTimerTaskService] processKeepAliveResponse - RESPONSE_CUSTOM_ERROR_MSG");
			// The server's own message becomes the notification text, and tapping the notification
			// brings up Login.
			service.cancelNotification(ConsoleService.defaultNotificationId);
			Intent relogin = new Intent(service, Login.class);
			relogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			service.showNotification(resp.customError.errorMsg, ConsoleService.requestNotificationId, relogin, false, false);
			service.stopTimers();
			service.stopSelf();
		}
		else {
			Logger.info("[KeepAliveTimerTaskService] processKeepAliveResponse - Response Error");
			// Any other retcode ends the session without posting a login notification.
			service.cancelNotification(ConsoleService.defaultNotificationId);
			service.stopTimers();
			service.stopSelf();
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
		params.put("action", "0x00000001");
		params.put("version", AppUtils.getVersion(service));

		SyncHttpClient httpClient = new HttpRequestSender(service);

		SharedPreferences prefs = service.getSharedPreferences("loginData", Context.MODE_PRIVATE);
		String region = prefs.getString("region", "");

		// The client is synchronous, so the callbacks below run on this timer thread before run
		// returns.
		httpClient.post(ServerUrls.getUrl(region), params, new TextHttpResponseHandler() {

			@Override
			public void setCharset(String charSet) {
				// Ignores the announced charset and always decodes the reply as ISO-8859-15.
				super.setCharset("ISO-8859-15");
			}

			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
				processKeepAliveResponse(responseString);
			}
			
			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
				Logger.info("[KeepAliveTimerTaskService] run - onFailure");
				service.cancelNotification(ConsoleService.defaultNotificationId);
				Intent relogin = new Intent(service, Login.class);
				relogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				service.showNotification("Network Error", ConsoleService.requestNotificationId, relogin, false, false);
				service.stopTimers();
				service.stopSelf();
			}
		});
	}
}
