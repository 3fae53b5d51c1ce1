/*
 * Reply envelope whose data is a string, null when absent.
 */
package com.bm.unimpeded.res;

public class StringResult extends BaseResult {
    private static final long serialVersionUID = -2412070400707683438L;
    public String data;
}
