/*
 * Prepares each POST before passing it to AsyncHttpClient. The URL is mapped to staging when the
 * saved login preferences ask for it, then routed through ServerConfig. A new persistent cookie
 * store is installed and identifying headers are added. Version, architecture, project and
 * language parameters are then put into the caller's RequestParams.
 */
package app.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import config.ServerConfig;
import app.auth.AppUtils;
import app.util.ComponentBinder;

/**
 * Wraps AsyncHttpClient so that every POST request gets the persistent cookie store
 * and the viewer headers and parameters.
 */
public class MspxHttpClient extends AsyncHttpClient {

    private final Context context;
    private final boolean clearCookies;

    /**
     * Creates a client that keeps the existing cookies.
     */
    public MspxHttpClient(Context context) {
        this(context, false);
    }

    public MspxHttpClient(Context context, boolean clearCookies) {
        this.context = context;
        this.clearCookies = clearCookies;
    }

    @Override
    public RequestHandle post(String url, RequestParams requestparams, ResponseHandlerInterface responseHandlerInterface) {

        SharedPreferences sp = context.getSharedPreferences("loginCredentials", Context.MODE_PRIVATE);
        // Staging conversion runs before routing, so route sees the staging URL whenever is_stage
        // is set.
        if (sp.getBoolean("is_stage", false)) {
            url = ServerConfig.toStageUrl(url);
        }
        url = ServerConfig.route(url);

        PersistentCookieStore ccs = new PersistentCookieStore(this.context);

        // When clearCookies is set, every post wipes the stored cookies first, so cookies saved
        // from earlier responses are not sent.
        if (clearCookies) {
            ccs.clear();
        }

        setCookieStore(ccs);

        // addHeader stores client-wide headers, so they also go on later requests from this
        // client; re-adding the same name on each post replaces its value.
        addHeader("x-ba-local-time", ComponentBinder.getLocalTime());
        addHeader("mspx-auth", "1");
        String m = Build.VERSION.RELEASE;
        addHeader("mspx-agent-arch", "android " + m);
        addHeader("mspx-version", AppUtils.getVersionName(context));
        addHeader("User-Agent", "MSPX-Client");
        // For release "13" and build number 42 this reads "android Android 13 B42".
        addHeader("mspx-arch", "android " + "Android " + m + " " + "B" + AppUtils.getBuildNumber(context));

        if (this.context.getPackageName().equals("org.example.mspa.console.remote")) {
            addHeader("x-productid", "dre");
        }

        // These entries are written into the caller's RequestParams object, so it must not be
        // null.
        requestparams.put("ViewerVersion", AppUtils.getVersionName(context));
        requestparams.put("ViewerArch", "android");

        /* Identify the viewer project by the package name */
        if (this.context.getPackageName().equals("sw.androidviewer")) {
            requestparams.put("ViewerProj", "takecontrol");
        } else if (this.context.getPackageName().equals("com.example.www.central")) {
            requestparams.put("ViewerProj", "mspc");
        } else {
            requestparams.put("ViewerProj", "mspa");
        }

        requestparams.put("lang", ComponentBinder.getLanguage());

        return super.post(url, requestparams, responseHandlerInterface);
    }

}
