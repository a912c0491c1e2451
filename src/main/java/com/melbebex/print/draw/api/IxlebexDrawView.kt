/*
 * A FrameLayout label editor: it inflates a drawing canvas, a horizontal and a vertical ruler, an
 * operate panel and a toolbar, then wires gestures, sample-bar clicks and toolbar clicks to
 * adding, selecting, locking, copying, deleting and rotating element views. setData parses a JSON
 * payload into drawTemplate and posts SetDataRunnable. applyData fits the canvas to the template's
 * aspect ratio, sets up the rulers and rebuilds element views from the template's elements.
 * Selection lives in the canvas's selectItemViews together with the selectMoreMode flag, and most
 * changes to it are followed by updateMenuBarAndToolbar so the panel and toolbar match.
 * updateTemplateModule writes the canvas back into drawTemplate before a save, a label switch or a
 * template replacement. Saving is posted as a TemplateEvent on EventBus and its result comes back
 * to onTemplateEvent, so the view is registered in initLayout and unregistered in onDestroy.
 */
package com.melbebex.print.draw.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.melbebex.print.draw.Constant
import com.melbebex.print.draw.DrawIntentParams
import com.melbebex.print.draw.R
import com.melbebex.print.draw.activity.DrawActivityTitleBarProxy
import com.melbebex.print.draw.dialog.GuideDialog
import com.melbebex.print.draw.dialog.LabelSelectorDialogHandler
import com.melbebex.print.draw.dialog.LoadingDialog
import com.melbebex.print.draw.dialog.ScanResultDialog
import com.melbebex.print.draw.manager.action.DrawItemActionManager
import com.melbebex.print.draw.manager.device.DeviceSerialManager
import com.melbebex.print.draw.manager.excel.ExcelDataManager
import com.melbebex.print.draw.manager.excel.ImportHandler
import com.melbebex.print.draw.manager.excel.ImportHandlerManager
import com.melbebex.print.draw.manager.label.LabelManager
import com.melbebex.print.draw.manager.logo.LogoManager
import com.melbebex.print.draw.manager.template.TemplateInfoManager
import com.melbebex.print.draw.proxy.RFIDConnectionProxyManager
import com.melbebex.print.draw.util.DrawPermissionHelper
import com.melbebex.print.draw.util.MultipleTranslateUtils
import com.melbebex.print.draw.util.PrintLibraryUtils
import com.melbebex.print.draw.util.SizeUtils
import com.melbebex.print.draw.util.Text
import com.melbebex.print.draw.util.setOnNotDoubleClickListener
import com.melbebex.print.draw.view.canvas.DrawCanvas
import com.melbebex.print.draw.view.canvas.SwitchBackgroundLayout
import com.melbebex.print.draw.view.canvas.gesture.DrawCanvasListener
import com.melbebex.print.draw.view.canvas.gesture.JCGestureHelper
import com.melbebex.print.draw.view.element.BaseItemView
import com.melbebex.print.draw.view.element.ItemDecorView
import com.melbebex.print.draw.view.element.flow.FlowItemView
import com.melbebex.print.draw.view.element.image.BarcodeItemView
import com.melbebex.print.draw.view.element.image.PictureItemView
import com.melbebex.print.draw.view.element.image.QrCodeItemView
import com.melbebex.print.draw.view.element.shape.line.LineItemView
import com.melbebex.print.draw.view.element.shape.rect.RectItemView
import com.melbebex.print.draw.view.element.table.TableItemView
import com.melbebex.print.draw.view.element.text.TextHandler
import com.melbebex.print.draw.view.element.text.TextItemView
import com.melbebex.print.draw.view.element.time.TimeItemView
import com.melbebex.print.draw.view.label.LabelSelector
import com.melbebex.print.draw.view.operate.DrawOperateView
import com.melbebex.print.draw.view.operate.menubar.detail.common.LocationMenuHandler
import com.melbebex.print.draw.view.operate.sample.ElementSample
import com.melbebex.print.draw.view.operate.sample.GridAdapter
import com.melbebex.print.draw.view.operate.toolbar.DrawToolbar
import com.melbebex.print.draw.view.operate.toolbar.ToolbarItem
import com.melbebex.print.draw.view.scale.ContainerLayout
import com.melbebex.print.draw.view.scale.HorizontalScaleScrollView
import com.melbebex.print.draw.view.scale.VerticalScaleScrollView
import com.google.zxing.BarcodeFormat
import com.luck.picture.lib.PictureSelector
import com.ixlebex.appframework_library.common.module.eventbus.TemplateEvent
import com.ixlebex.appframework_library.common.module.eventbus.TemplateSaveData
import com.ixlebex.appframework_library.common.module.eventbus.TemplateSyncData
import com.ixlebex.appframework_library.common.module.template.TemplateModuleLocal
import com.ixlebex.appframework_library.common.module.template.external.ExternalData
import com.ixlebex.appframework_library.common.module.template.external.Sheet
import com.ixlebex.appframework_library.common.module.template.external.Task
import com.ixlebex.appframework_library.common.module.template.item.BaseItemModuleEx
import com.ixlebex.appframework_library.common.module.template.item.FlowItemModule
import com.ixlebex.appframework_library.common.module.template.item.LineItemModule
import com.ixlebex.appframework_library.common.module.template.item.PictureItemModule
import com.ixlebex.appframework_library.common.module.template.item.RectItemModule
import com.ixlebex.appframework_library.common.module.template.item.TextItemModule
import com.ixlebex.appframework_library.common.module.template.item.TimeItemModule
import com.ixlebex.appframework_library.common.module.template.item.barcode.BarcodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.qrcode.QrCodeItemModule
import com.ixlebex.appframework_library.common.module.template.item.table.TableItemModule
import com.ixlebex.appframework_library.common.util.ToastUtils
import com.ixlebex.appframework_library.utils.font.FontUtils
import com.ixlebex.utiliylibray.util.EventBusUtils
import com.ixlebex.utiliylibray.util.PreferencesUtils
import com.ixlebex.utiliylibray.util.SuperUtils
import com.ixlebex.utiliylibray.util.any2Json
import com.ixlebex.utiliylibray.util.closeKeyboard
import com.ixlebex.utiliylibray.util.json2Any
import com.ixlebex.utiliylibray.util.logE
import com.pelvalor.languagelibrary.LanguageTextView

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

import melon.south.com.baselibrary.moduleEx.label.LabelDetailModuleR

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The editor only inflates when it is constructed with an AppCompatActivity; with any other
 * context it just logs, and every view field stays null.
 */
class IxlebexDrawView : FrameLayout {
    /**
     * Set through setBarProxy; after a label switch or an RFID label change its setTemplateInfo is
     * called, and while it is null those refreshes are skipped.
     */
    private var drawActivityTitleBarProxy: DrawActivityTitleBarProxy? = null

    /**
     * Panel that shows the per-element menu bar, the location menu bar and the logo selector;
     * looked up in initLayout.
     */
    private var mOperateView: DrawOperateView? = null

    /**
     * Public canvas whose selectItemViews and allItemViews are the source that selection, toolbar
     * state and the saved template are read from.
     */
    var mDrawCanvas: DrawCanvas? = null

    /**
     * Top ruler: it scrolls opposite to canvas moves and is scaled horizontally in setInitScale.
     */
    private var mHorizontalScaleScrollView: HorizontalScaleScrollView? = null

    /**
     * Side ruler, kept in step with the canvas vertically in the same way as the top ruler.
     */
    private var mVerticalScaleScrollView: VerticalScaleScrollView? = null

    /**
     * Gesture area handed to JCGestureHelper.bind together with the canvas.
     */
    private var mScaleViewContainer: ContainerLayout? = null

    private var gridAdapter: GridAdapter? = null

    /**
     * Bound in initDrawCanvas; reInitSize is called again whenever the canvas size or scale is
     * reset.
     */
    internal var jcGestureHelper: JCGestureHelper? = null

    /**
     * While true, new taps add to the selection instead of replacing it; toggled by the
     * SELECT_MODE toolbar item and cleared by an empty-canvas tap or by closing the operate panel.
     */
    private var selectMoreMode = false

    /**
     * Assigned first in setData; getTemplateModel, applyData and updateTemplateModule throw
     * UninitializedPropertyAccessException if they run before that.
     */
    internal lateinit var drawTemplate: TemplateModuleLocal

    /**
     * Snapshot of drawTemplate taken after a successful save sync in onTemplateEvent.
     */
    internal var originDrawTemplate: TemplateModuleLocal? = null

    /**
     * Horizontal scroll position that reInitDrawView scrolls the canvas back to.
     */
    internal var drawCanvasScrollX = 0

    /**
     * Vertical scroll position that reInitDrawView scrolls the canvas back to.
     */
    internal var drawCanvasScrollY = 0

    /**
     * Goods fields from the scan-print payload, kept in payload order and limited to keys present
     * in Text.textMaps.
     */
    private val goodsInfo = LinkedHashMap<String, String>()

    /**
     * goodsInfo minus the fields that the old template's text or barcode elements already use;
     * rebuilt in applyReplaceTemplate.
     */
    private val applyGoodsInfo = LinkedHashMap<String, String>()

    /**
     * Read from the payload's "hasGoodsTemplate" key, and only in scan-print mode.
     */
    private var hasGoodsTemplate = false

    /**
     * Goods code that the incoming template carried before setData overwrites it with the scanned
     * code.
     */
    private var applyTemplateGoodsCode = ""

    /**
     * Scanned code taken from goodsInfo under Text.ONE_CODE.fledName, or empty when that field is
     * missing.
     */
    var scanGoodsCode = ""

    /**
     * Set to true in setData when the template's goods code differs from the scanned code; it is
     * never reset to false here.
     */
    var isGetTemplateNameFromGoodsInfo = false
        private set

    /**
     * Chooses which loading dialog is used around a save: the DrawActivity's while true, otherwise
     * this view's own LoadingDialog.
     */
    private var isActivityIn = true

    /**
     * Own loading dialog; showLoading dismisses any earlier one before creating a new one, so at
     * most one is referenced.
     */
    private var mDialogLoading: LoadingDialog? = null

    /**
     * Width the canvas may use: screen width minus 56dp, which is the 28dp offset that applyData
     * adds on each side; for example a 1080px screen at density 3 gives 1080 - 168 = 912px.
     */
    private var drawContentWidth = (SizeUtils.getScreenSize(context).x - SizeUtils.dp2px(56f))

    /**
     * Height box for the canvas, 251dp; at density 3 that is 753px.
     */
    internal var drawContentHeight = SizeUtils.dp2px(251f)

    private var mView: View? = null

    /**
     * Same object as context when it is an AppCompatActivity, otherwise null; many calls below use
     * mContext!! and so need the AppCompatActivity case.
     */
    private var mContext: AppCompatActivity? = null

    /**
     * Folder named excel under the app's files directory.
     */
    private val dataFile = File(SuperUtils.superContext.filesDir.absolutePath + "/excel/")

    /**
     * Current ruler zoom, passed to the toolbar for its scale text; pinch gestures cap it at 6 and
     * reInitDrawView sets it back to 1.
     */
    private var scaleRatio = 1f

    /**
     * Cascade index from 0 to 7: each element added through handleAddItem is shifted by 16dp more,
     * and after the eighth add the index wraps back to 0.
     */
    private var addItemAnchorCount = 0

    private val labelSelector = LabelSelector()

    /**
     * Base offsets in dp for newly added elements, before the cascade shift is added.
     */
    var baseLeftMargin = 10f
    var baseTopMargin = 10f

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Without an AppCompatActivity nothing is inflated or wired, and later calls that use
        // mContext!! would throw.
        if (context !is AppCompatActivity) {
            logE("IxlebexDrawView", "context 类型不对，请使用AppCompatActivity")
        } else {
            this.mContext = context;
            // Views are inflated and wired before the attributes are read.
            initViews()
            if (attrs != null) {
                retrieveAttributes(attrs)
            }
        }
    }

    /**
     * Opens the label picker dialog; previews and confirmations come back through
     * chooseLabelListener.
     */
    fun showLabelSelector() {
        LabelSelectorDialogHandler.showDialog(context, chooseLabelListener)
    }

    private fun retrieveAttributes(attrs: AttributeSet) {
    }

    fun setBarProxy(drawActivityTitleBarProxy: DrawActivityTitleBarProxy) {
        this.drawActivityTitleBarProxy = drawActivityTitleBarProxy
    }

    /**
     * Returns the live template object rather than a copy, so edits by the caller change the
     * editor's state.
     */
    fun getTemplateModel(): TemplateModuleLocal {
        return drawTemplate
    }

    /**
     * initLayout has to run first because it inflates the layout and fills the view fields that
     * the later steps read; the label info request and the directory check come last.
     */
    private fun initViews() {
        initLayout()
        initScaleView()
        initDrawCanvas()
        initElementSamplePage()
        initToolbar()
        initOperateView()
        initLabelSelectorContainer()
        createTestDirs()
    }

    /**
     * Registering here means onTemplateEvent can receive events from construction onwards, and
     * onDestroy has to unregister it.
     */
    private fun initLayout() {
        EventBusUtils.register(this@IxlebexDrawView)
        mView =
            LayoutInflater.from(mContext).inflate(R.layout.ixlebex_draw_view, this@IxlebexDrawView)
        mHorizontalScaleScrollView = mView?.findViewById(R.id.horizontalScaleView)
        mVerticalScaleScrollView = mView?.findViewById(R.id.verticalScaleView)
        mScaleViewContainer = mView?.findViewById(R.id.scaleViewContainer)
        mDrawCanvas = mView?.findViewById(R.id.drawCanvas)
        mOperateView = mView?.findViewById(R.id.operateView)
    }

    /**
     * Posts the protocol object serialized to a JSON String, so only String subscribers receive
     * it; the operate code is the given key, the message is "success" and the result is empty.
     */
    fun postEvent(key: String) {
        val ixlebexDrawProtocal = IxlebexDrawProtocal()
        ixlebexDrawProtocal.operateCode = key
        ixlebexDrawProtocal.message = "success"
        ixlebexDrawProtocal.result = IxlebexDrawProtocal.IxleBexDrawResult()
        EventBus.getDefault().post(any2Json(ixlebexDrawProtocal))
    }

    /***
     * 解析下json， 拿到原来的模版数据。  后续设置ScaleView, DrawCanvas的时候要用到的。
     */
    fun setData(ixlebexDrawDataJson: String, isEmptyTemplate: Boolean, scale: Float) {
        val jsonObject = JSONObject.parseObject(ixlebexDrawDataJson)

        // A missing "ixlebexTemplate" key becomes an empty string, and if fromJson gives null the
        // default template is used instead.
        val template = jsonObject.getString("ixlebexTemplate") ?: ""
        val defaultTemplate = TemplateInfoManager.getDefaultTemplate()
        drawTemplate = TemplateModuleLocal.fromJson(template) ?: defaultTemplate
        drawTemplate.apply {
            // A zero width or height is replaced axis by axis from the default template, because
            // applyData divides by both.
            if (this.width == 0f)
                this.width = defaultTemplate.width
            if (this.height == 0f)
                this.height = defaultTemplate.height
        }

        val templateType = drawTemplate.profile.extrain.templateType

        // For templateType 1 the current id is kept in sourceId before the branches below may
        // clear the id.
        if (templateType == 1) {
            drawTemplate.profile.extrain.sourceId = drawTemplate.id
        }

        // Scan-print mode: goods fields come from the payload, and the template is kept or turned
        // into a new one depending on whether its goods code matches the scanned code.
        if (IxlebexDrawConfig.isFromScanPrint) {
            val goodsInfoJson = jsonObject.getString("ixlebexGoodsInfo")
            if (goodsInfoJson != null && goodsInfoJson.isNotEmpty()) {
                val tempGoodsInfo = json2Any(goodsInfoJson, LinkedHashMap::class.java)
                if (tempGoodsInfo != null) {
                    // Only keys listed in Text.textMaps are copied over, and each value is
                    // stored as its toString().
                    Text.textMaps.forEach { key ->
                        if (tempGoodsInfo.containsKey(key.key))
                            goodsInfo[key.key] = tempGoodsInfo[key.key].toString()
                    }
                }
            }

            // Whatever the payload says, applyGoodsInfo starts as a full copy of goodsInfo.
            hasGoodsTemplate = jsonObject.getBoolean("hasGoodsTemplate")
            applyGoodsInfo.putAll(goodsInfo)

            scanGoodsCode = goodsInfo[Text.ONE_CODE.fledName] ?: ""
            applyTemplateGoodsCode = drawTemplate.profile.extrain.goodsCode

            // Any mismatch, including a scanned code that is empty while the template has a code,
            // marks the template name as coming from the goods info.
            if (applyTemplateGoodsCode != scanGoodsCode) {
                isGetTemplateNameFromGoodsInfo = true
            }

            // Only a non-empty scanned code equal to the template's code keeps the id and sets
            // templateType 2. Otherwise the id is cleared, so saveTemplate sends
            // TemplateOtherSave, and templateType becomes -2; two empty codes also end up here.
            if (scanGoodsCode == applyTemplateGoodsCode && scanGoodsCode.isNotEmpty()) {
                drawTemplate.profile.extrain.templateType = 2
            } else {
                drawTemplate.id = ""
                drawTemplate.profile.extrain.templateType = -2
            }

            // The template always takes the scanned code, even when it is empty.
            drawTemplate.profile.extrain.goodsCode = scanGoodsCode

        } else {
            // Outside scan print, a templateType 1 template loses its id and becomes -1, so the
            // next save creates a new template.
            if (templateType == 1) {
                // 非扫码打印时清空模板id
                drawTemplate.id = ""
                drawTemplate.profile.extrain.templateType = -1
            }
        }

        // Deferred through the view's message queue, so it runs after setData has returned and the
        // guide check below has run.
        this.post(SetDataRunnable(this, isEmptyTemplate, scale))


        // The preference is written before the dialog is shown, so the guide appears only once
        // even if it is closed at once.
        if (!PreferencesUtils.getBoolean("isShowGuide")) {
            PreferencesUtils.put("isShowGuide", true)
            GuideDialog(mContext!!).show()
        }
    }

    /**
     * 在画布中央添加默认文字
     */
    internal fun addDefaultText() {
        // Places a default text element in the middle of the template: each margin is half of the
        // template size in display px minus the element's default size; with a template 400px wide
        // and a default width of 200px the left margin is 100.
        val textItemView = TextItemView.create(context)
        textItemView.zIndex = 1
        textItemView.actualLeftMargin =
            (.5f * (MultipleTranslateUtils.getDisplayPxByPhysicalMm(drawTemplate.width) - textItemView.defaultWidth)).toInt()
        textItemView.actualTopMargin =
            (.5f * (MultipleTranslateUtils.getDisplayPxByPhysicalMm(drawTemplate.height) - textItemView.defaultHeight)).toInt()
        // The element passes through initItemView and is added straight to the canvas: it is not
        // selected and no undo action is recorded.
        mDrawCanvas?.addItemView(initItemView(textItemView))

    }

    private fun createTestDirs() {
        // Creates Constant.TEST_DIRS and any missing parents if the directory is absent.
        if (!Constant.TEST_DIRS.exists()) {
            Constant.TEST_DIRS.mkdirs()
        }
    }

    /**
     * 初始化刻度控件
     */
    private fun initScaleView() {
        // Both rulers are 20dp thick; the casts throw ClassCastException if the rulers do not sit
        // in a RelativeLayout.
        val scaleWidth = SizeUtils.dp2px(mContext!!, 20f)
        val layoutParams =
            mHorizontalScaleScrollView?.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = scaleWidth
        mHorizontalScaleScrollView?.layoutParams = layoutParams
        val layoutParams2 =
            mVerticalScaleScrollView?.layoutParams as RelativeLayout.LayoutParams
        layoutParams2.width = scaleWidth
        mVerticalScaleScrollView?.layoutParams = layoutParams2
    }

    /**
     * 初始化绘制画布, 和手势控件
     */
    private fun initDrawCanvas() {
        // One listener is shared by the canvas and by the gesture helper, so moves, pinches and
        // taps from either source reach the same handlers.
        val drawCanvasListener: DrawCanvasListener = object : DrawCanvasListener {
            override fun onDrawCanvasMove(dx: Int, dy: Int) {
                // The rulers scroll by the negative of the canvas move so their ticks stay lined
                // up with the content.
                mHorizontalScaleScrollView?.scrollBy(-dx, 0)
                mVerticalScaleScrollView?.scrollBy(0, -dy)
            }

            override fun onDrawCanvasScale(centerX: Float, centerY: Float, scale: Float) {
                Log.d("IxlebexDrawView", "onScale mLastScale= $scale")
                // The scale is capped at 6; no lower bound is applied here.
                setInitScale(centerX, centerY, minOf(6f, scale))
            }

            // A tap on empty canvas clears the whole selection and leaves multi-select mode.
            override fun onSingleTapConfirmed() {
                mDrawCanvas?.selectItemViews?.forEach { itemView -> itemView.updateSelectStatusListener?.updateSelectStatus(false) }
                selectMoreMode = false
                updateMenuBarAndToolbar()
            }

            override fun onItemMoveStart() {
            }

            override fun onItemMoveEnd() {
                // After an element has been dragged, the rulers are hidden unless the location
                // menu item is checked.
                if (!findViewById<DrawOperateView>(R.id.operateView).isLocationMenuBarItemChecked()) {
                    findViewById<HorizontalScaleScrollView>(R.id.horizontalScaleView).visibility =
                        INVISIBLE
                    findViewById<VerticalScaleScrollView>(R.id.verticalScaleView).visibility =
                        INVISIBLE
                }
            }
        }

        mDrawCanvas?.setDrawCanvasListener(drawCanvasListener)
        jcGestureHelper = JCGestureHelper.bind(
            mContext,
            mScaleViewContainer,
            mDrawCanvas,
            drawCanvasListener
        )
        // setFullGroup(true) is set on the helper right after binding.
        jcGestureHelper?.setFullGroup(true)
    }

    /**
     * 初始化元素示例栏。
     */
    private fun initElementSamplePage() {
        // The sample bar is cleared first so that running this again does not add the samples
        // twice.
        findViewById<LinearLayout>(R.id.elementSampleContent).removeAllViews()
        val sampleItems = ArrayList<ElementSample>().apply {
            addAll(ElementSample.getSampleItems())
        }
        sampleItems.forEachIndexed { index, sample ->
            val textView = LanguageTextView(context)
            val layoutParams = LinearLayout.LayoutParams(
                SizeUtils.dp2px(50f),
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The first sample gets a 32dp left margin and each later one gets (screen width -
            // 252dp) / 4; at 1080px and density 3 that is (1080 - 756) / 4 = 81px.
            layoutParams.leftMargin =
                if (index == 0) SizeUtils.dp2px(32f) else (SizeUtils.getWidth() - SizeUtils.dp2px(
                    252f
                )) / 4
            // Only the last sample gets a 32dp right margin.
            if (index == sampleItems.lastIndex)
                layoutParams.rightMargin = SizeUtils.dp2px(32f)
            textView.layoutParams = layoutParams
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.sample_text_color
                )
            )
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView.compoundDrawablePadding = SizeUtils.dp2px(5f)
            textView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(context, sample.sampleIcon),
                null,
                null
            )
            textView.text = sample.sampleText
            textView.setOnNotDoubleClickListener { handleElementSampleClick(sample) }
            findViewById<LinearLayout>(R.id.elementSampleContent).addView(textView)
        }
    }

    /**
     * Text and QR code samples create elements at once; icon and frame samples open the logo
     * selector, whose choice comes back through addLogo; other samples do nothing here.
     */
    private fun handleElementSampleClick(elementSample: ElementSample) {
        when (elementSample) {
            ElementSample.TEXT -> {
                val textItemView = TextItemView.create(context)
                // zIndex 1 puts user-added elements above frames, which addLogo adds at zIndex 0.
                textItemView.zIndex = 1
                handleAddItem(textItemView)
            }
            ElementSample.QR_CODE -> {
                val qrCodeItemView = QrCodeItemView.create(context)
                qrCodeItemView.zIndex = 1
                handleAddItem(qrCodeItemView)
            }
            ElementSample.ICON -> mOperateView?.showLogoSelectorContainer(LogoManager.LOGO_TYPE_ICON)
            ElementSample.FRAME -> mOperateView?.showLogoSelectorContainer(LogoManager.LOGO_TYPE_FRAME)
            else -> {}
        }
    }

    /**
     * 初始化底部工具条。
     */
    private fun initToolbar() {
        findViewById<DrawToolbar>(R.id.drawToolbar)?.onToolbarOperateListener = (object :
            DrawToolbar.OnToolbarOperateListener {
            override fun onToolbarItemClick(toolbarItem: ToolbarItem) {
                onToolbarClick(toolbarItem)
            }
        })
    }

    /**
     * SCALE resets the zoom and scroll through reInitDrawView; toolbar items not listed are
     * ignored.
     */
    private fun onToolbarClick(toolbarItem: ToolbarItem) {
        when (toolbarItem) {
            ToolbarItem.DELETE -> delete()
            ToolbarItem.LOCK -> lock()
            ToolbarItem.COPY -> copy()
            ToolbarItem.ROTATE -> rotate()
            ToolbarItem.REVOKE -> revoke()
            ToolbarItem.RECOVER -> recover()
            ToolbarItem.SELECT_MODE -> changeSelectMode()
            ToolbarItem.SCALE -> resetDrawViewScale()
            else -> {
            }
        }
    }

    private fun delete() {
        // Only a non-empty list of deleted elements is recorded, so an empty delete adds no undo
        // step.
        mDrawCanvas?.deleteAllSelectItemViews()?.let { list ->
            if (list.isNotEmpty()) {
                DrawItemActionManager.recordDeleteAction(list)
            }
        }
        updateMenuBarAndToolbar()

        // With no Excel import active, the import page goes back to 1 unless a table still has
        // merged cells bound to imported data; the none check also passes when the canvas is null.
        // Flow elements then redraw their previews.
        if (!ImportHandlerManager.hasImportExcel()) {
            if (mDrawCanvas?.allItemViews?.filterIsInstance<TableItemView>()
                    ?.none { it.isMergeRecordTableCellImportExcel() } != false
            ) {
                ImportHandlerManager.currentPage = 1
            }
            mDrawCanvas?.allItemViews?.filterIsInstance<FlowItemView>()
                ?.forEach { it.updateReviewImage() }
        }
    }

    private fun lock() {
        // If any selected element is locked, all selected ones are unlocked; otherwise all are
        // locked. With two selected and one locked, both end up unlocked.
        val lock = mDrawCanvas?.selectItemViews?.any { it.isLock } ?: false
        mDrawCanvas?.selectItemViews?.forEach {
            it.isLock = !lock
            it.lockStatusListener?.lockStatusChanged(it.isLock)
        }
    }

    private fun copy() {
        val list = ArrayList<BaseItemView>()
        // Elements whose copy() returns null are skipped.
        mDrawCanvas?.selectItemViews?.forEach {
            it.copy()?.let { itemView -> list.add(itemView) }
        }
        // The copies are added, the selection moves to them, and all of them are recorded as one
        // add action for undo.
        handleAddItems(list).let {
            DrawItemActionManager.recordAddAction(it)
        }
    }

    private fun rotate() {
        mDrawCanvas?.rotate()
    }

    /**
     * Undo and redo are handled by DrawItemActionManager, which is given this view.
     */
    private fun revoke() {
        DrawItemActionManager.doRevoke(this)
    }

    private fun recover() {
        DrawItemActionManager.doRecover(this)
    }

    private fun changeSelectMode() {
        // Leaving multi-select mode deselects every selected element.
        selectMoreMode = !selectMoreMode
        if (!selectMoreMode) {
            mDrawCanvas?.selectItemViews?.forEach { itemView -> itemView.updateSelectStatusListener?.updateSelectStatus(false) }
        }
        updateMenuBarAndToolbar()
    }


    private fun resetDrawViewScale() {
        reInitDrawView()
    }

    /**
     * 初始化操作面板，处理元素位置调整和图标、边框的添加
     */
    private fun initOperateView() {
        mOperateView?.drawOperateViewListener = (object : DrawOperateView.OnDrawOperateViewListener {
            override fun locationMenuBarItemStatusChanged(isChecked: Boolean) {}
            override fun adjustItemLocation(moveType: LocationMenuHandler.MoveType): Boolean {
                // If any selected element is locked the move is refused with a toast and false is
                // returned; otherwise the canvas moves the selection.
                mDrawCanvas?.selectItemViews?.run {
                    return if (any { it.isLock }) {
                        ToastUtils.showToastLimit("请先解锁锁定的元素")
                        false
                    } else {
                        mDrawCanvas?.adjustSelectItemViewsLocation(moveType) ?: false
                    }
                }
                return mDrawCanvas?.adjustSelectItemViewsLocation(moveType) ?: false
            }

            override fun hideOperateContainerClearSelectStatus() {
                // The panel was closed (close button, or the keyboard hidden in input mode): no
                // element stays selected, as after a tap on the empty canvas.
                mDrawCanvas?.selectItemViews?.forEach { itemView -> itemView.updateSelectStatusListener?.updateSelectStatus(false) }
                selectMoreMode = false
                updateMenuBarAndToolbar()
            }

            // Icons are added at the cascade position like other elements; frames are scaled to
            // fit inside the canvas with a 1.5mm margin and centred on the other axis.
            override fun addLogo(
                logoType: Int,
                logoId: Int,
                logoUrl: String,
                logoWidth: Int,
                logoHeight: Int
            ) {
                if (logoType == LogoManager.LOGO_TYPE_ICON) {
                    // Logo
                    val itemView = initItemView(
                        PictureItemView.create(
                            context,
                            logoId,
                            logoUrl
                        ).apply { zIndex = 1 }
                    )
                    handleAddItem(itemView, true)
                    setSelectStatus(itemView)
                } else {
                    // 边框
                    val margin = MultipleTranslateUtils.getDisplayPxByPhysicalMm(1.5f)
                    val displayMargin = MultipleTranslateUtils.getDisplayPxByPhysicalMm(1.5f)
                    val displayWidth = findViewById<DrawCanvas>(R.id.drawCanvas).drawViewDisplayWidth - 2 * margin
                    val displayHeight = findViewById<DrawCanvas>(R.id.drawCanvas).drawViewDisplayHeight - 2 * displayMargin

                    // Width-bound case when the logo is relatively wider than the usable area;
                    // e.g. a 400x200 canvas with 15px margins leaves 370x170 (ratio about 2.18); a
                    // 300x100 logo (ratio 3) gets height 370*100/300 = 123 in integer math and top
                    // margin (200 - 123) / 2 = 38.
                    if (displayWidth.toFloat() / displayHeight <= logoWidth.toFloat() / logoHeight) {
                        val height = displayWidth * logoHeight / logoWidth
                        val topMargin = (findViewById<DrawCanvas>(R.id.drawCanvas).drawViewDisplayHeight - height) / 2
                        val itemView = PictureItemView.create(
                            context,
                            logoId,
                            logoUrl,
                            displayWidth,
                            height
                        ).apply {
                            zIndex = 0
                            actualLeftMargin = margin
                            actualTopMargin = topMargin
                        }
                        handleAddItems(arrayListOf(itemView), true).let {
                            setSelectStatus(itemView)
                            DrawItemActionManager.recordAddAction(it)
                        }
                    } else {
                        // Height-bound case: the frame fills the usable height and is centred
                        // horizontally, with width = usable height * logo width / logo height in
                        // integer math.
                        val width = displayHeight * logoWidth / logoHeight
                        val leftMargin = (findViewById<DrawCanvas>(R.id.drawCanvas).drawViewDisplayWidth - width) / 2
                        val itemView = PictureItemView.create(
                            context,
                            logoId,
                            logoUrl,
                            width,
                            displayHeight
                        ).apply {
                            zIndex = 0
                            actualLeftMargin = leftMargin
                            actualTopMargin = displayMargin
                        }
                        handleAddItems(arrayListOf(itemView), true).let {
                            setSelectStatus(itemView)
                            DrawItemActionManager.recordAddAction(it)
                        }
                    }
                }
            }
        })
    }

    private fun setSelectStatus(itemView: BaseItemView) {
        // In single-select mode the old selection is cleared before the new element is selected;
        // only the toolbar is refreshed, not the menu bar.
        if (!selectMoreMode) {
            mDrawCanvas?.selectItemViews?.forEach { it.updateSelectStatusListener?.updateSelectStatus(false) }
        }
        itemView.updateSelectStatusListener?.updateSelectStatus(true)
        updateToolbar()
    }

    @Throws(IOException::class)
    private fun readJson(fileName: String): String {
        var reader: BufferedReader? = null
        val sb = java.lang.StringBuffer()
        try {
            val file = File(dataFile, fileName)
            if (!file.exists()) {
                return ""
            }

            reader = BufferedReader(InputStreamReader(FileInputStream(file), "UTF-8"))
            var line = reader.read()
            while (line != -1) {
                sb.append(line.toChar())
                line = reader.read()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            reader?.close()
        }
        return sb.toString()
    }

    private fun handleAddItem(itemView: BaseItemView, justAdd: Boolean = false) {
        // Position is base + index * 16dp; at cascade index 3 the element lands at 10 + 48 = 58dp
        // on both axes.
        itemView.actualLeftMargin = SizeUtils.dp2px(baseLeftMargin + addItemAnchorCount * 16f)
        itemView.actualTopMargin = SizeUtils.dp2px(baseTopMargin + addItemAnchorCount * 16f)
        (itemView as? LineItemView)?.let {
            // Line elements are placed at least 40px from the top.
            if (itemView.actualTopMargin < 40) {
                itemView.actualTopMargin = 40
            }
        }
        val addActions = handleAddItems(arrayListOf(itemView), justAdd).let {
            // The cascade index moves on after each add and wraps to 0 once it reaches 8, so the
            // ninth add lands at the base position again.
            addItemAnchorCount++
            if (addItemAnchorCount >= 8) {
                addItemAnchorCount = 0
            }
            it
        }
        DrawItemActionManager.recordAddAction(addActions)
    }

    /**
     * Adds elements with their listeners and returns their ItemDecorView wrappers for undo
     * recording. With justAdd false the old selection is replaced (kept in multi-select mode), the
     * new elements are selected and the menu and toolbar are refreshed; with justAdd true
     * selection and menus are left alone.
     */
    private fun handleAddItems(
        itemViews: ArrayList<BaseItemView>,
        justAdd: Boolean = false
    ): ArrayList<ItemDecorView> {
        val list = ArrayList<ItemDecorView>()
        itemViews.forEach {
            initItemView(it)
        }
        if (!justAdd && !selectMoreMode) {
            mDrawCanvas?.selectItemViews?.forEach { itemView -> itemView.updateSelectStatusListener?.updateSelectStatus(false) }
        }
        itemViews.forEach {
            // The !! throws if the canvas is null or addItemView returns null.
            list.add(mDrawCanvas?.addItemView(it)!!)
        }

        if (!justAdd) {
            if (selectMoreMode) {
                // In multi-select mode every added element is selected; otherwise only the last
                // one, so a batch copy leaves only its last copy selected.
                itemViews.forEach { itemView -> itemView.updateSelectStatusListener?.updateSelectStatus(true) }
            } else {
                itemViews.lastOrNull()?.updateSelectStatusListener?.updateSelectStatus(true)
            }

            updateMenuBarAndToolbar()
        }
        return list
    }

    /**
     * Attaches the lifecycle, touch, selection and lock listeners to an element and returns the
     * same element, so the call can be chained.
     */
    private fun <T : BaseItemView> initItemView(itemView: T): T {
        itemView.setLifecycleListener(ItemViewLifecycleListener(itemView))
        itemView.setCustomGestureListener(object : BaseItemView.OnCustomGestureListener {
            override fun onTouchDown() {
                // Touching an unselected element selects it, after clearing the others in
                // single-select mode; the menu is only refreshed, not reopened.
                if (!itemView.isSelected()) {
                    if (!selectMoreMode) {
                        mDrawCanvas?.selectItemViews?.forEach {
                            it.updateSelectStatusListener?.updateSelectStatus(
                                false
                            )
                        }
                    }
                    itemView.updateSelectStatusListener?.updateSelectStatus(true)
                    updateMenuBarAndToolbar(true)
                }
            }

            override fun onTouchUp() {
                // In multi-select mode a touch-up on an element whose handleTouchUp flag is set
                // deselects it; the flag is reset after every touch-up.
                if (selectMoreMode && itemView.handleTouchUp) {
                    itemView.updateSelectStatusListener?.updateSelectStatus(false)
                    updateMenuBarAndToolbar()
                }
                itemView.handleTouchUp = false
            }

            override fun onDoubleClick() {
                // A double click on the selected element in single-select mode reopens or
                // refreshes its menu bar.
                if (itemView.isSelected() && !selectMoreMode) {
                    updateMenuBarAndToolbar()
                }
            }
        })
        itemView.updateSelectStatusListener =
            object : BaseItemView.OnUpdateSelectStatusListener {
                override fun updateSelectStatus(select: Boolean) {
                    if (itemView is TableItemView) {
                        // A table that goes from selected to unselected first lets the input
                        // dialog record any pending cell edit.
                        if (itemView.isSelected() && !select)
                            mOperateView?.inputDialogHandler?.recordChangeTableCellValueIfNecessary(
                                itemView
                            )
                    }
                    (itemView.parent as? ItemDecorView)?.isSelected = select
                }
            }
        // ItemViewLockStatusListener is created per element and receives the element itself.
        itemView.lockStatusListener = ItemViewLockStatusListener(itemView)
        return itemView
    }

    /**
     * Redraws flow previews and refreshes the menu in update-only mode.
     */
    fun updateAllBarView() {
        mDrawCanvas?.allItemViews?.filterIsInstance<FlowItemView>()
            ?.forEach { it.updateReviewImage() }
        updateMenuBarAndToolbar(true)
    }

    /**
     * 按模板尺寸调整画布并加载模板内容
     */
    internal fun applyData() {
        // ImportHandlerManager gets the template's import info before any element view is built.
        ImportHandlerManager.setImportExcelInfo(drawTemplate)

        var drawCanvasWidth = drawContentWidth
        var drawCanvasHeight = drawContentHeight
        // Fits the template into the content box: content 912x753 (ratio 1.21) and a 50x30
        // template (ratio 1.67) is width-bound, so height = 912*30/50 = 547.
        if (drawTemplate.width / drawTemplate.height >= drawContentWidth.toFloat() / drawContentHeight) {
            drawCanvasHeight =
                (drawCanvasWidth * drawTemplate.height / drawTemplate.width).toInt()
        } else {
            drawCanvasWidth =
                (drawCanvasHeight * drawTemplate.width / drawTemplate.height).toInt()
        }


        // The canvas is centred horizontally within the content width plus the 28dp side offset;
        // the top offset is always 28dp.
        val dxx =
            (drawContentWidth - drawCanvasWidth) / 2 + SizeUtils.dp2px(28f)
        val dyy = SizeUtils.dp2px(28f)
        // The display multiple is set from the template width and the canvas width in px before
        // the canvas is resized and the elements are created.
        MultipleTranslateUtils.initDisplayMultiple(drawTemplate.width, drawCanvasWidth)
        mDrawCanvas?.adjustDrawViewSize(dxx, dyy, drawCanvasWidth, drawCanvasHeight)
        mDrawCanvas?.visibility = View.VISIBLE
        setScaleView((drawContentWidth - drawCanvasWidth) / 2, 0)
        setCanvasView()
    }

    private fun setScaleView(
        dxx: Int,
        dyy: Int
    ) {
        // Pixels per template unit: 912px across a 50-wide template gives 18.24, which both rulers
        // use for tick spacing.
        val scaleMargin: Float =
            mDrawCanvas!!.drawViewDisplayWidth.toFloat() / drawTemplate.width
        LogUtils.d("IxlebexDrawView", "scaleMargin = $scaleMargin")

        mHorizontalScaleScrollView?.updateScaleMargin(
            scaleMargin,
            mDrawCanvas!!.drawViewDisplayWidth.toFloat(),
            mDrawCanvas!!.drawViewDisplayHeight.toFloat(),
            dxx,
            dyy
        )
        mVerticalScaleScrollView?.updateScaleMargin(
            scaleMargin,
            mDrawCanvas!!.drawViewDisplayWidth.toFloat(),
            mDrawCanvas!!.drawViewDisplayHeight.toFloat(),
            dxx,
            dyy
        )
        // Zero-distance scroll on the canvas, followed by a size reset of the gesture helper.
        mDrawCanvas?.scrollBy(0, 0)
        jcGestureHelper?.reInitSize()
    }


    /**
     * 1、apply Template
     * 2、create element views
     */
    private fun setCanvasView() {


        mDrawCanvas?.applyTemplate(drawTemplate)
        mDrawCanvas?.setDrawBackground(0)

        // backgroundImage is a comma-separated list; with more than one path the background
        // switcher is shown and the chosen index is stored in show_background, with "" when the
        // index is out of range.
        val paths: List<String> =
            drawTemplate.backgroundImage.split(",".toRegex())
        if (paths.size > 1) {
            findViewById<SwitchBackgroundLayout>(R.id.switchBackgroundLayout).apply {
                visibility = View.VISIBLE
                mDrawCanvas?.switchDrawBackground(0)
                setTemplateInfo(
                    ArrayList(paths),
                    mDrawCanvas!!.drawViewDisplayHeight,
                    0
                ) { i ->
                    mDrawCanvas?.switchDrawBackground(i)
                    drawTemplate.show_background = (paths.getOrNull(i)?:"")
                }
            }
        } else {
            findViewById<SwitchBackgroundLayout>(R.id.switchBackgroundLayout).apply {
                visibility = View.GONE
            }
        }

        // create element
        val itemViews = ArrayList<BaseItemView>()
        // Each template element type maps to its view; barcode, QR code, table and text views also
        // get the template's task. Elements of any other type are skipped.
        for (element in drawTemplate.elements) {

            when (element) {
                is BarcodeItemModule -> {
                    itemViews.add(
                        BarcodeItemView.create(mContext!!, element, drawTemplate.task)
                    )
                }
                is QrCodeItemModule -> {
                    itemViews.add(
                        QrCodeItemView.create(mContext!!, element, drawTemplate.task)
                    )
                }
                is TableItemModule -> {
                    itemViews.add(
                        TableItemView.create(mContext!!, element, drawTemplate.task)
                    )
                }
                is PictureItemModule -> {
                    itemViews.add(
                        PictureItemView.create(mContext!!, element)
                    )
                }
                is FlowItemModule -> {
                    itemViews.add(
                        FlowItemView.create(mContext!!, element)
                    )
                }
                is TimeItemModule -> {
                    itemViews.add(
                        TimeItemView.create(mContext!!, element)
                    )
                }

                is TextItemModule -> {
                    itemViews.add(
                        TextItemView.create(mContext!!, element, drawTemplate.task)
                    )
                }
                is RectItemModule -> {
                    itemViews.add(
                        RectItemView.create(mContext!!, element)
                    )
                }
                is LineItemModule -> {
                    itemViews.add(
                        LineItemView.create(mContext!!, element)
                    )
                }
            }
        }

        // Loaded elements are added with justAdd true: nothing is selected and no undo action is
        // recorded.
        handleAddItems(itemViews, true)
    }

    /**
     * 请求当前设备的标签信息
     */
    private fun initLabelSelectorContainer() {
        // Requests label info for the current device id.
        val deviceId = DeviceSerialManager.getDeviceId()
        LabelManager.requestLabelInfo(deviceId)
    }

    private val chooseLabelListener = object : LabelSelector.OnChooseLabelListener {
        // Each preview in the label picker is applied to the canvas at once.
        override fun reviewLabel(labelDetailModuleR: LabelDetailModuleR) {
            handleSwitchLabel(labelDetailModuleR)
        }

        override fun confirmLabel() {
            val rfidTemplate = RFIDConnectionProxyManager.rfidTemplate?.copy()
            // Acts only when an RFID template exists and its label differs from the current one;
            // it works on a copy of that template.
            if (rfidTemplate != null && rfidTemplate.labelId != drawTemplate.labelId) {
                updateRfidLabelIfNecessary(rfidTemplate)
                drawActivityTitleBarProxy?.setTemplateInfo()
                ToastUtils.showToast("请先安装该标签纸哦")
            }
        }
    }

    private fun handleSwitchLabel(labelDetailModuleR: LabelDetailModuleR) {
        // Label id, name, size, background, paper type and rotation are copied into the template
        // before checking whether the size changed.
        drawTemplate.labelId = labelDetailModuleR.labelId.toInt()
        drawTemplate.name = labelDetailModuleR.name
        drawTemplate.sizeId = labelDetailModuleR.sizeId.toInt()
        drawTemplate.backgroundImage = labelDetailModuleR.backgroundImage
        drawTemplate.paperType = labelDetailModuleR.paperType
        drawTemplate.rotate = labelDetailModuleR.rotate
        val isChangeResolution =
            if (labelDetailModuleR.width == 0f || labelDetailModuleR.height == 0f) {
                false
            } else {
                labelDetailModuleR.width != drawTemplate.width || labelDetailModuleR.height != drawTemplate.height
            }
        // The canvas is written back into the template before it is cleared, so elements survive
        // the clear and are rebuilt by applyData at the new size; without updateTemplateModule
        // first, edits made since the last sync would be lost.
        if (isChangeResolution) {
            updateTemplateModule()
            handleClear()
            drawTemplate.width = labelDetailModuleR.width
            drawTemplate.height = labelDetailModuleR.height
            applyData()
        } else {
            // Same size: only the background and the switcher are updated, and the element views
            // stay as they are.
            mDrawCanvas?.setDrawBackground(0)
            val paths: List<String> =
                drawTemplate.backgroundImage.split(",")
            if (paths.size > 1) {
                findViewById<SwitchBackgroundLayout>(R.id.switchBackgroundLayout).apply {
                    visibility = VISIBLE
                    mDrawCanvas?.switchDrawBackground(0)
                    setTemplateInfo(
                        ArrayList(paths),
                        mDrawCanvas!!.drawViewDisplayHeight,
                        0
                    ) { i ->
                        mDrawCanvas?.switchDrawBackground(i)
                        drawTemplate.show_background = (paths.getOrNull(i)?:"")
                    }
                }
            } else {
                findViewById<SwitchBackgroundLayout>(R.id.switchBackgroundLayout).apply {
                    visibility = GONE
                }
            }
        }
        drawActivityTitleBarProxy?.setTemplateInfo()
    }

    // Takes over View's own onActivityResult: the editor's activity hands its results here.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // This request code only triggers the camera permission check and returns whatever the
        // result code.
        if (requestCode == DrawIntentParams.IntentRequestCode.TEMPLATE_PALETTE_APPLICATION_DETAIL_SETTING) {
            DrawPermissionHelper.hasCameraPermission(context as Activity)
            return
        }
        // Every other request needs RESULT_OK and non-null data before it is dispatched.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            188 -> handleChoosePictureResult(data)
            DrawIntentParams.RESULT_SCAN_TAG -> handleScanResult(data)
            1002 -> handleGetTemplateFromOneCode(
                data
            )
            else -> {}
        }
    }

    fun updateRfidLabelIfNecessary(rfidTemplate: TemplateModuleLocal) {
        // Writes the canvas back into the template, passes the RFID template to
        // TemplateInfoManager, then replaces the current template with it while keeping the
        // elements.
        if (rfidTemplate.labelId != drawTemplate.labelId) {
            updateTemplateModule()
            TemplateInfoManager.handleTemplate(rfidTemplate)
            applyReplaceTemplate(rfidTemplate)
        }
    }

    fun onBackPressed() {
        // Closes the input dialog, finishes the host activity and drops the undo history.
        dismissDialog()
        (context as? Activity)?.finish()
        DrawItemActionManager.clearAllActions()
    }

    /**
     * 从相册选择照片回调
     */
    private fun handleChoosePictureResult(data: Intent) {
        // Only the first chosen picture is used, converted to a gray image; a null bitmap adds
        // nothing.
        val selectList = PictureSelector.obtainMultipleResult(data)
        if (selectList.isNotEmpty()) {
            val bitmap = PrintLibraryUtils.getGrayImageFromChoose(selectList[0])
            bitmap?.let {
                handleAddItem(PictureItemView.create(mContext!!, it))
            }
        }
    }

    /**
     * 扫一扫回调
     */
    private fun handleScanResult(data: Intent) {
        data.extras?.let {
            // A non-empty scan string and a BarcodeFormat are both needed; otherwise, or with no
            // extras at all, an "error" toast is shown.
            val qrCodeString = it.getString("RESULT_QRCODE_STRING")
            val qrCodeType =
                it.getSerializable("RESULT_QRCODE_TYPE") as? BarcodeFormat
            if (!TextUtils.isEmpty(qrCodeString) && qrCodeType != null) {
                // The dialog's callback adds the element it creates at the next cascade position.
                ScanResultDialog(qrCodeString!!, qrCodeType, {
                    handleAddItem(it)
                }, mContext!!).show()
            } else {
                ToastUtils.showToast("error")
            }
        } ?: ToastUtils.showToast("error")
    }

    /**
     * OneCode
     */
    private fun handleGetTemplateFromOneCode(data: Intent) {
        // The scanned string is passed on to the label selector handler and may be null.
        LabelSelectorDialogHandler.handleGetTemplateFromOneCode(
            data.getStringExtra(
                "RESULT_QRCODE_STRING"
            )
        )
    }

    private fun applyReplaceTemplate(replaceTemplateModuleLocal: TemplateModuleLocal) {
        // The rulers are hidden while the new template is applied.
        findViewById<HorizontalScaleScrollView>(R.id.horizontalScaleView).visibility = INVISIBLE
        findViewById<VerticalScaleScrollView>(R.id.verticalScaleView).visibility = INVISIBLE

        // The !! throws if copy() returns null. The old elements are kept so the new template can
        // take them over.
        val tempOldDrawTemplate = drawTemplate.copy()!!
        val tempMerge = ArrayList<BaseItemModuleEx>().apply {
            addAll(tempOldDrawTemplate.elements)
        }

        // applyGoodsInfo becomes goodsInfo minus fields already used by old text or barcode
        // elements; with goods {name, price} and a text bound to name, only price is left.
        applyGoodsInfo.clear()
        applyGoodsInfo.putAll(goodsInfo)

        tempOldDrawTemplate.elements.forEach {
            when (it) {
                is TextItemModule -> {
                    if (it.fieldName.isNotEmpty() && goodsInfo[it.fieldName] != null) {
                        applyGoodsInfo.remove(it.fieldName)
                    }
                }
                is BarcodeItemModule -> {
                    if (it.fieldName.isNotEmpty() && goodsInfo[it.fieldName] != null) {
                        applyGoodsInfo.remove(it.fieldName)
                    }
                }
                else -> {}
            }
        }

        // The replacement becomes drawTemplate; as in setData, a templateType 1 template keeps its
        // id in sourceId.
        drawTemplate = replaceTemplateModuleLocal
        if (drawTemplate.profile.extrain.templateType == 1) {
            drawTemplate.profile.extrain.sourceId = drawTemplate.id
        }
        // Excel data, task and page numbers are carried over from the old template.
        drawTemplate.let {
            it.updateExcelInfo(
                tempOldDrawTemplate.externalData,
                tempOldDrawTemplate.task,
                tempOldDrawTemplate.currentPage,
                tempOldDrawTemplate.totalPage
            )
        }

        // The old elements are placed in the new template, then zoom and scroll are reset, the
        // canvas is cleared, views are rebuilt for the new size and the undo history is dropped,
        // since recorded actions refer to views that no longer exist.
        drawTemplate.updateAllElements(tempMerge)
        reInitDrawView()
        handleClear()
        applyData()
        DrawItemActionManager.clearAllActions()
    }
    /**
     * Removes all element views and refreshes the menus; import state is reset only when no Excel
     * import is active.
     */
    fun handleClear() {
        mDrawCanvas?.clearAllItemViews()
        updateMenuBarAndToolbar()
        if (!ImportHandlerManager.hasImportExcel()) {
            ImportHandlerManager.reset()
        }
    }

    /**
     * 保存模板：画布写回模板后交给 TemplateManager（缩略图、本地存储、上传），结果由 onTemplateEvent 收到。
     * A template without an id was never saved, so it is saved as a new one (TemplateOtherSave).
     */
    fun saveTemplate() {
        // The canvas is written into the template first so the saved payload matches the screen;
        // the loading dialog stays until onTemplateEvent sees a sync or a fail event.
        updateTemplateModule()
        if (isActivityIn) (mContext as? DrawActivity)?.showLoading() else showLoading()
        TemplateEvent().apply {
            eventType = if (drawTemplate.id.isEmpty()) "TemplateOtherSave" else "TemplateSave"
            eventData = any2Json(TemplateSaveData().also {
                it.ixlebexTemplate = drawTemplate
                // The display multiple travels with the template in the save payload.
                it.displayMultiple = MultipleTranslateUtils.getDisplayMultiple()
            })
        }.run {
            EventBus.getDefault().post(this)
        }
    }

    /**
     * 处理个人模板保存的同步与失败事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTemplateEvent(event: TemplateEvent) {
        // Sync and fail events both close the loading dialog; other event types are ignored.
        when (event.eventType) {
            "SavePersonalTemplateSync" -> {
                if (isActivityIn) (mContext as? DrawActivity)?.dismissLoading() else dismissLoading()
                event.eventData?.let {
                    // Empty sync data is ignored, and so is a sync for another template while the
                    // current one already has an id.
                    if (it.isEmpty()) {
                        return
                    }
                    val templateSyncData = TemplateSyncData.fromJson(it)
                    templateSyncData?.ixlebexTemplate?.let { ixlebexTemplate ->
                        val copy = ixlebexTemplate.copy()
                        if (copy != null) {
                            LogUtils.i(
                                "IxlebexDrawView",
                                "save template sync, templateId = ${copy.id}"
                            )
                            if (drawTemplate.id.isNotEmpty() && drawTemplate.id != templateSyncData.templateId)
                                return

                            // The synced copy replaces drawTemplate, which clears an empty id
                            // after a first save.
                            drawTemplate = copy
                            // Picture views are matched to saved picture modules by id_2 and take
                            // over their localUrl.
                            drawTemplate.elements.filterIsInstance<PictureItemModule>().forEach { module ->
                                findViewById<DrawCanvas>(R.id.drawCanvas)?.allItemViews
                                    ?.filterIsInstance<PictureItemView>()
                                    ?.firstOrNull { it.id_2 == module.id }
                                    ?.let { it.localUrl = module.localUrl }
                            }
                            // The template is rebuilt from the canvas, which now has the local
                            // paths, then snapshotted into originDrawTemplate and handed to
                            // TemplateInfoManager.saveTemplate.
                            updateTemplateModule()
                            originDrawTemplate = drawTemplate.copy()!!
                            // The editor reopens the template saved last.
                            TemplateInfoManager.saveTemplate(drawTemplate)
                        }
                    }
                }
            }
            "SavePersonalTemplateFail" -> {
                if (isActivityIn) (mContext as? DrawActivity)?.dismissLoading() else dismissLoading()
                // Only a non-empty failure message is shown.
                event.eventData?.run {
                    if (isNotEmpty()) {
                        ToastUtils.showToast(this)
                    }
                }
            }
            else -> {}
        }
    }


    /**
     * justUpdate is passed to the menu bar only; the toolbar is always reset.
     */
    fun updateMenuBarAndToolbar(justUpdate: Boolean = false) {
        updateMenuBar(justUpdate)
        updateToolbar()
    }

    private fun updateMenuBar(justUpdate: Boolean = false) {
        // No selection hides the panel; multi-select shows the location menu with the count;
        // otherwise the first selected element drives the menu, either refreshed only or shown.
        // The !! throws if the canvas is null.
        if (mDrawCanvas?.selectItemViews!!.isEmpty()) {
            mOperateView?.hideItemOperateContainer()
        } else if (selectMoreMode) {
            mOperateView?.showOrUpdateLocationMenuBar(mDrawCanvas?.selectItemViews!!.size)
        } else if (justUpdate) {
            mOperateView?.updateMenuBarIfNecessary(mDrawCanvas?.selectItemViews!!.first())
        } else {
            mOperateView?.showOrUpdateMenuBar(mDrawCanvas?.selectItemViews!!.first())
        }
    }

    private fun updateToolbar() {
        // Toolbar state comes from whether anything is selected, whether any selected element is
        // locked, the select mode and the current zoom.
        val canOperate = mDrawCanvas?.selectItemViews?.isNotEmpty() ?: false
        val hasLocked = mDrawCanvas?.selectItemViews?.any { it.isLock } ?: false
        findViewById<DrawToolbar>(R.id.drawToolbar)?.resetAllItems(
            canOperate,
            hasLocked,
            selectMoreMode,
            scaleRatio
        )
    }

    fun dismissDialog() {
        mOperateView?.inputDialogHandler?.dismissDialogIfNecessary()
    }

    fun onDestroy() {
        // Also clears import state and unregisters from EventBus, which stops further
        // onTemplateEvent calls.
        closeKeyboard(mDrawCanvas)
        ImportHandlerManager.reset()
        EventBusUtils.unregister(this@IxlebexDrawView)
    }

    fun updateTemplateModule() {
        // Element positions are synced first, then every canvas view becomes a save bean and the
        // template's element list is replaced.
        mDrawCanvas?.updateItemViewsLocationInfo()
        val elements = ArrayList<BaseItemModuleEx>().apply {
            mDrawCanvas?.allItemViews?.forEach {
                add(it.toSaveBean())
            }
        }
        drawTemplate.updateAllElements(elements)
        val usedFonts = LinkedHashMap<String, String>()
        // Fonts map each text style to its font file; tables add one entry per cell style, and
        // fontDefault is always added.
        mDrawCanvas?.allItemViews?.filterIsInstance<TextHandler>()?.forEach { textHandler ->
            if (textHandler is TableItemView) {
                textHandler.tableCellList.forEach { cell ->
                    usedFonts[cell.textStyle] = FontUtils.getFontFileName(cell.textStyle)
                }
            } else {
                usedFonts[textHandler.textStyle] =
                    FontUtils.getFontFileName(textHandler.textStyle)
            }
        }


        usedFonts["fontDefault"] = "ZT001.ttf"
        drawTemplate.updateUsedFonts(usedFonts)
        val externalData = ExternalData()
        val task = Task()
        var currentPage = 1
        var totalPage = 1
        // Excel info is filled only when an import is active and data exists; otherwise empty
        // data, an empty task and page 1 of 1 are written.
        if (ImportHandlerManager.hasImportExcel() && ExcelDataManager.hasExcelData()) {
            try {
                // A non-numeric Excel id throws here, so neither id is set; the exception is
                // printed and the save continues.
                externalData.id = ExcelDataManager.getExcelId().toLong()
                task.externalDataID = ExcelDataManager.getExcelId()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            externalData.fileName = ExcelDataManager.getExcelFileName()
            val sheet = Sheet()
            val sheetData = ExcelDataManager.getSheetData()
            // Row 0 becomes the column headers and is removed from sheetData; the remaining rows
            // are turned into columns, and short rows are padded with "". Rows [[A,B],[1,2],[3]]
            // give columns [1,3] and [2,""]. With only a header row the sheet stays empty.
            if (sheetData.size > 1) {
                sheet.data.columnHeaders.addAll(sheetData[0])
                sheetData.remove(sheetData[0])
                for (index in sheet.data.columnHeaders.indices) {
                    val column = ArrayList<String>()
                    sheetData.forEach {
                        it.let { list ->
                            column.add(
                                if (index in 0..list.lastIndex) list[index] else ""
                            )
                        }
                    }
                    sheet.data.columns.add(column)
                }
            }
            externalData.list.add(sheet)
            // Edited contents of imported elements are stored under each element's id_2 with the
            // keys as strings; tables store them per cell.
            mDrawCanvas?.allItemViews?.filterIsInstance<ImportHandler>()?.forEach { importHandler ->
                if (importHandler is TableItemView) {
                    importHandler.tableCellList.forEach {
                        if (it.hasImportExcel() && it.changedContents.isNotEmpty()) {
                            val changeContentMap = HashMap<String, String>()
                            it.changedContents.forEach {
                                changeContentMap[it.key.toString()] = it.value
                            }
                            task.modifyData[it.id_2] = changeContentMap
                        }
                    }
                } else {
                    if (importHandler.hasImportExcel() && importHandler.changedContents.isNotEmpty()) {
                        val changeContentMap = HashMap<String, String>()
                        importHandler.changedContents.forEach {
                            changeContentMap[it.key.toString()] = it.value
                        }
                        task.modifyData[(importHandler as BaseItemView).id_2] = changeContentMap
                    }
                }
            }
            currentPage = ImportHandlerManager.currentPage
            totalPage = ImportHandlerManager.pageSize
        }
        drawTemplate.updateExcelInfo(externalData, task, currentPage, totalPage)

        // The background index is -1 when the canvas is null.
        drawTemplate.currentBackgroundIndex = mDrawCanvas?.backgroundPathIndex ?: -1
    }

    /**
     * Zoom goes back to 1 at pivot 0,0, the canvas scrolls to the saved offsets and both rulers
     * return to zero.
     */
    fun reInitDrawView() {
        jcGestureHelper?.reInitSize()
        setInitScale(0f, 0f, 1f)
        mDrawCanvas?.let {
            it.scrollTo(drawCanvasScrollX, drawCanvasScrollY)
        }
        mHorizontalScaleScrollView?.reInitZero()
        mVerticalScaleScrollView?.reInitZero()
    }

    /**
     * Only the rulers are scaled here, each on its own axis around the given pivot; the toolbar's
     * scale text follows scaleRatio.
     */
    internal fun setInitScale(centerX: Float, centerY: Float, scale: Float) {
        scaleRatio = scale
        mHorizontalScaleScrollView?.pivotX = centerX
        mVerticalScaleScrollView?.pivotY = centerY
        mHorizontalScaleScrollView?.scaleX = scale
        mVerticalScaleScrollView?.scaleY = scale
        findViewById<DrawToolbar>(R.id.drawToolbar)?.updateScaleText(scaleRatio)
    }

    private fun showLoading() {
        // The old dialog is dismissed before a new one is shown, so only one is referenced at a
        // time.
        mDialogLoading?.dismiss()
        mDialogLoading = LoadingDialog(context)
        mDialogLoading!!.show()
    }

    private fun showLoading(text: String) {
        mDialogLoading?.dismiss()
        mDialogLoading = LoadingDialog(context, text)
        mDialogLoading!!.show()
    }

    private fun dismissLoading() {
        // The reference is cleared so the next showLoading does not dismiss a dialog that is
        // already closed.
        mDialogLoading?.dismiss()
        mDialogLoading = null
    }
}
