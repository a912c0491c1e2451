package com.melbebex.www.jcprintersdk.printerInterface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.melbebex.www.jcprintersdk.callback.PrintCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印任务接口
 */
public interface PrintTask {

    /**
     * Opens a job with page size, copy count and the four margins, in the order left, top, right,
     * bottom.
     */
    void startJob(double pageWidth, double pageHeight, int numberOfCopies, double marginLeft, double marginTop, double marginRight, double marginBottom);

    void endPage(int orientation);

    /**
     * This overload binds the callback and the connection streams instead of page geometry.
     */
    void startJob(PrintCallback printCallback, InputStream inputStream, OutputStream outputStream);

    /**
     * startPage and endPage both receive the page orientation; startPage also receives the
     * canvas to draw on.
     */
    void startPage(Canvas canvas, int orientation);

    /**
     * Sets the total number of prints for the whole job, given separately from the numberOfCopies
     * passed to startJob.
     */
    void setTotalQuantityOfPrints(int totalQuantityOfPrints);

    /**
     * Finishes the job. The Zicox task does nothing here and always returns true.
     */
    boolean endJob(OutputStream os, InputStream is , PrintCallback printCallback);

    /**
     * Converts millimetres to printer dots, and each implementation fixes its own density and
     * rounding. For example, the Zicox task uses 8 dots per mm and rounds any fraction up, so 2.51
     * mm becomes 21 dots.
     */
    int mm2Pix(double mm);

    /**
     * May block the caller: the Zicox task waits up to 20 s for its running print to finish and
     * returns true either way.
     */
    boolean cancelJob(OutputStream os, InputStream is, PrintCallback printCallback);

    /**
     * 注意：打印二维码工具与打印一维码可以通用。如果同一个打印方法里有多个二维码需要调用多次。
     * qrcode 二维码：
     *
     * @param canvas   画板
     * @param context  字转码
     * @param startX   绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY   绘制单个条码区域在可打印区域的起始Y轴距离
     * @param rotation 角度
     */
    void drawQrCode(Canvas canvas, String context, double startX, double startY, double height, int rotation);

    /**
     * barcode 一维码：
     *
     * @param canvas   画板
     * @param context  字转码
     * @param datatype 类型
     * @param startX   绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY   绘制单个条码区域在可打印区域的起始Y轴距离
     * @param rotation 角度
     * @param narrow   窄线
     * @param wide     宽线
     * @param height   高度
     * @param hantext  字码
     */
    void drawBarCode(Canvas canvas, String context, int datatype, double startX, double startY, double height, double wide, double narrow, double rotation, int hantext, int direction);

    /**
     * 绘制位图：
     *
     * @param canvas     画板
     * @param bitmap     位图
     * @param startX     绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY     绘制单个条码区域在可打印区域的起始Y轴距离
     * @param widthMult  宽度，位图依据当前宽度进行拉伸(为负数固定位图宽度)
     * @param heightMult 高度，位图依据当前高度进行拉伸(为负数固定位图高度)
     * @param rotation   角度
     */
    void drawBitmap(Canvas canvas, Bitmap bitmap, double startX, double startY, double widthMult, double heightMult, int rotation);

    /**
     * 绘制圆弧(注意：为空心时为圆环)：
     *
     * @param canvas      画板
     * @param startX      绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY      绘制单个条码区域在可打印区域的起始Y轴距离
     * @param innerRadius 内径(空心时此字段才有效)
     * @param outerRadius 外径
     * @param style       样式
     */
    void drawCircle(Canvas canvas, double startX, double startY, double outerRadius, double innerRadius, int style);

    /**
     * 绘制圆弧（注意：为空心时为圆环）：连续绘制圆时可以调用该方法，尺寸数据减少传送开销
     *
     * @param canvas      画板
     * @param startX      绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY      绘制单个条码区域在可打印区域的起始Y轴距离
     * @param innerRadius 内径(空心时此字段才有效)
     * @param outerRadius 外径
     * @param dash        虚线长度(style=2时有效)
     * @param space       虚线间隔(style=2时有效)
     * @param style       样式
     */
    void drawCircle(Canvas canvas, double startX, double startY, double outerRadius, double innerRadius, double dash, double space, int style);

    /**
     * 绘制线框：
     *
     * @param canvas  画板
     * @param startX  绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY  绘制单个条码区域在可打印区域的起始Y轴距离
     * @param endX    绘制单个条码区域在可打印区域的结束X轴距离
     * @param endY    绘制单个条码区域在可打印区域的结束Y轴距离
     * @param ln      线宽
     * @param lh      线的高度(特别是绘制80*10的线条时尤其明显)
     * @param rotaion 关于中心的旋转角
     */
    void drawLine(Canvas canvas, double startX, double startY, double endX, double endY, double ln, double lh, double rotaion, int type);

    /**
     * 绘制线框：
     *
     * @param canvas  画板
     * @param startX  绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY  绘制单个条码区域在可打印区域的起始Y轴距离
     * @param endX    绘制单个条码区域在可打印区域的结束X轴距离
     * @param endY    绘制单个条码区域在可打印区域的结束Y轴距离
     * @param lh      线高度
     */
    void drawLine(Canvas canvas, double startX, double startY, double endX, double endY, double lh, int type);

    /**
     * 绘制矩形框：
     *
     * @param canvas  画板
     * @param startX  绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY  绘制单个条码区域在可打印区域的起始Y轴距离
     * @param endX    绘制单个条码区域在可打印区域的结束X轴距离
     * @param endY    绘制单个条码区域在可打印区域的结束Y轴距离
     * @param ln      线宽(绘制空心时该字段有效)
     * @param lh      线高度
     * @param rotaion 关于中心的旋转角
     * @param type    框的类型,1为实心、2为虚线、3为空心
     */
    void drawRectangle(Canvas canvas, double startX, double startY, double endX, double endY, double ln, double lh, double rotaion, int type, int direction);

    /**
     * 绘制矩形框：
     *
     * @param canvas  画板
     * @param startX  绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY  绘制单个条码区域在可打印区域的起始Y轴距离
     * @param endX    绘制单个条码区域在可打印区域的结束X轴距离
     * @param endY    绘制单个条码区域在可打印区域的结束Y轴距离
     * @param lh      线高度
     * @param type    框的类型,1为实心、2为虚线、3为空心
     */
    void drawRectangle(Canvas canvas, double startX, double startY, double endX, double endY, double lh, int type, int direction);

    /**
     * 绘制椭圆：
     *
     * @param canvas  画板
     * @param startX  绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY  绘制单个条码区域在可打印区域的起始Y轴距离
     * @param endX    绘制单个条码区域在可打印区域的结束X轴距离
     * @param endY    绘制单个条码区域在可打印区域的结束Y轴距离
     * @param ln      线宽
     * @param lh      线的高度
     * @param rotaion 关于中心的旋转角
     * @param type    框的类型,1为实心、2为虚线、3为空心
     */
    void drawOval(Canvas canvas, double startX, double startY, double endX, double endY, double ln, double lh, double rotaion, int type, int flag);

    /**
     * 绘制椭圆：连续绘制椭圆时可以调用该方法，尺寸数据减少传送开销
     *
     * @param canvas  画板
     * @param startX  绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY  绘制单个条码区域在可打印区域的起始Y轴距离
     * @param endX    绘制单个条码区域在可打印区域的结束X轴距离
     * @param endY    绘制单个条码区域在可打印区域的结束Y轴距离
     * @param lh      线的高度
     * @param type    框的类型,1为实心、2为虚线、3为空心
     */
    void drawOval(Canvas canvas, double startX, double startY, double endX, double endY, double lh, int type, int flag);

    /**
     * 绘制文字：
     *
     * @param canvas      画板
     * @param fontContent 文字内容
     * @param startX      绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY      绘制单个条码区域在可打印区域的起始Y轴距离
     * @param fontHeight  字体高度
     * @param fontWidth   字体宽度
     * @param rotation    关于中心的旋转角
     * @param fontStyle   字体样式，共四种？
     * @param pitch       行间距
     * @param bold        加粗
     * @param typeface    字体样式
     */
    void drawText(Canvas canvas, String fontContent, double startX, double startY, double fontHeight, double fontWidth, double rotation, double pitch, float fontStyle, byte underline, int spacing, int offset, boolean bold, Typeface typeface);

    /**
     * 绘制文字：
     *
     * @param canvas      画板
     * @param fontContent 文字内容
     * @param startX      绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY      绘制单个条码区域在可打印区域的起始Y轴距离
     * @param fontHeight  字体高度
     * @param fontWidth   字体宽度
     * @param rotation    关于中心的旋转角
     * @param fontStyle   字体样式，共四种？
     * @param pitch       行间距
     * @param bold        加粗
     * @param fontName    字体样式
     */
    void drawText(Canvas canvas, String fontContent, double startX, double startY, double fontHeight, double fontWidth, double rotation, double pitch, float fontStyle, byte underline, int spacing, int offset, boolean bold, String fontName);

    /**
     * 绘制圆角矩形框：
     *
     * @param canvas      画板
     * @param startX      绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY      绘制单个条码区域在可打印区域的起始Y轴距离
     * @param endX        绘制单个条码区域在可打印区域的结束X轴距离
     * @param endY        绘制单个条码区域在可打印区域的结束Y轴距离
     * @param innerRadius 内径(空心时此字段才有效)
     * @param outerRadius 外径
     * @param ln          线宽
     * @param lh          线高度
     * @param type        框的类型,1为实心、2为空心
     */
    void drawRoundRect(Canvas canvas, double startX, double startY, double endX, double endY, double innerRadius, double outerRadius, double ln, double lh, int type, int flag);

    /**
     * 绘制圆角矩形框：
     *
     * @param canvas         画板
     * @param startX         绘制单个条码区域在可打印区域的起始X轴距离
     * @param startY         绘制单个条码区域在可打印区域的起始Y轴距离
     * @param shortSideWidth 边长
     * @param longSideWidth  边宽
     * @param radius         半径
     * @param lh             线高度
     * @param type           框的类型,1为实心、2为空心
     */
    void drawRoundRect(Canvas canvas, double startX, double startY, double shortSideWidth, double longSideWidth, double radius, double lh, int type, int flag);

    /**
     * May return null, and the Zicox task always does, so callers must check before using the
     * result.
     */
    Bitmap getPreview();



    /**
     * 提交打印任务
     */
    void commitJob(boolean isPreviw, int printType, int printId, String data, OutputStream os, InputStream is, PrintCallback printCallback);


    /**
     * The fourth argument is the paper type. The Zicox task ignores it, along with
     * hardwareVersion, and takes the copy count from imageData.
     * Progress and errors are reported through the callback because nothing is returned.
     */
    void commitJob(String templateData, String imageData, String hardwareVersion, int paperType, OutputStream os, InputStream is);

}
