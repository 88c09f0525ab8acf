/*
 * Generic one-method callback through which async work hands back a single result value.
 */
package com.obdelia.com.singlebook;

/**
 * 数据回调
 */
public abstract class DataCallBack<T> {

    public abstract void callBack(T t);


}
