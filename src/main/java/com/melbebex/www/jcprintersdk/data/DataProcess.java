/*
 * Reads two kinds of side information from any printer reply. An abnormal-status frame becomes an
 * error code. A power-level frame is reported to the callback only when the level has changed,
 * with the last reported level kept in the shared Constant.lastPowerLevel.
 */
package com.melbebex.www.jcprintersdk.data;

import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.util.ByteUtil;

/**
 * 应答中的异常与电量处理
 */
public class DataProcess {

    /**
     * 解析应答中的异常
     *
     * @param data 应答
     * @return 0无异常，否则为异常类型左移8位，如6(数据错误，打印机执行指令失败)为1536
     */
    public static int parseException(byte[] data) {
        if (data == null) {
            return 0;
        }
        // Types are tried from 1 to 8 and the first match wins, so a reply holding both frame 2
        // and frame 6 yields 2 << 8 = 512.
        for (int i = 1; i <= 8; i++) {
            if (DataCheck.isContainData(data, DataGenerator.generateAbnormalResponse(i))) {
                return i << 8;
            }
        }
        return 0;
    }

    /**
     * 应答中带有电量帧时，电量变化则回调
     */
    public static void electricityChangeProcess(byte[] data, Callback callback) {
        if (data == null || callback == null) {
            return;
        }
        byte[] powerLevel = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_ELECTRICITY_SUCCESS_HEAD);
        if (powerLevel == null || powerLevel.length != 1) {
            return;
        }
        int level = ByteUtil.byte2int(powerLevel[0]);
        if (Constant.lastPowerLevel != level) {
            Constant.lastPowerLevel = level;
            callback.onElectricityChange(level);
        }
    }
}
