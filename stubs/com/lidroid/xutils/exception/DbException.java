// Stand-in for xUtils' database exception: wraps what went wrong in a DbUtils call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
