/*
 * Plain holder of nine String values, one per named channel, each with an adjacent getter and
 * setter. A toString prints all nine in declaration order. Nothing is parsed or defaulted, so an
 * unset channel reads back as null, and the class is not Serializable.
 */
package com.obdelia.com.beans;

public class CloseChannelBean {

    /**
     * Each field is independent text; no method here reads one field to decide another or
     * interprets the field's content.
     */
    private String alipay;
    private String ydmm;
    private String liantong;
    private String tianyi;
    private String wechat;
    private String wangyin;
    private String yijie;
    private String rdo;
    private String ctydianxin;

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getYdmm() {
        return ydmm;
    }

    public void setYdmm(String ydmm) {
        this.ydmm = ydmm;
    }

    public String getLiantong() {
        return liantong;
    }

    public void setLiantong(String liantong) {
        this.liantong = liantong;
    }

    public String getTianyi() {
        return tianyi;
    }

    public void setTianyi(String tianyi) {
        this.tianyi = tianyi;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWangyin() {
        return wangyin;
    }

    public void setWangyin(String wangyin) {
        this.wangyin = wangyin;
    }

    public String getYijie() {
        return yijie;
    }

    public void setYijie(String yijie) {
        this.yijie = yijie;
    }

    public String getRdo() {
        return rdo;
    }

    public void setRdo(String rdo) {
        this.rdo = rdo;
    }

    public String getCtydianxin() {
        return ctydianxin;
    }

    public void setCtydianxin(String ctydianxin) {
        this.ctydianxin = ctydianxin;
    }

    /**
     * The output has the form "CloseChannelBean [alipay=..., ydmm=..., ...]" with "null" for unset
     * fields; this is the only method that reads more than one field.
     */
    @Override
    public String toString() {
        return "CloseChannelBean [alipay=" + alipay + ", ydmm=" + ydmm + ", liantong=" + liantong + ", tianyi="
                + tianyi + ", wechat=" + wechat + ", wangyin=" + wangyin + ", yijie=" + yijie + ", rdo=" + rdo
                + ", ctydianxin=" + ctydianxin + "]";
    }
}
