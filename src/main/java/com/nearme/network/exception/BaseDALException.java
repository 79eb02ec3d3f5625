/*
 * Checked exception for the network data layer that carries an int error code (default -1) and,
 * when built from a Throwable, reports that throwable as its cause and its message as its own.
 */
package com.nearme.network.exception;

public class BaseDALException extends Exception {

    private int errorCode = -1;

    protected Throwable mThrowable;

    public BaseDALException() {
        super();
    }

    /**
     * Wrapping another BaseDALException copies its code; e.g. wrapping one built with ("x", 404)
     * gives code 404 and message "x".
     */
    public BaseDALException(Throwable e) {
        super(e);
        mThrowable = e;

        if (e instanceof BaseDALException) {
            errorCode = ((BaseDALException) e).getErrorCode();
        }
    }

    public BaseDALException(Throwable e, int errorCode) {
        super(e);
        mThrowable = e;
        this.errorCode = errorCode;
    }

    public BaseDALException(String msg, int statusCode) {
        super(msg);
        errorCode = statusCode;
    }

    /**
     * Returns the wrapped throwable, so execute's cause walk steps through it.
     */
    @Override
    public Throwable getCause() {
        if (mThrowable != null) {
            return mThrowable;
        } else {
            return super.getCause();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        if (mThrowable != null) {
            return mThrowable.getMessage();
        } else {
            return super.getMessage();
        }

    }
}
