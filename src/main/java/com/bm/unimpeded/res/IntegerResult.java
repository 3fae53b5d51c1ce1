/*
 * Reply envelope whose data is an int, 0 when absent.
 */
package com.bm.unimpeded.res;

public class IntegerResult extends BaseResult {
    private static final long serialVersionUID = -4149344419479398533L;
    public int data;
}
