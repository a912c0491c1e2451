/*
 * Holds one recorded usage event as a mutable bean: user id, event code, click number, operation
 * time, system version, phone model, machine name, content and an occurrence count, plus a local
 * id. The full constructor sets all ten fields. The no-argument constructor leaves eventTimes at 1
 * and everything else null, for filling through the setters. toNewStatisticsBean copies the event
 * into a NewStatisticsBean.
 */
package melon.south.com.baselibrary.local.module;

import melon.south.com.baselibrary.module.NewStatisticsBean;

public class StatisticsBean {
    private Long id;
    private String userId;
    private String code;
    private String  clickNumber;
    private String operateTime;
    private String systemVersion;
    private String phoneModel;
    private String machineName;
    private String content;
    /**
     * Defaults to 1, so a bean built with the empty constructor counts as a single occurrence; the
     * full constructor overwrites it with whatever is passed, including 0.
     */
    private int eventTimes=1;

    public StatisticsBean(Long id,String userId, String code, String clickNumber, String operateTime, String systemVersion, String phoneModel, String machineName, String content,int eventTimes) {
        this.id=id;
        this.userId = userId;
        this.code = code;
        this.clickNumber = clickNumber;
        this.operateTime = operateTime;
        this.systemVersion = systemVersion;
        this.phoneModel = phoneModel;
        this.machineName = machineName;
        this.content = content;
        this.eventTimes=eventTimes;
    }
    public StatisticsBean(){

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getClickNumber() {
        return clickNumber;
    }

    public void setClickNumber(String clickNumber) {
        this.clickNumber = clickNumber;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEventTimes() {
        return eventTimes;
    }

    public void setEventTimes(int eventTimes) {
        this.eventTimes = eventTimes;
    }

    /**
     * Assigns fields one by one onto a fresh NewStatisticsBean; id and clickNumber are not carried
     * over, so the result has neither the local key nor the click number.
     */
    public NewStatisticsBean toNewStatisticsBean(){
        NewStatisticsBean newStatisticsBean=new NewStatisticsBean();
        newStatisticsBean.code = code;
        newStatisticsBean.content = content;
        newStatisticsBean.eventTimes = eventTimes;
        newStatisticsBean.machineName = machineName;
        newStatisticsBean.operateTime = operateTime;
        newStatisticsBean.phoneModel = phoneModel;
        newStatisticsBean.systemVersion = systemVersion;
        newStatisticsBean.userId = userId;
        return newStatisticsBean;
    }
}
