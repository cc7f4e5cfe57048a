/*
 * Both request methods funnel into call: PeticionGet appends the form-encoded parameters to the
 * url's query, while PeticionPost sends the same encoding as the request body. encode builds
 * name=value pairs joined by ampersands, and call opens the connection, writes any body, reads the
 * whole response as UTF-8 and disconnects whenever a connection was opened.
 */
package com.module.palmeralabs.plutil.PLNetwork;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * One HTTP call to url: GET with the parameters in the query, or POST with them as a form. Each
 * returns the response body, or null when the call fails or the server answers with an error.
 */
public class Llamada {
    /**
     * Applied to both connecting and reading, so a stalled server gives up after 15 seconds per
     * phase and the call returns null.
     */
    private static final int TIMEOUT_MS = 15000;
    private final String url;

    public Llamada(String url) {
        this.url = url;
    }

    public String PeticionGet(List<NameValuePair> params) {
        String query = encode(params);
        String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        return call(target, "GET", null);
    }

    public String PeticionPost(List<NameValuePair> params) {
        return call(url, "POST", encode(params));
    }

    private static String encode(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair p : params) {
                if (sb.length() > 0)
                    sb.append('&');
                // A null value is sent as an empty one, so the pair reads name=.
                sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // UTF-8 is a charset every Java platform supports, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String call(String target, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // For an error status getInputStream throws IOException, which is how a server error
            // turns into null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; )
                    response.write(buffer, 0, n);
                return response.toString("UTF-8");
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
