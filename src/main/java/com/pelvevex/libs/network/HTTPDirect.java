/*
 * Sends HTTP GET and POST requests to mUrlRequest on an AsyncTask and hands the reply body to one
 * NetworkListener on the main thread. Parameters added with addParam are shared by every request.
 * GET and plain POST append them to the URL as &name=value pairs, while the JSON POSTs put them in
 * the JSON body beside the caller's objects. Each request runs on its own task with a new
 * DefaultHttpClient, and all of them read and write the shared mJsonResult field. mUrlRequest, a
 * protected field, must be set before any request is made.
 */
package com.pelvevex.libs.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post to url and get callback data
 * You must need TURN ON "Internet" permission
 */

public class HTTPDirect {
    /**
     * Receives the outcome of any request: the last 200 body kept in mJsonResult, or null if no
     * request has succeeded yet.
     */
    public interface NetworkListener {
        void networkRequestCompleted(String result);
    }

    /**
     * Only one listener is kept, and setListener replaces it; with none set, results are dropped.
     */
    public NetworkListener mListener;
    /**
     * The last body of a 200 reply is kept across requests, so a failed request reports the
     * previous result instead of null.
     */
    protected String mUrlRequest, mJsonResult = null;
    protected HttpUriRequest mMethod;
    /**
     * Ordered name/value pairs reused by every later request; addParam keeps names unique, and no
     * method here clears the list.
     */
    private List<NameValuePair> mParams = new ArrayList<NameValuePair>(2);
    /**
     * Add listener
     *
     * @param listener
     */
    public void setListener(NetworkListener listener) {
        this.mListener = listener;
    }

    /**
     * Post to host mURLRequest
     */
    public void postRequest() {
        // Posts with the params in the query string and an empty body.
        sendPostRequest(makeRequest(), "");
    }

    public void postRequestJsonArray(String nameJson, JSONArray arrayJson) {
        // Posts to the bare mUrlRequest; here the params travel in the JSON body instead of the
        // URL.
        sendPostRequest(mUrlRequest, makeJsonWithArray(nameJson, arrayJson));
    }

    public void postRequestJsonObject(String nameJson1, JSONObject jObject1, String nameJson2, JSONObject jObject2) {
        sendPostRequest(mUrlRequest, makeJsonWith2Oject(nameJson1, jObject1, nameJson2, jObject2));
    }

    public void getRequest() {
        // Both arguments are the built URL; the second only feeds an entity that the GET never
        // sends.
        sendGetRequest(makeRequest(), makeRequest());
    }

    /**
     * Help to add the name value for request url
     *
     * @param name  name value add to url
     * @param value
     */
    public void addParam(String name, String value) {

        // Removing inside the for-each works only because the loop breaks right after it; going on
        // would throw ConcurrentModificationException at the next step. Re-adding moves the name
        // to the end: with params a=1 and b=2, addParam("a","3") gives b=2, a=3.
        for (NameValuePair param : mParams) {
            if (param.getName().equals(name)) {
                mParams.remove(param);
                break;
            }
        }
        mParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * Create request URL from input data
     *
     * @return URL is exactly
     */
    public String makeRequest() {
        // Each pair is appended as &name=value with no URL encoding and no '?' inserted. For
        // example, a base of "base?x=1" with token=ab gives "base?x=1&token=ab".
        String results = mUrlRequest;
        for (NameValuePair param : mParams) {
            results += ("&" + param.getName() + "=" + param.getValue());
        }
        return results;
    }

    public String makeJsonWith2Oject(String name1, JSONObject jObject1, String name2, JSONObject jObject2) {
        // The two named objects go in first and the params after them, as strings, so a param with
        // the same name as name1 or name2 overwrites that object. A JSONException from these first
        // two puts is swallowed, and the object is left without them.
        JSONObject json = new JSONObject();
        try {
            json.put(name1, jObject1);
            json.put(name2, jObject2);
        } catch (JSONException ignored) {
        }

        //Add param
        for (NameValuePair param : mParams) {
            try {
                json.put(param.getName(), param.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    public String makeJsonWithArray(String name, JSONArray jArray) {
        // Example: name "items" with token=ab in the params yields an object holding "items" as
        // the array and "token" as "ab".
        JSONObject json = new JSONObject();
        try {
            json.put(name, jArray);
        } catch (JSONException ignored) {
        }

        //Add param
        for (NameValuePair param : mParams) {
            try {
                json.put(param.getName(), param.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json.toString();
    }

    private void sendGetRequest(String getURL, final String getJson) {
        // A local class, so doInBackground can read getURL and getJson from this call; the strings
        // passed to execute() are not read.
        class SendGetReqAsyncTask extends AsyncTask<String, String, String> {
            @Override
            protected String doInBackground(String... params) {
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    HttpGet fGet = new HttpGet(getURL);
                    // A GET carries no body: this entity is not attached, and the params reach
                    // the server in getURL.
                    StringEntity se = new StringEntity(getJson);
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "text/plain"));
                    // Any exception, including the IOException thrown below for a non-200 status,
                    // is only logged, and the task still returns mJsonResult.
                    HttpResponse response = httpclient.execute(fGet);

                    // The body is kept only from a 200 reply; any other keeps the last result.
                    String temp = EntityUtils.toString(response.getEntity(), "UTF-8");

                    StatusLine statusLine = response.getStatusLine();
                    mJsonResult = statusLine.getStatusCode() == HttpStatus.SC_OK ? temp : mJsonResult;
                    if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                        // EntityUtils has already consumed the body; closing the stream and
                        // throwing jumps to the catch, which logs the reason phrase.
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                } catch (SocketException e) {
                    Log.v("HTTPCommand", String.format("---------- Socket error : %s", e.toString()));
                } catch (Exception e) {
                    Log.v("HTTPCommand", String.format("---------- Error : %s", e.toString()));
                }
                // Runs on the background thread; the returned value is what onPostExecute passes
                // to the listener.
                return mJsonResult;
            }

            /**
             * Runs on the main thread, so listener code may touch views; with no listener set, the
             * result is dropped.
             */
            protected void onPostExecute(String _result) {
                super.onPostExecute(_result);
                if (mListener != null) {
                    mListener.networkRequestCompleted(_result);
                }
            }
        }
        new SendGetReqAsyncTask().execute(getURL, getJson);
    }

    private void sendPostRequest(String postURL, final String postJson) {
        class SendPostReqAsyncTask extends AsyncTask<String, String, String> {
            @Override
            protected String doInBackground(String... params) {
                // A new client per request, so no cookies or connections are shared between calls.
                HttpClient httpclient = new DefaultHttpClient();

                try {
                    HttpPost post = new HttpPost(postURL);
                    // The body is sent as UTF-8 text; postRequest passes an empty string, so in
                    // that case only the URL carries data.
                    post.setEntity(new StringEntity(postJson, HTTP.UTF_8));
                    HttpResponse response = httpclient.execute(post);

                    String temp = EntityUtils.toString(response.getEntity(), "UTF-8");
                    // Logs every reply body, including non-200 ones, before the status is checked.
                    Log.i("tag", temp);

                    StatusLine statusLine = response.getStatusLine();
                    // Same rule as the GET path: only a 200 body replaces mJsonResult.
                    mJsonResult = statusLine.getStatusCode() == HttpStatus.SC_OK ? temp : mJsonResult;
                    if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                } catch (SocketException e) {
                    Log.v("HTTPCommand", String.format("---------- Socket error : %s", e.toString()));
                } catch (Exception e) {
                    Log.v("HTTPCommand", String.format("---------- Error : %s", e.toString()));
                }
                return mJsonResult;
            }

            protected void onPostExecute(String _result) {
                super.onPostExecute(_result);
                if (mListener != null) {
                    mListener.networkRequestCompleted(_result);
                }
            }
        }
        new SendPostReqAsyncTask().execute(postURL, postJson);
    }
}
