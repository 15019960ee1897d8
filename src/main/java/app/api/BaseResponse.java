/*
 * Holds only the status; both fields default to 0 and null until filled.
 */
package app.api;

/**
 * Common part of every server reply: code 0 means success and msg is the server's text.
 */
public class BaseResponse {
    public int code;
    public String msg;
}
