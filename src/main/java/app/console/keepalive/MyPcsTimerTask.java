/*
 * Polls the server for data parsed as a MyPcsResponse and hands it to the Console activity. Each
 * tick posts the stored user name and login key, an action code, the app version and two flags set
 * to true. A successful HTTP reply is parsed and given to console.setPcsResponse without its
 * retcode being checked. A transport failure goes to endNetworkError, which stops the console's
 * tasks and may show a blocking error dialog. setConsole must be called before the first tick.
 */
package app.console.keepalive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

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
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.MyPcsResponse;

import app.server.ServerUrls;

public class MyPcsTimerTask extends TimerTask {
	

	Console console;
	/**
	 * Client of the latest tick, kept so cancel can abort its request; each run replaces it.
	 */
	SyncHttpClient httpClient;
	
	/**
	 * The dialog is queued on the UI thread only while console.resumed is set and getPcsTask is
	 * non-null. console.stopTasks runs on this thread at once in every case.
	 */
	private void endNetworkError() {
		Logger.info("[MyPcsTimerTask] endNetworkError - Response Error");
		if (console.resumed && (console.getPcsTask != null)) {
			console.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(console);
					
					alertDialogBuilder.setTitle( R.string.error_);
					alertDialogBuilder.setMessage(R.string.internet_warning_details);
					// Not cancelable, so OK is the only way out. OK closes the console, falling
					// back to finish if closeConsole throws.
					alertDialogBuilder.setCancelable(false);


					Drawable warning = ContextCompat.getDrawable(console, R.drawable.ic_message_information);
					warning.setTint(ContextCompat.getColor(console, R.color.DarkGray));
					alertDialogBuilder.setIcon(warning);
					
					alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							try {
								console.closeConsole();

							}
							catch (Exception e) {
								console.finish();
							}
						}

					});
					Dialog alertDialog = alertDialogBuilder.create();
					
					try {
						alertDialog.show();
					} catch (Exception e) {
						Logger.info("[MyPcsTimerTask::endNetwork] - Error showing alert box: " + e.getMessage());
					}
				}
			});
		}
		console.stopTasks();
	}
	
	private void processResponse(String response) {
		MyPcsResponse resp = XmlProcessor.parseMyPcs(response);
		console.setPcsResponse(resp);
	}
	
	@Override
	public boolean cancel() {
		if (httpClient != null) {
			// true lets a request already running be interrupted.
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
		params.put("action", "0x00000102");
		params.put("version", AppUtils.getVersion(console));
		params.put("include_groups", "true");
		params.put("recursive", "true");
		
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
			public void onFailure(int statusCode, Header[] headers, String responseString, java.lang.Throwable throwable){
				Logger.info("[MyPcsTimerTask] run - onFailure");
				endNetworkError();
			}
		});
	}

	
}
