package app.http;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The synchronous twin of MspxHttpClient for the timer tasks: a post runs on the calling thread and
 * its callbacks run there too. The URL, cookies, headers and parameters are prepared by an
 * MspxHttpClient; only the sending is this client's own (SyncHttpClient).
 */
public class HttpRequestSender extends SyncHttpClient {

    private final MspxHttpClient client;

    public HttpRequestSender(Context context) {
        client = new MspxHttpClient(context) {
            @Override
            protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
                                                String contentType, ResponseHandlerInterface responseHandler, Context context) {
                return HttpRequestSender.this.sendRequest(httpClient, httpContext, uriRequest, contentType, responseHandler, context);
            }
        };
    }

    @Override
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        return client.post(url, params, responseHandler);
    }

    @Override
    public void cancelAllRequests(boolean mayInterruptIfRunning) {
        client.cancelAllRequests(mayInterruptIfRunning);
        super.cancelAllRequests(mayInterruptIfRunning);
    }
}
