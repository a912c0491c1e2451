/*
 * Plain holder for one label roll's usage record: an identifier, an allowed count and the count
 * already used. It does not check either count against the other.
 */
package com.melbebex.www.jcprintersdk.bean;

/**
 * 打印历史：一卷RFID标签的使用记录
 */
public class PrintingHistoryData {
    private String uuId;
    private int limitNumber;
    private int alreadyUsedNumber;

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public int getLimitNumber() {
        return limitNumber;
    }

    public void setLimitNumber(int limitNumber) {
        this.limitNumber = limitNumber;
    }

    public int getAlreadyUsedNumber() {
        return alreadyUsedNumber;
    }

    public void setAlreadyUsedNumberl(int alreadyUsedNumber) {
        this.alreadyUsedNumber = alreadyUsedNumber;
    }
}
