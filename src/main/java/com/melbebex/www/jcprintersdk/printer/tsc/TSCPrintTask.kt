package com.melbebex.www.jcprintersdk.printer.tsc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface

import android.os.Handler
import android.os.Looper
import com.jingchen.jcimagesdk.JcImageSdkApi
import com.melbebex.www.jcprintersdk.callback.PrintCallback
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant
import com.melbebex.www.jcprintersdk.printer.JCPrinter
import com.melbebex.www.jcprintersdk.printerInterface.PrintTask
import com.melbebex.www.jcprintersdk.util.CommonDraw
import com.melbebex.www.jcprintersdk.util.LogFileUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.io.InputStream
import java.io.OutputStream
import kotlin.math.floor

/**
 * tsc品牌打印任务
 */
class TSCPrintTask private constructor() : PrintTask {

    private var mPrintBitmaps = ArrayList<Bitmap>()
    private var mWidth: Int = 0 //画布的尺寸(px)
    private var mHeight: Int = 0

    //画布方向与边距(px)
    private var mOrientation: Int = 0
    private var mMarginTop: Int = 0
    private var mMarginBottom: Int = 0
    private var mMarginLeft: Int = 0
    private var mMarginRight: Int = 0

    //纸张类型(1间隙，2黑标，3连续)与浓度(1-15)，随作业下发
    var labelType: Int = 1
    var density: Int = 8

    private var mPrintCallback: PrintCallback? = null
    private var mOutputStream: OutputStream? = null
    private var mInputStream: InputStream? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * These fields are static, so every task shares one cancel flag and one set of counts. The
     * private constructor leaves get() as the only way to obtain an instance.
     */
    companion object {

        // 是否取消任务
        @Volatile
        private var isCancelJob: Boolean = false

        //是否允许发送取消打印标志
        private var mAllowSendCancelCommand = true

        private var mPrintCopies: Int = 0
        private var mTotalQuantityOfPrints: Int = 0

        //单例实例
        private var sInstance: TSCPrintTask? = null

        /**
         * 获取打印任务创建实例
         */
        @Synchronized
        fun get(): TSCPrintTask {

            // Synchronized so that two concurrent first calls cannot create two instances.
            if (sInstance == null) {
                sInstance = TSCPrintTask()
            }

            return sInstance!!
        }
    }

    /**
     * 开始任务
     * @param width 画布宽度(mm)
     * @param height 画布高度(mm)
     * @param orientation 画布旋转方向
     * @param marginTop 纸质区域与画布的真实上下左右边距(mm)
     * @param marginBottom 纸质区域与画布的真实上下左右边距(mm)
     * @param marginLeft 纸质区域与画布的真实上下左右边距(mm)
     * @param marginRight 纸质区域与画布的真实上下左右边距(mm)
     */
    override fun startJob(
        width: Double,
        height: Double,
        orientation: Int,
        marginTop: Double,
        marginBottom: Double,
        marginLeft: Double,
        marginRight: Double
    ) {
        // Resets the shared state for each job. The print quantity goes back to 1, so
        // setTotalQuantityOfPrints only takes effect when called after this.
        isCancelJob = false
        mAllowSendCancelCommand = false
        mPrintCopies = 0
        mTotalQuantityOfPrints = 1
        mOrientation = orientation

        // Margins are converted with the same rounding as every other length, so each ends up a
        // whole pixel count.
        mMarginTop = mm2Pix(marginTop)
        mMarginBottom = mm2Pix(marginBottom)
        mMarginLeft = mm2Pix(marginLeft)
        mMarginRight = mm2Pix(marginRight)

        // Orientation decides which axis is capped at 100 mm (800 px). For 90 and 270 the width is
        // kept, and the height is replaced by 100 mm whenever the width exceeds 100 mm. For any
        // other value the width itself is capped. Example: width 120, height 50, orientation 0
        // gives 800 x 400 px.
        when (orientation) {
            90, 270 -> {
                //宽度
                mWidth = mm2Pix(width)
                //高度
                mHeight = if (width <= 100.0)
                    mm2Pix(height)
                else
                    mm2Pix(100.0)
            }
            else -> {
                //宽度
                mWidth = if (width <= 100.0)
                    mm2Pix(width)
                else
                    mm2Pix(100.0)
                //高度
                mHeight = mm2Pix(height)
            }
        }
    }

    override fun startJob(
        printCallback: PrintCallback,
        inputStream: InputStream,
        outputStream: OutputStream
    ) {
        isCancelJob = false
        mPrintCopies = 0
        mPrintCallback = printCallback
        mInputStream = inputStream
        mOutputStream = outputStream
    }

    /**
     * 开始打印页
     * @param canvas 画板
     * @param orientation 画布旋转方向
     */
    override fun startPage(canvas: Canvas?, orientation: Int) {
        // Uses the pixel size stored by startJob; before the first startJob both are 0.
        CommonDraw.startPage(canvas, mWidth, mHeight, orientation)
    }

    /**
     * 结束页面
     * @param orientation 画布旋转方向
     */
    override fun endPage(orientation: Int) {
        val bitmap = CommonDraw.endPage(mWidth, mHeight, orientation)
        // Only the latest page is kept, because each endPage replaces the previous bitmap.
        mPrintBitmaps.clear()
        mPrintBitmaps.add(bitmap)
    }

    /**
     * 提交任务
     * @param templateData 打印数据
     * @param imageData 打印机信息
     * @param hardwareVersion 硬件版本号
     * @param paperType 标签类型
     * @param outputStream 输出流
     */
    override fun commitJob(
        templateData: String,
        imageData: String,
        hardwareVersion: String,
        paperType: Int,
        outputStream: OutputStream,
        inputStream: InputStream
    ) {
        mOutputStream = outputStream
        mInputStream = inputStream
        this.labelType = paperType
        // The heartbeat shares the status query, so it rests while the job runs.
        HeartBeatConstant.getInstance().setBeat(false)
        try {
            val info = JSONObject(imageData).getJSONObject("printerImageProcessingInfo")
            val quantity = info.getInt("printQuantity")
            val width = info.getDouble("width")
            val height = info.getDouble("height")
            if (width <= 0 || height <= 0) throw JCPrinter.PrinterException(6659)
            if (quantity <= 0) throw JCPrinter.PrinterException(6661)
            info.put("printMultiple", 8)
            info.put("imageCrop", JSONArray(intArrayOf(0, 0, 0, 0)))
            if (!info.has("margin")) info.put("margin", JSONArray(intArrayOf(0, 0, 0, 0)))
            val imageParam = JcImageSdkApi.generatePrintData(templateData, JSONObject().put("printerImageProcessingInfo", info).toString())
                ?: throw JCPrinter.PrinterException(6144)
            val commands = jobCommands(imageParam.data, imageParam.width, imageParam.height, width, height)
            for (i in 0 until quantity) {
                if (isCancelJob) return
                outputStream.write(commands)
                outputStream.write("PRINT 1,1\r\n".toByteArray())
                waitPrinted()
                mPrintCopies++
                val copies = mPrintCopies
                mainHandler.post { mPrintCallback?.onPrintProgress(copies) }
            }
            mainHandler.post { mPrintCallback?.onPrintPageCompleted() }
        } catch (e: JSONException) {
            handleError(1540)
        } catch (e: java.io.IOException) {
            handleError(5632)
        } catch (e: JCPrinter.PrinterException) {
            handleError(e.errorCode)
        } finally {
            HeartBeatConstant.getInstance().setBeat(true)
        }
    }

    /**
     * 一页的TSC指令：纸张尺寸、间隙或黑标、浓度、清空缓存与点阵(0为黑点)
     */
    private fun jobCommands(gray: ByteArray, dotsWidth: Int, dotsHeight: Int, width: Double, height: Double): ByteArray {
        val widthBytes = (dotsWidth + 7) / 8
        val bitmap = ByteArray(widthBytes * dotsHeight) { 0xFF.toByte() }
        for (y in 0 until dotsHeight) {
            for (x in 0 until dotsWidth) {
                if ((gray[y * dotsWidth + x].toInt() and 0xFF) < 128) {
                    val index = y * widthBytes + x / 8
                    bitmap[index] = (bitmap[index].toInt() and (0x80 shr (x % 8)).inv()).toByte()
                }
            }
        }
        val paper = when (labelType) {
            2 -> "BLINE 2 mm,0 mm"
            3 -> "GAP 0 mm,0 mm"
            else -> "GAP 2 mm,0 mm"
        }
        val head = "SIZE $width mm,$height mm\r\n$paper\r\nDENSITY ${density - 1}\r\nDIRECTION 0\r\nCLS\r\n" +
                "BITMAP 0,0,$widthBytes,$dotsHeight,0,"
        return head.toByteArray() + bitmap + "\r\n".toByteArray()
    }

    /**
     * 轮询状态直到打印完成；盒盖打开、缺纸、卡纸等状态转为对应错误
     */
    private fun waitPrinted() {
        for (i in 0 until 100) {
            val status = DataSendWithCommand.queryStatus(mOutputStream, mInputStream)
            when {
                status < 0 -> throw JCPrinter.PrinterException(5644)
                status and 0x01 != 0 -> throw JCPrinter.PrinterException(1 shl 8)
                status and 0x04 != 0 -> throw JCPrinter.PrinterException(2 shl 8)
                status and 0x02 != 0 -> throw JCPrinter.PrinterException(8 shl 8)
                status and 0x80 != 0 -> throw JCPrinter.PrinterException(6 shl 8)
                status and 0x20 == 0 -> return
            }
            Thread.sleep(50)
        }
        throw JCPrinter.PrinterException(5644)
    }

    private fun handleError(errorCode: Int) {
        LogFileUtils.logError(errorCode)
        if (!isCancelJob) {
            mainHandler.post { mPrintCallback?.onError(errorCode shr 8) }
        }
    }


    /**
     * 取消任务
     * @param outputStream 输出流
     * @param inputStream 输入流
     */
    override fun cancelJob(
        outputStream: OutputStream?,
        inputStream: InputStream?,
        mPrintCallBack: PrintCallback?
    ): Boolean {
        // Only raises the shared flag; nothing is written to the streams.
        isCancelJob = true
        return false
    }

    override fun drawText(
        canvas: Canvas?,
        content: String?,
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        fontSize: Double,
        letterSpacing: Double,
        lineSpacing: Float,
        fontStyle: Byte,
        align: Int,
        rotate: Int,
        isWrap: Boolean,
        fontFamilyPath: String?
    ) {
        // Positions, sizes, font size and letter spacing are converted to pixels. Line spacing,
        // style, alignment, rotation and wrapping pass through unchanged.
        CommonDraw.drawText(
            canvas,
            content,
            mm2Pix(x),
            mm2Pix(y),
            mm2Pix(width),
            mm2Pix(height),
            mm2Pix(fontSize),
            mm2Pix(letterSpacing),
            lineSpacing,
            fontStyle,
            align,
            rotate,
            isWrap,
            fontFamilyPath
        )
    }

    override fun drawText(
        canvas: Canvas?,
        content: String?,
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        fontSize: Double,
        letterSpacing: Double,
        lineSpacing: Float,
        fontStyle: Byte,
        align: Int,
        rotate: Int,
        isWrap: Boolean,
        typeface: Typeface?
    ) {
        CommonDraw.drawText(
            canvas,
            content,
            mm2Pix(x),
            mm2Pix(y),
            mm2Pix(width),
            mm2Pix(height),
            mm2Pix(fontSize),
            mm2Pix(letterSpacing),
            lineSpacing,
            fontStyle,
            align,
            rotate,
            isWrap,
            typeface
        )
    }

    override fun drawBarCode(
        canvas: Canvas,
        content: String,
        type: Int,
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        fontSize: Double,
        fontHeight: Double,
        position: Int,
        rotate: Int
    ) {
        // Unlike the other shapes, barcodes also receive the canvas size in pixels from startJob.
        CommonDraw.drawBarCode(
            canvas, content, type, mm2Pix(x), mm2Pix(y), mm2Pix(width), mm2Pix(height),
            mm2Pix(fontSize), mm2Pix(fontHeight), position, rotate, mWidth, mHeight
        )
    }

    /**
     * 设置打印数量
     * @param totalQuantityOfPrints 打印数量
     */
    override fun setTotalQuantityOfPrints(totalQuantityOfPrints: Int) {
        // Stored as given, with no check for zero or negative values.
        mTotalQuantityOfPrints = totalQuantityOfPrints
    }

    override fun drawQrCode(
        canvas: Canvas?,
        content: String?,
        x: Double,
        y: Double,
        width: Double,
        rotate: Int
    ) {
        // The QR code is square, so one width serves for both sides.
        CommonDraw.drawQrCode(
            canvas,
            content,
            mm2Pix(x),
            mm2Pix(y),
            mm2Pix(width),
            rotate
        )
    }

    override fun drawBitmap(
        canvas: Canvas?,
        bitmap: Bitmap?,
        x: Double,
        y: Double,
        width: Double,
        height: Double,
        rotate: Int
    ) {
        CommonDraw.drawBitmap(
            canvas,
            bitmap,
            mm2Pix(x),
            mm2Pix(y),
            mm2Pix(width),
            mm2Pix(height),
            rotate
        )
    }

    /**
     * 绘制直线
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param endX 结束坐标x
     * @param endY 结束坐标y
     * @param lineWidth 直线高度
     * @param rotate 旋转角
     */
    override fun drawLine(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        endX: Double,
        endY: Double,
        lineWidth: Double,
        rotate: Int
    ) {
        CommonDraw.drawLine(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(endX),
            mm2Pix(endY), mm2Pix(lineWidth), rotate
        )
    }

    /**
     * 绘制虚线
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param endX 结束坐标x
     * @param endY 结束坐标y
     * @param dottedWidth 点的宽度
     * @param offsetWidth 点之间的间隔
     * @param lineWidth 直线高度
     * @param rotate 旋转角
     */
    override fun drawLine(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        endX: Double,
        endY: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        rotate: Int
    ) {
        // Dash length and gap are rounded up to whole pixels like the coordinates, so a 0.1 mm
        // dash becomes 1 px.
        CommonDraw.drawLine(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(endX),
            mm2Pix(endY), mm2Pix(dottedWidth), mm2Pix(offsetWidth), mm2Pix(lineWidth), rotate
        )
    }

    /**
     * 绘制矩形
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param width 矩形宽度
     * @param height 矩形高度
     * @param lineWidth 直线宽度
     * @param rotate 旋转角
     * @param fillType 是否填充
     */
    override fun drawRectangle(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawRectangle(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width),
            mm2Pix(height), mm2Pix(lineWidth), rotate, fillType
        )
    }

    /**
     * 绘制矩形虚线框
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param width 矩形宽度
     * @param height 矩形高度
     * @param dottedWidth 点的宽度
     * @param offsetWidth 点之间的间隔
     * @param lineWidth 直线宽度
     * @param rotate 旋转角
     * @param fillType 是否填充
     */
    override fun drawRectangle(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawRectangle(
            canvas, mm2Pix(startX), mm2Pix(startY),
            mm2Pix(width), mm2Pix(height), mm2Pix(dottedWidth), mm2Pix(offsetWidth),
            mm2Pix(lineWidth), rotate, fillType
        )
    }

    /**
     * 绘制圆角矩形
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param width 矩形宽度
     * @param height 矩形高度
     * @param radius 圆角半径
     * @param lineWidth 直线宽度
     * @param rotate 旋转角
     * @param fillType 是否填充
     */
    override fun drawRoundRect(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        radius: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawRoundRect(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width),
            mm2Pix(height), mm2Pix(radius), mm2Pix(lineWidth), rotate, fillType
        )
    }

    /**
     * 绘制圆角矩形虚线框
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param width 矩形宽度
     * @param height 矩形高度
     * @param radius 圆角半径
     * @param dottedWidth 点的宽度
     * @param offsetWidth 点之间的间隔
     * @param lineWidth 直线宽度
     * @param rotate 旋转角
     * @param fillType 是否填充
     */
    override fun drawRoundRect(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        radius: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawRoundRect(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width),
            mm2Pix(height), mm2Pix(radius), mm2Pix(dottedWidth), mm2Pix(offsetWidth),
            mm2Pix(lineWidth), rotate, fillType
        )
    }

    /**
     * 绘制圆形
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param radius 圆半径
     * @param lineWidth 直线宽度
     * @param fillType 是否填充
     */
    override fun drawCircle(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        radius: Double,
        lineWidth: Double,
        fillType: Int
    ) {
        // Circles take no rotation argument, so none is passed.
        CommonDraw.drawCircle(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(radius),
            mm2Pix(lineWidth), fillType
        )
    }

    /**
     * 绘制虚线圆形
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param radius 圆半径
     * @param dottedWidth 点的宽度
     * @param offsetWidth 点之间的间隔
     * @param lineWidth 直线宽度
     * @param fillType 是否填充
     */
    override fun drawCircle(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        radius: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        fillType: Int
    ) {
        CommonDraw.drawCircle(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(radius),
            mm2Pix(dottedWidth), mm2Pix(offsetWidth), mm2Pix(lineWidth), fillType
        )
    }

    /**
     * 绘制椭圆
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param width 圆宽度
     * @param height 圆高度
     * @param lineWidth 直线宽度
     * @param rotate 旋转角
     * @param fillType 是否填充
     */
    override fun drawOval(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawOval(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width),
            mm2Pix(height), mm2Pix(lineWidth), rotate, fillType
        )
    }

    /**
     * 绘制椭圆虚线
     * @param canvas 画板
     * @param startX 起始坐标x
     * @param startY 起始坐标y
     * @param width 圆宽度
     * @param height 圆高度
     * @param dottedWidth 点的宽度
     * @param offsetWidth 点之间的间隔
     * @param lineWidth 直线宽度
     * @param rotate 旋转角
     * @param fillType 是否填充
     */
    override fun drawOval(
        canvas: Canvas?,
        startX: Double,
        startY: Double,
        width: Double,
        height: Double,
        dottedWidth: Double,
        offsetWidth: Double,
        lineWidth: Double,
        rotate: Int,
        fillType: Int
    ) {
        CommonDraw.drawOval(
            canvas, mm2Pix(startX), mm2Pix(startY), mm2Pix(width),
            mm2Pix(height), mm2Pix(dottedWidth), mm2Pix(offsetWidth),
            mm2Pix(lineWidth), rotate, fillType
        )
    }

    /**
     * 提交任务
     * @param isPrintFirstPage 是否打印预览图
     * @param quantity 数量
     * @param orientation 画布方向
     * @param printerHardwareVersion 打印机硬件版本号
     * @param outputStream 输出流
     * @param inputStream 输入流
     */
    override fun commitJob(
        isPrintFirstPage: Boolean,
        quantity: Int,
        orientation: Int,
        printerHardwareVersion: String?,
        outputStream: OutputStream?,
        inputStream: InputStream?,
        printCallBack: PrintCallback?
    ) {
        LogFileUtils.w("TSCPrintTask", "call deprecated function:commitJob")
    }

    /**
     * 结束任务
     * @param outputStream 输出流
     * @param inputStream 输入流
     */
    override fun endJob(
        outputStream: OutputStream?,
        inputStream: InputStream?,
        printCallBack: PrintCallback?
    ): Boolean {
        return true
    }

    /**
     * 获取画布图片
     * @return 图片
     */
    override fun getPreview(): Bitmap? {
        return null
    }

    /**
     * 毫米(mm)转像素(pix)
     * @param millimeter 毫米数
     * @return 像素
     */
    override fun mm2Pix(millimeter: Double): Int {
        // Eight pixels per millimetre. Any fraction of at least 1e-10 rounds up to the next whole
        // pixel, while smaller floating-point residue is dropped. Examples: 12.3 mm gives 98.4,
        // returned as 99; 10 mm gives exactly 80.
        var pixel = millimeter * 8

        pixel = if (pixel - floor(pixel) >= 0.0000000001)
            (pixel.toInt() + 1).toDouble()
        else
            pixel

        return pixel.toInt()
    }

    /**
     * 像素(pix)转毫米(mm)
     * @param pixel 像素
     * @return 毫米
     */
    private fun pix2mm(pixel: Int): Double {
        // Plain division without rounding, so it does not exactly undo mm2Pix: 12.3 mm becomes 99
        // px and converts back to 12.375 mm.
        return pixel / 8.0
    }

}
