/*
 * Shared base for HTTP-backed commands: it holds the server URL and request parameters and gives
 * each instance its own DefaultHttpClient. The same timeout is applied to connecting, to socket
 * reads and to waiting for a pooled connection. Subclasses replace execute; the base version
 * returns null.
 */
package com.garvolia.activity.net;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;

public class BaseCommand {
    /**
     * In milliseconds, so 60 seconds for each of the three timeouts set in the constructor.
     */
    private Integer timeOut = 60000;
    protected String urlServer;
    protected ArrayList<NameValuePair> params;
    protected HttpClient client = new DefaultHttpClient();

    public BaseCommand(String url, ArrayList<NameValuePair> params) {
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeOut);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeOut);
        ConnManagerParams.setTimeout(client.getParams(), timeOut);
        this.urlServer = url;
        this.params = params;
    }

    public Object execute() throws IOException, JSONException {
	    return null;
    }
}
