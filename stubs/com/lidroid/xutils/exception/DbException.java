// Stand-in for xUtils 2's DbException: the checked exception the download managers' record store throws.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException() { }
    public DbException(String msg) { super(msg); }
    public DbException(Throwable cause) { super(cause); }
    public DbException(String msg, Throwable cause) { super(msg, cause); }
}
