/*
 * Reply envelope carrying a single T value in data.
 */
package com.bm.unimpeded.res;

public class CommonResult<T> extends BaseResult {

    private static final long serialVersionUID = -283042288791896637L;

    public T data;
}
