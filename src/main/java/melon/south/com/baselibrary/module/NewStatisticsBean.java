package melon.south.com.baselibrary.module;

/**
 * One error report; eventTimes starts at 1, so a new bean already counts one occurrence.
 */
public class NewStatisticsBean {

    //用户ID
    public String userId;
    //手机品牌
    public String phoneModel;
    //手机系统版本
    public String systemVersion;
    //打印机名称
    public String machineName;
    //异常代码
    public String code;
    //异常描述
    public String content;
    //异常发生次数
    public int eventTimes=1;
    //异常发生时间
    public String operateTime;
}
