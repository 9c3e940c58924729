/*
 * Handles a broadcast carrying an "action" extra: for "cancel" it passes the "requestid" extra to
 * RequestDetails.cancelRequestById and then removes the notification named by the "notificationId"
 * extra. Any other action is only logged.
 */
package org.britedor.mspa.console.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

import org.britedor.mspa.console.RequestDetails;

public class NotificationButtonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("action");
		
		Logger.i("[NotificationButtonReceiver] - Action: "+action);
		if(action.equals("cancel")){
			// Defaults to 0 when the extra is missing, and that id is the one cancelled below.
			int notificationId = intent.getIntExtra("notificationId", 0);
			Logger.i("[NotificationButtonReceiver] - NotificationID: "+notificationId);
			
			// Failures here are logged and swallowed, so the notification is still removed even if
			// cancelling the request throws.
			try {
				String requestID = intent.getStringExtra("requestid");
				Logger.i("[NotificationButtonReceiver] - Request ID: "+requestID);
				if(requestID != null){
					RequestDetails.cancelRequestById(context, requestID);
				}else{
					Logger.i("[NotificationButtonReceiver] - Error, requestID is null!");
				}
				
				
			} catch (Exception e) {
				Logger.i("[NotificationButtonReceiver] - Error serializing request: "+e.getMessage());
			}
			
			
			
			
			// REMOVE NOTIFICATION
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(notificationId);
		}
		
		
	}

}
