package com.obdelia.com.beans;

/**
 * Reply of the Alipay order request, filled by JsonUtils.
 */
public class AliPayBean {
}
