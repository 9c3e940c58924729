/*
 * Keeps the Console activity's session alive and answers log requests. Each tick posts the stored
 * user name and login key, an action code and the app version to the region URL, and the
 * synchronous client hands the reply to processKeepAliveResponse on the timer thread. A success
 * reply passes a positive interval and the ticket count to the console. When the reply carries a
 * log request id, it also starts a thread that uploads each matching log file in its own request.
 * An error reply or a transport failure goes to showNetworkError, which stops the console's tasks.
 * setConsole must run before the first tick, and cancel also aborts the request in flight.
 */
package app.console.keepalive;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Base64;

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

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.TimerTask;

import org.britedor.mspa.console.Console;
import org.britedor.mspa.console.R;
import org.britedor.mspa.console.utils.xml.KeepAliveResponse;

import app.server.ServerUrls;

public class KeepAliveTimerTask extends TimerTask {

	Console console;
	/**
	 * Client of the latest keep-alive tick, kept so cancel can abort it; log uploads create their
	 * own clients, which cancel does not reach.
	 */
	SyncHttpClient httpClient;


	/**
	 * Reads the file as text, Base64-encodes it and posts it with the log request id and the
	 * file's name and size. The reply's retcode is only logged. Any exception, such as a missing
	 * file, is logged and skips this file alone.
	 */
	private void uploadLogFile(File logFile, String logId, int logFilesCount){
		try {
			FileInputStream fileInputStream = new FileInputStream(logFile);
			String logFileString = readStreamToString(fileInputStream);
			// readStreamToString re-joins lines with \n, so CRLF endings become LF, and getBytes
			// uses the platform default charset.
			String logFileEncodedString = Base64.encodeToString(logFileString.getBytes(), Base64.DEFAULT);
			RequestParams params = new RequestParams();
			params.put("username", Console.credentialsPrefs.getString("username", ""));
			params.put("loginkey", Console.loginPrefs.getString("loginkey", ""));
			params.put("action", "0x00000400"); //command 0x00000400 (1024 dec)
			params.put("version", AppUtils.getVersion(console));
			params.put("idlogrequest", logId);
			params.put("file_count", logFilesCount);
			params.put("file_name", logFile.getName());
			// This is the length on disk, which can differ from the encoded content once line
			// endings are normalised.
			params.put("file_size", logFile.length());
			params.put("file_content", logFileEncodedString);

			HttpRequestSender client = new HttpRequestSender(console);

			client.post(ServerUrls.getUrl(console.region), params, new TextHttpResponseHandler() {

				@Override
				public void setCharset(String charSet) {
					super.setCharset("ISO-8859-15");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  String responseString) {
					Logger.info("[KeepAliveTimerTask] SendLog - onSuccess");

					if(XmlProcessor.parseRetcode(responseString).retcode == 1){
						Logger.info("[KeepAliveTimerTask] Log file sent: " + logFile.getName());
					}
					else{
						Logger.info("[KeepAliveTimerTask] Error sending log file: " + logFile.getName());
					}

				}

				@Override
				public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
									  String responseString, Throwable throwable) {
					Logger.info("[KeepAliveTimerTask] SendLog - onFailure");
				}
			});
		}
		catch (Exception ex)
		{
			Logger.info("[KeepAliveTimerTask] convertStreamToString exception: " + ex.getLocalizedMessage());
		}
	}

	private void uploadLogs(Activity activity, String logId){
		String logsDir = activity.getExternalFilesDir("") + "/Logs/";
		File d = new File(logsDir);
		File[] logFiles = d.listFiles();

		// listFiles gives null when the Logs folder is missing or unreadable, and then nothing is
		// sent.
		if(logFiles != null)
		{
			// Counts every entry in the folder, not just those the name filter below keeps, and
			// each upload reports this same total.
			int logFilesCount = logFiles.length;

			for (File logFile : logFiles) {
				if(logFile.getName().contains("Take Control Console")) {
					uploadLogFile(logFile,logId,logFilesCount);
				}
			}

		}
	}

	/**
	 * Appends \n after every line, so a non-empty file always ends with a newline and an empty
	 * file gives an empty string.
	 */
	private String readStreamToString(FileInputStream is)
	{
		StringBuilder sb = null;
		String line;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			sb = new StringBuilder();
			while ((line = br.readLine()) != null) {
				sb.append(line).append("\n");
			}
			br.close();
		}
		catch (Exception ex)
		{
			Logger.info("[KeepAliveTimerTask] convertStreamToString exception: " + ex.getLocalizedMessage());
		}

		return sb.toString();
	}

	/**
	 * An empty message picks the built-in internet warning text; otherwise the given text is
	 * shown. The dialog is only queued on the UI thread, while console.stopTasks at the end runs
	 * on this thread at once, whether or not a dialog was queued.
	 */
	private void showNetworkError(final String message) {
		// Only show the dialog while the console is resumed and the keep-alive task is set
		if (console.resumed && (console.keepAliveTask != null)) {
			console.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(console);

					alertDialogBuilder.setTitle(R.string.error_);
					if(message.isEmpty()) {
						alertDialogBuilder.setMessage(R.string.internet_warning_details);
					}
					else{
						alertDialogBuilder.setMessage(message);
					}
					// Not cancelable, so OK is the only way out. OK closes the console, and finish
					// is the fallback if closeConsole throws.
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
	
	private void processKeepAliveResponse(String response) {
		KeepAliveResponse resp = XmlProcessor.parseKeepAlive(response);
		if (resp.retcode == 1L) {
			String timer = resp.keepAliveTimer;
			if (timer != null) {
				int result = Integer.parseInt(timer);
				if (result > 0) {
					console.refreshKeepAlive(result);
				}
			}
			
			String tickets = resp.nTickets;
			if (tickets == null) {
				console.setTicketCount("0");
			}
			else {
				console.setTicketCount(tickets);
			}

			if(!resp.logRequest.id.isEmpty()){
				// The id may still hold its XML tags, so they are stripped. An id made of only
				// those tags ends up empty and starts no upload.
				final String logRequestId = resp.logRequest.id.replace("<id>","").replace("</id>","");

				if(!logRequestId.isEmpty())
				{
					// A separate thread keeps the file reads and upload posts off the timer
					// thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							uploadLogs(console,logRequestId);
						}
					}).start();
				}
			}
		}
		else if (resp.retcode == -1879048195L) {
			Logger.info("[KeepAliveTimerTask] processKeepAliveResponse - RESPONSE_CUSTOM_ERROR_MSG");
			showNetworkError(resp.customError.errorMsg);
		}
		else {
			Logger.info("[KeepAliveTimerTask] processKeepAliveResponse - Response Error");
			showNetworkError("");
		}
	}
	
	@Override
	public boolean cancel() {
		// true lets a request already running be interrupted before the TimerTask itself is
		// cancelled.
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
		params.put("action", "0x00000001");
		params.put("version", AppUtils.getVersion(console));

		httpClient = new HttpRequestSender(console);
		httpClient.post(ServerUrls.getUrl(console.region), params, new TextHttpResponseHandler() {

			@Override
			public void setCharset(String charSet) {
				super.setCharset("ISO-8859-15");
			}

			@Override
			public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString) {
				processKeepAliveResponse(responseString);
			}

			@Override
			public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable){
				Logger.info("[KeepAliveTimerTask] run - onFailure");
				showNetworkError("");
			}
		});
	}
}
