/*
 * Wraps the loopj HTTP clients with helpers that send GET or POST requests and turn JSON replies
 * into listener callbacks. Each request method first checks connectivity through NetworkUtils,
 * then sends through one of two shared static clients and reads the body's STATUS field with
 * JsonParser. Only the success code unwraps DATA (and, for the array variant, its LIST) to
 * onSuccess. Every other outcome reaches onFail with the HTTP status rather than the body's
 * status. Results reach callers only through the onRequestResult or onRequestResultArrayData
 * interfaces, and a null listener is allowed on every path.
 */
package torberio.haki.lolwallpaper.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConnection {
    /**
     * Milliseconds passed to setTimeout, so 10000 is a ten-second limit.
     */
    public static final int TIME_OUT_TO_REQUEST = 10000;
    /**
     * Blocking client, which getClient chooses for threads that have no Looper.
     */
    public static AsyncHttpClient syncHttpClient = new SyncHttpClient();
    /**
     * Shared asynchronous client, so a timeout set on it applies to every later request through
     * it.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Always uses the asynchronous client, whichever thread calls it.
     */
    public static void getWithParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(TIME_OUT_TO_REQUEST);
        client.get(url, params, responseHandler);
    }

    /**
     * Sets no timeout itself, so the request uses whatever timeout the shared client already has.
     */
    public static void getNoParams(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(url, null, responseHandler);
    }

    /**
     * The timeout is set on the client getClient picks for the current thread, so each client gets
     * it only when this method uses that client.
     */
    public static void postWithParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        getClient().setTimeout(TIME_OUT_TO_REQUEST);
        getClient().post(url, params, responseHandler);
    }

    public static void postNoParams(String url, AsyncHttpResponseHandler responseHandler) {
        client.setTimeout(TIME_OUT_TO_REQUEST);
        client.post(url, null, responseHandler);
    }

    // Threads without a Looper can't deliver async callbacks, so they use the blocking client.
    private static AsyncHttpClient getClient() {
        return Looper.myLooper() == null ? syncHttpClient : client;
    }

    /**
     * GET request. onSuccess receives the "data" object only when the body's status equals
     * KEY_SUCCESS. Every other outcome reaches onFail with the HTTP status code. With no network
     * nothing is sent and onLostConnect is called if a listener was given; without a listener the
     * request is still sent and its outcome dropped.
     */
    public static void requestToServer(Context context, String url, RequestParams params, onRequestResult request) {
        if (NetworkUtils.hasNetWork(context)) {
            getWithParams(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // A body without STATUS reads as 0, so it is treated as a success only if
                    // KEY_SUCCESS equals 0.
                    int sttCode = JsonParser.getIntValue(response, AppConstance.KEY_PARSER.STATUS.toString());
                    if (sttCode == AppConstance.RESULT_CONNECT.KEY_SUCCESS) {
                        try {
                            if (request != null) request.onSuccess(response.getJSONObject(AppConstance.KEY_PARSER.DATA.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (request != null) request.onFail(statusCode);
                        }
                    } else {
                        if (request != null) request.onFail(statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (request != null) request.onFail(statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("status code interner", "values:" + statusCode);
                    if (request != null) request.onFail(statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    if (request != null) request.onFail(statusCode);
                }
            });
        } else {
            if (request != null) {
                request.onLostConnect();
            }
        }
    }

    /**
     * Follows the same callback rules as requestToServer but sends a POST through getClient, so on
     * a thread without a Looper the blocking client is used. It also logs whether the body status
     * matched.
     */
    public static void postTokenToServer(Context context, String url, RequestParams params, onRequestResult request) {
        if (NetworkUtils.hasNetWork(context)) {
            postWithParams(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    int sttCode = JsonParser.getIntValue(response, AppConstance.KEY_PARSER.STATUS.toString());
                    if (sttCode == AppConstance.RESULT_CONNECT.KEY_SUCCESS) {
                        Log.e("token", "push token success to server");
                        try {
                            if (request != null) request.onSuccess(response.getJSONObject(AppConstance.KEY_PARSER.DATA.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (request != null) request.onFail(statusCode);
                        }
                    } else {
                        Log.e("Token", "Post to server fail");
                        if (request != null) request.onFail(statusCode);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (request != null) request.onFail(statusCode);
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e("status code interner", "values:" + statusCode);
                    if (request != null) request.onFail(statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    if (request != null) request.onFail(statusCode);
                }
            });
        } else {
            if (request != null) {
                request.onLostConnect();
            }
        }
    }

    /**
     * Sends a POST through getClient and expects DATA to hold an array under LIST. A non-empty
     * array goes to onSuccess, an empty one to onNoData, and a missing DATA or LIST to onFail with
     * the HTTP status. With no network, only onLostConnect is called, and only when a listener is
     * given.
     */
    public static void requestToServerGetArrayData(Context context, String url, RequestParams params, onRequestResultArrayData request) {
        if (NetworkUtils.hasNetWork(context)) {
            postWithParams(url, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    int sttCode = JsonParser.getIntValue(response, AppConstance.KEY_PARSER.STATUS.toString());
                    if (sttCode == AppConstance.RESULT_CONNECT.KEY_SUCCESS) {
                        try {
                            JSONObject objectData = response.getJSONObject(AppConstance.KEY_PARSER.DATA.toString());
                            JSONArray arrayData = objectData.getJSONArray(AppConstance.KEY_PARSER.LIST.toString());
                            if (arrayData.length() > 0) {
                                if (request != null) request.onSuccess(arrayData);
                            } else
                                if (request != null) request.onNoData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (request != null) request.onFail(statusCode);
                        }
                    } else
                        if (request != null) request.onFail(statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (request != null) request.onFail(statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (request != null) request.onFail(statusCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    if (request != null) request.onFail(statusCode);
                }

            });
        } else {
            if (request != null) {
                request.onLostConnect();
            }
        }
    }


    /**
     * Listener for single-object replies; onFail carries the HTTP status code, not the body's
     * STATUS value.
     */
    public interface onRequestResult {
        void onFail(int statusCode);

        void onLostConnect();

        void onSuccess(JSONObject data);
    }

    /**
     * Same as onRequestResult, plus onNoData for a successful reply whose LIST array is empty.
     */
    public interface onRequestResultArrayData {
        void onFail(int statusCode);

        void onLostConnect();

        void onNoData();

        void onSuccess(JSONArray data);
    }
}
