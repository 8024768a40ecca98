// Stand-in for the HTTP client library's exception: a request that failed (no connection, or an
// answer other than 200).
package com.iss.httpclient.core;

public class HttpRequestException extends Exception {

    public HttpRequestException(String message) {
        super(message);
    }
}
