/*
 * Checked exception whose getMessage returns exactly the string passed to the constructor; the
 * superclass message is never set, so the override is what supplies it.
 */
package com.android.aoben.exception;

public class NotEnouchSpaceException extends Exception {
    private String msg = null;

    public NotEnouchSpaceException(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
