// Stand-in for xUtils 2's HttpException: a failed request, with the HTTP status (0 when none came back).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private final int exceptionCode;
    public HttpException(int exceptionCode, String msg) { super(msg); this.exceptionCode = exceptionCode; }
    public HttpException(Throwable cause) { super(cause); this.exceptionCode = 0; }
    public int getExceptionCode() { return exceptionCode; }
}
