/*
 * A plain holder for one logged request: its URL, its status code, its parameters and headers as
 * text, and its response bodies as an array.
 */
package model;

/**
 * One request as the debug request-log screens show it.
 */
public class RequestLog {
    public String url;
    public int code;
    public String params;
    public String headers;
    public String[] responses;

    public RequestLog(String url, int code, String params, String headers, String[] responses) {
        this.url = url;
        this.code = code;
        this.params = params;
        this.headers = headers;
        this.responses = responses;
    }
}
