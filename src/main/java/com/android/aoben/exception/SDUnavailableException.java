/*
 * Checked exception whose message lives in a private field and is returned unchanged by
 * getMessage; a null argument gives a null message.
 */
package com.android.aoben.exception;

public class SDUnavailableException extends Exception {
    private String msg = null;

    public SDUnavailableException(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
