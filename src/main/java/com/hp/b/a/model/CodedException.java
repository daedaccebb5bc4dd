/*
 * Checked exception that carries an integer code and an optional detail string; the one-argument
 * constructor leaves detail null. Neither value is passed to Exception, so getMessage returns
 * null.
 */
package com.hp.b.a.model;

public final class CodedException extends Exception {
    private int code;
    private String detail;

    public CodedException(int code, String detail) {
        this.code = code;
        this.detail = detail;
    }

    public CodedException(int code) {
        this(code, null);
    }

    public int getCode() {
        return this.code;
    }

    public String getDetail() {
        return this.detail;
    }
}
