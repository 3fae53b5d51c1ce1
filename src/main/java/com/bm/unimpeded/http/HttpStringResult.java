/*
 * Serializable holder for the reply body and message that HttpHelper hands to
 * HttpStringHandler.handleResponse; resCode stays -1 unless assigned directly.
 */
package com.bm.unimpeded.http;

import java.io.Serializable;

public class HttpStringResult implements Serializable {
    private static final long serialVersionUID = -3499016800119861019L;
    public String result;
    public int resCode = -1;

    public String msg;

    public void setErrorMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
