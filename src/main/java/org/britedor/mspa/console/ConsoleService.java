/*
 * A started, non-bound background service for the console session. Each start request reads the
 * login extras and reloads three notification toggles. It then tears down and rebuilds two
 * fixed-rate Timers (keep-alive and request polling) and a Pubnub subscription, and finally moves
 * itself to the foreground. Pubnub messages whose cmd matches a known value run one of the timer
 * tasks again at once on a fresh thread, and a failed subscription is retried through a Handler
 * until stopTimers clears it. The tasks get this service through setService, and showNotification
 * reads the shared fields pendingRequests, requestData and the three toggles when it builds
 * request alerts.
 */
package org.britedor.mspa.console;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import app.adddevice.SettingsFragment;
import app.console.keepalive.KeepAliveServiceTask;
import app.console.keepalive.RequestPollTask;

import logging.Logger;

import java.util.Timer;

import org.json.JSONArray;
import org.britedor.mspa.console.utils.NotificationButtonReceiver;
import org.britedor.mspa.console.utils.xml.RequestListItem;

import pubnub.PubnubCallback;
import pubnub.PubnubChannel;
import pubnub.PubnubClient;

import app.util.MessageParser;

public class ConsoleService extends Service {

    /**
     * This id goes to notify() for ordinary alerts. When isForeground is true, showNotification
     * ignores its id argument and uses foregroundNotificationId, so onStartCommand's call never
     * posts under this id.
     */
    public static int defaultNotificationId = 1234;
    public static int requestNotificationId = 12345;
    public static int foregroundNotificationId = 1111;

    public String username; // username of the session
    public String loginKey;

    public int requestCount;
    /**
     * showNotification reads this in request mode. A value above 1 gives the "multiple" text,
     * exactly 1 gives the single-request text with details, and 0 or less sets no content text at
     * all.
     */
    public int pendingRequests;

    /**
     * This is assigned only inside showNotification, so cancelNotification does nothing until a
     * notification has been shown at least once.
     */
    private NotificationManager notificationManager;
    private Timer keepAliveTimer;
    private KeepAliveServiceTask keepAliveTask;
    private Timer requestsTimer;
    public RequestPollTask requestsTask;
    private PubnubClient pubnub;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which is
     * the main thread for a Service. Retries therefore run there, not on the Pubnub callback
     * thread.
     */
    private final Handler pubnubRetryHandler = new Handler();

    /**
     * All three toggles are false until applyNotificationSettings runs. If preferences can't be
     * read, they keep the values from the previous start.
     */
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    private boolean lightsEnabled;

    /**
     * Set from outside through setRequestData. It is read only when exactly one request is
     * pending, to fill the expanded lines and the reject action.
     */
    private RequestListItem requestData;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can't bind; the service runs only through start requests.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("[ConsoleService::onDestroy] - onDestroy called...");
        stopTimers();
    }

    /**
     * After a START_STICKY restart the system passes a null intent, so getExtras throws, and each
     * catch below falls back to "". When extras exist but a key is absent, Bundle.getString
     * returns null instead, and the field becomes null.
     */
    private void getLoginDataFromIntent(Intent intent) {
        try {
            username = intent.getExtras().getString("username");
            Logger.i("[ConsoleService::getLoginDataFromIntent] - Got Username");
        } catch (Exception e) {
            Logger.i("[ConsoleService::getLoginDataFromIntent] - Error getting username: " + e.getMessage());
            username = "";
        }

        try {
            loginKey = intent.getExtras().getString("loginkey");
            Logger.i("[ConsoleService::getLoginDataFromIntent] - Got Login key");
        } catch (Exception e) {
            Logger.i("[ConsoleService::getLoginDataFromIntent] - Error getting loginkey: " + e.getMessage());
            loginKey = "";
        }
    }

    /**
     * Each toggle becomes true when its key is absent and takes the stored boolean when present.
     * The contains check gives the same result as the default of true passed to getBoolean.
     */
    private void applyNotificationSettings() {

        SharedPreferences settingsPrefs;

        try {
            settingsPrefs = this.getSharedPreferences("settingsPreferences", Context.MODE_PRIVATE);
        } catch (Exception e) {
            settingsPrefs = null;
            Logger.i("[ConsoleService::showNotification] - Error initalizing preferences: " + e.getMessage());
        }

        // Sound notification setting
        if(settingsPrefs != null) {
            try {
                if (settingsPrefs.contains(SettingsFragment.soundKey)) {
                    soundEnabled = settingsPrefs.getBoolean(SettingsFragment.soundKey, true);
                } else {
                    soundEnabled = true;
                }
            } catch (Exception e) {
                Logger.i("[ConsoleService::ApplyNotificationSettings] - Error loading preferences: " + e.getMessage());
            }
        }

        // Vibration notification setting
        if(settingsPrefs != null) {
            try {
                if (settingsPrefs.contains(SettingsFragment.vibrationKey)) {
                    vibrateEnabled = settingsPrefs.getBoolean(SettingsFragment.vibrationKey, true);
                } else {
                    vibrateEnabled = true;
                }
            } catch (Exception e) {
                Logger.i("[ConsoleService::ApplyNotificationSettings] - Error loading preferences: " + e.getMessage());
            }
        }

        // Lights notification setting
        if(settingsPrefs != null) {
            try {
                if (settingsPrefs.contains(SettingsFragment.lightNotifyKey)) {
                    lightsEnabled = settingsPrefs.getBoolean(SettingsFragment.lightNotifyKey, true);
                } else {
                    lightsEnabled = true;
                }
            } catch (Exception e) {
                Logger.i("[ConsoleService::ApplyNotificationSettings] - Error loading preferences: " + e.getMessage());
            }
        }
    }

    /**
     * Any previous client is unsubscribed and destroyed first, so only one subscription stays live
     * across restarts and retries. The subscribe key, host and channel come from the static
     * Console.loginPrefs, which must already be set. An exception in the setup is only logged and
     * schedules no retry, because the failure callback isn't attached until later.
     */
    private void startPubnub() {
        Logger.i("[ConsoleService] startPubnub");

        try {
            if (pubnub != null) {
                try {
                    pubnub.unsubscribe();
                    pubnub.destroy();
                } catch (Exception e) {
                    Logger.i("[ConsoleService] startPubnub - Error stopping previous client: " + e.getLocalizedMessage());
                }
            }
            pubnub = new PubnubClient(getApplicationContext());
            pubnub.setSubscribeKey(Console.loginPrefs.getString("msg_subscription_key", ""));
            pubnub.setHost(Console.loginPrefs.getString("pubnubhost", ""));
            pubnub.addChannel(new PubnubChannel(Console.loginPrefs.getString("channel", "")));

            pubnub.setCallback(new PubnubCallback() {
                @Override
                public void onFailure() {
                    Logger.i("[ConsoleService] startPubnub - onFailure");
                    // Retries after 10 s by running startPubnub again, unless stopTimers runs
                    // first.
                    pubnubRetryHandler.postDelayed(this::restartPubnub, 10000);
                }

                @Override
                public boolean onSuccess(JSONArray response) {

                    String cmd = "";

                    try {
                        Logger.i("[ConsoleService] startPubnub - onSuccess");
                        if (response.length() > 1) {
                            String responseString = response.getString(0);
                            responseString = responseString.replace("\\/", "/");

                            // parse the response
                            if (MessageParser.hasKey(responseString, "cmd"))
                                cmd = MessageParser.getValue(responseString, "cmd");
                            // Three cmd values trigger an extra request poll and one triggers an
                            // extra keep-alive. Each runs on a new thread so the callback returns
                            // at once. The timers keep running alongside, so such a run can
                            // overlap a scheduled one.
                            switch (cmd) {
                                case "0x0001":
                                    new Thread(() -> runRequestsTask()).start();
                                    break;
                                case "0x0013":
                                    new Thread(() -> runRequestsTask()).start();
                                    break;
                                case "0x0016":
                                    new Thread(() -> runKeepAliveTask()).start();
                                    break;
                                case "0x0030":
                                    new Thread(() -> runRequestsTask()).start();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.i("[ConsoleService] startPubnub - Exception - " + e.getLocalizedMessage());
                    }
                    return true;
                }

                // This reads the field at call time, so it runs the task made by the latest
                // startTimers.
                private void runRequestsTask() {
                    requestsTask.run();
                }

                private void runKeepAliveTask() {
                    // The field is copied to a local before the null check, so a concurrent
                    // restartKeepAliveTimer that briefly sets it to null can't clear it between
                    // the check and the run.
                    KeepAliveServiceTask task = keepAliveTask;
                    if (task != null)
                        task.run();
                }
                // A method reference can't name startPubnub directly from inside this anonymous
                // class's scope without qualification, so this wrapper forwards to it. The call
                // discards this client and builds a new one.
                private void restartPubnub() {
                    startPubnub();
                }
            });

            pubnub.start();

        } catch(Exception e) {
            Logger.i("[ConsoleService] startPubnub - Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * The keep-alive first runs after 100 ms and then every 10 s. The request poll first runs
     * after 200 ms and then every 30 s. Each Timer owns its own background thread, so the two
     * tasks run independently of the main thread.
     */
    private void startTimers() {

        // Start the Keep Alive timer
        keepAliveTask = new KeepAliveServiceTask();
        keepAliveTask.setService(this);
        keepAliveTimer = new Timer();
        keepAliveTimer.scheduleAtFixedRate(keepAliveTask, 100, 10000);
        Logger.i("[ConsoleService::startTimers] - Keep Alive timer was started successfully");

        // Start the Requests timer
        requestsTask = new RequestPollTask();
        requestsTask.setService(this);
        requestsTimer = new Timer();
        requestsTimer.scheduleAtFixedRate(requestsTask, 200, 30000);
        Logger.i("[ConsoleService::startTimers] - Requests timer was started successfully");

        // Start the Pubnub notifications
        startPubnub();
    }

    public void cancelNotification(int id) {
        if(notificationManager != null)
            notificationManager.cancel(id);
    }

    public void setRequestData(RequestListItem r) {
        requestData = r;
    }

    /**
     * title is shown only when asRequest is false; in request mode the text comes from
     * pendingRequests. Any exception while building or posting is logged and no notification
     * appears.
     */
    public void showNotification(String title, int notificationId, Intent targetIntent, Boolean asRequest, Boolean isForeground) {

        Logger.i("[ConsoleService] - showNotification");
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String channelId = "";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(channelId, "Run in Background", importance);
                mChannel.setDescription("Run in Background Service");
                mChannel.enableLights(lightsEnabled);
                mChannel.setLightColor(androidx.core.content.ContextCompat.getColor(this, R.color.MainColor));
                mChannel.enableVibration(vibrateEnabled);
                mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                if (notificationManager != null)
                    notificationManager.createNotificationChannel(mChannel);
            }

            // Request code 0 is used for every call, and FLAG_IMMUTABLE is required for
            // PendingIntents on newer Android releases.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, targetIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "")
                    .setSmallIcon(R.drawable.ic_launcher_foreground)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher_foreground))
                    .setContentTitle(getString(R.string.app_name))
                    .setColor(androidx.core.content.ContextCompat.getColor(this, R.color.MainColor))
                    .setChannelId("")
                    .setContentIntent(resultPendingIntent);

            // Request mode uses maximum priority and applies the sound, vibration and light
            // toggles below. Ordinary mode sets only the title as text and ignores the toggles.
            if (asRequest) {

                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                if (pendingRequests > 1) {
                    mBuilder.setContentText(getString(R.string.multiple_pending_requests))
                            .addAction(R.drawable.ic_status_up, getString(R.string.view_pending_requests), resultPendingIntent)
                            .setSmallIcon(R.drawable.ic_launcher_foreground)
                            .setTicker(getString(R.string.multiple_pending_requests));

                } else if (pendingRequests == 1) {
                    mBuilder.setContentText(getString(R.string.one_pending_requests));
                    mBuilder.setSmallIcon(R.drawable.ic_launcher_foreground);
                    mBuilder.setTicker(getString(R.string.one_pending_requests));

                    if(requestData != null) {
                        NotificationCompat.InboxStyle bigPictureStyle = new NotificationCompat.InboxStyle();
                        Logger.i("[ConsoleService::showNotification] - Contains requestData");
                        bigPictureStyle.setBigContentTitle(getString(R.string.new_request));
                        // Each detail line is added only when its field is non-empty; if all four
                        // are empty, only the expanded title shows. A null field throws, which the
                        // outer catch logs, and then nothing is posted.
                        if(!requestData.getCustomeremail().equals("")) {
                            bigPictureStyle.addLine(getString(R.string.customer_email_) + " " + requestData.getCustomeremail());
                            Logger.i("[ConsoleService::showNotification] - Added customer email");
                        }
                        if(!requestData.getCustomernumber().equals("")) {
                            bigPictureStyle.addLine(getString(R.string.customer_number_) + " " + requestData.getCustomernumber());
                            Logger.i("[ConsoleService::showNotification] - Added customer number");
                        }
                        if(!requestData.getComputername().equals("")) {
                            bigPictureStyle.addLine(getString(R.string.computer_name) + " " + requestData.getComputername());
                            Logger.i("[ConsoleService::showNotification] - Added computer name");
                        }
                        if(!requestData.getComputerdomain().equals("")) {
                            bigPictureStyle.addLine(getString(R.string.computer_domain_) + " " + requestData.getComputerdomain());
                            Logger.i("[ConsoleService::showNotification] - Added computer domain");
                        }
                        mBuilder.setStyle(bigPictureStyle);

                        Logger.i("[ConsoleService::showNotification] - RequestID: " + requestData.getId());
                        // The Reject button sends a broadcast carrying the notification id, the
                        // request id and the action "cancel". Because the request code is 0 and
                        // the flag is FLAG_UPDATE_CURRENT, a later request notification replaces
                        // these extras in the shared PendingIntent.
                        Intent broadcastIntent = new Intent(getApplicationContext(), NotificationButtonReceiver.class);
                        broadcastIntent.putExtra("notificationId", notificationId);
                        broadcastIntent.putExtra("requestid", requestData.getId());
                        broadcastIntent.putExtra("action","cancel");
                        PendingIntent actionIntent = PendingIntent.getBroadcast(this, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        mBuilder.addAction(R.drawable.ic_close, getString(R.string.reject), actionIntent);
                    } else {
                        Logger.i("[ConsoleService::showNotification] - Request details are null!!!");
                    }

                }

                if(soundEnabled) {
                    mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/2131820545"));
                }
                // An empty pattern is set explicitly when vibration is off, rather than leaving
                // the builder's default.
                if(vibrateEnabled)
                    mBuilder.setVibrate(new long[]{1000, 1000, 1000});
                else
                    mBuilder.setVibrate(new long[0]);
                if(lightsEnabled)
                    mBuilder.setLights(Color.BLUE, 1000, 2000);
                Logger.i("[ConsoleService::showNotification] - Showing Notification - Set up content");

            } else {
                mBuilder.setContentText(title);
            }

            Notification notification = mBuilder.build();
            // Foreground mode promotes the service under foregroundNotificationId. Otherwise a
            // screen wake lock is taken with a 5000 ms timeout, which releases it on its own, and
            // the ACQUIRE_CAUSES_WAKEUP flag turns the screen on before the alert is posted.
            if(isForeground) {
                startForeground(foregroundNotificationId, notification);
                Logger.i("[ConsoleService::showNotification] - Notification: " + title + " to foreground");
            } else {
                PowerManager.WakeLock wl = ((PowerManager) this.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "console_service:wake_up");
                wl.acquire(5000);
                notificationManager.notify(notificationId, notification);
            }
        } catch(Exception e) {
            Logger.i("[ConsoleService] - showNotification - Error: "+ e.getLocalizedMessage());
        }
    }

    /**
     * Runs on every start request, including a sticky restart. Extras and settings are re-read,
     * running timers and Pubnub are stopped, then timers and Pubnub are started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("[ConsoleService::onStartCommand] - Started Console Service...");

        getLoginDataFromIntent(intent);
        applyNotificationSettings();
        // Stopping before starting means that repeated start requests replace the timers and the
        // Pubnub client instead of adding duplicates.
        stopTimers();
        startTimers();

        Intent targetIntent = new Intent(getApplicationContext(), Console.class);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        showNotification(getString(R.string.run_background), defaultNotificationId, targetIntent, false, true);

        // START_STICKY asks the system to recreate the service after killing it, and that restart
        // comes back here with a null intent.
        return START_STICKY;
    }

    /**
     * Each reference is set to null after cancelling, so a second call skips the work.
     * Timer.cancel doesn't interrupt a task already running; it only stops future runs.
     */
    public void stopTimers() {
        Logger.i("[ConsoleService::onDestroy] - Stopping timers...");

        // Stop the Keep Alive timer
        if (keepAliveTimer != null) {
            try {
                keepAliveTimer.cancel();
                keepAliveTimer = null;
                Logger.i("[ConsoleService::onDestroy] - Keep Alive timer was stopped successfully");
            } catch (Exception e) {
                Logger.i("[ConsoleService::onDestroy] - Error stopping keep alive timer: " + e.getMessage());
            }
        }

        // Stop the Requests timer
        if (requestsTimer != null) {
            try {
                requestsTimer.cancel();
                requestsTimer = null;
                Logger.i("[ConsoleService::onDestroy] - Requests timer was stopped successfully");
            } catch (Exception e) {
                Logger.i("[ConsoleService::onDestroy] - Error stopping Requests timer: " + e.getMessage());
            }
        }

        // Stop the Pubnub Client
        pubnubRetryHandler.removeCallbacksAndMessages(null);
        if (pubnub != null) {
            try {
                pubnub.unsubscribe();
                pubnub.destroy();
                pubnub = null;
                Logger.i("[ConsoleService::onDestroy] - Pubnub stopped successfully");
            } catch (Exception e) {
                Logger.i("[ConsoleService::onDestroy] - Error stopping Pubnub: " + e.getMessage());
            }
        }
    }

    // Restart keep alive timer
    public void restartKeepAliveTimer(int updateRate) {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
            if (keepAliveTask != null) {
                keepAliveTask.cancel();
                keepAliveTask = null;
                keepAliveTask = new KeepAliveServiceTask();
                keepAliveTask.setService(this);
                keepAliveTimer = new Timer();
                keepAliveTimer.scheduleAtFixedRate(keepAliveTask, updateRate, updateRate);
            }
        }
    }
}
