/*
 * Checked exception that stores its constructor message in its own field and reports it through
 * getMessage, leaving the inherited message unset.
 */
package com.android.aoben.exception;

public class SDNotEnouchSpaceException extends Exception {
    private String msg = null;

    public SDNotEnouchSpaceException(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
