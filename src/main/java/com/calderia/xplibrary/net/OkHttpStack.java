/*
 * Adapts Volley to OkHttp 2. performRequest copies the shared client with the request's timeout,
 * builds an OkHttp request from the URL, headers and method, and runs it synchronously on the
 * calling thread. It then converts the status line, body stream and headers into an Apache
 * BasicHttpResponse for Volley. setMethod maps each Volley method constant to an OkHttp builder
 * call, using body for the methods that carry a payload. protocolVersion turns the negotiated
 * protocol into the status-line version.
 */
package com.calderia.xplibrary.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley HttpStack that performs each request with OkHttp 2 and hands the answer back as an
 * Apache HttpResponse.
 */
public class OkHttpStack implements HttpStack {

    /**
     * The shared client is never modified here; each request works on a clone.
     */
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        // A copy per request, so the request's own timeout does not change the shared client.
        OkHttpClient requestClient = client.clone();
        // One Volley timeout is applied to connect, read and write alike.
        int timeoutMs = request.getTimeoutMs();
        requestClient.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        requestClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        requestClient.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder().url(request.getUrl());
        // The request's own headers go first, then the additional ones. addHeader appends, so a
        // name present in both maps is sent twice rather than replaced.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        // Runs after the headers are added; the body getters can throw AuthFailureError, which
        // goes back to Volley.
        setMethod(builder, request);

        // Blocks until the response headers arrive; network errors surface as IOException.
        Response response = requestClient.newCall(builder.build()).execute();

        BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(protocolVersion(response.protocol()), response.code(), response.message()));
        ResponseBody body = response.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        // The body is not read here; the entity wraps the live stream, and Volley reads it after
        // this method returns.
        entity.setContent(body.byteStream());
        // contentLength is -1 when unknown, which is also how Apache entities mark an unknown
        // length.
        entity.setContentLength(body.contentLength());
        // Null when the response has no Content-Encoding header.
        entity.setContentEncoding(response.header("Content-Encoding"));
        // contentType is null when the response has no Content-Type header, so it is checked
        // before toString.
        if (body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }
        httpResponse.setEntity(entity);

        Headers headers = response.headers();
        // Copies by index, so repeated header names such as Set-Cookie all survive.
        for (int i = 0; i < headers.size(); i++) {
            httpResponse.addHeader(headers.name(i), headers.value(i));
        }
        return httpResponse;
    }

    private static void setMethod(com.squareup.okhttp.Request.Builder builder, Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Volley's old convention: a request with a post body is a POST, otherwise a GET.
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            default:
                // Reached only for a method constant not listed above.
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * OkHttp needs a body for POST, PUT and PATCH; a request without one sends an empty body.
     */
    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        String contentType = request.getBodyContentType();
        // A null content type passes a null MediaType, and a null body becomes an empty array.
        return RequestBody.create(contentType == null ? null : MediaType.parse(contentType), body == null ? new byte[0] : body);
    }

    private static ProtocolVersion protocolVersion(Protocol protocol) {
        // SPDY_3 is reported as SPDY/3.1; HTTP_1_1 and any other protocol fall to the default
        // HTTP/1.1.
        switch (protocol) {
            case HTTP_1_0:
                return new ProtocolVersion("HTTP", 1, 0);
            case HTTP_2:
                return new ProtocolVersion("HTTP", 2, 0);
            case SPDY_3:
                return new ProtocolVersion("SPDY", 3, 1);
            default:
                return new ProtocolVersion("HTTP", 1, 1);
        }
    }
}
