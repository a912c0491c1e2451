/*
 * Base activity that builds an optional title bar from overridable style getters and makes its
 * text views language-aware through LanguageTextView. It applies the locale held by TextHookUtil
 * when the base context is attached, and it recreates itself when that library reports a language
 * change. It registers for language changes in onStart and unregisters in onDestroy. It also owns
 * one loading dialog, which every show, dismiss and text helper shares, and onDestroy dismisses
 * it.
 */
package melon.south.com.baselibrary.base

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import com.ixlebex.appframework_library.dialog.SuperDialog
import com.ixlebex.appframework_library.dialog.SuperFactory
import com.ixlebex.appframework_library.utils.NetworkUtils
import com.pelvalor.languagelibrary.LanguageTextView
import com.pelvalor.languagelibrary.utils.TextHookUtil
import com.obvavo.watermelon.base.SuperActivity
import com.obvavo.watermelon.view.SuperTitleBar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import melon.south.com.baselibrary.R

abstract class BaseActivity : SuperActivity() ,
    NetworkUtils.OnNetChangeListener ,

    TextHookUtil.TextChangeListener {

    /**
     * Assigned only by getTitleLayout when isShowTitleBar is true; it stays null otherwise, so
     * callers must handle null.
     */
    var mSuperTitleBar: SuperTitleBar? = null

    private val dialogCloseDefaultTime = 3000L

    /**
     * Created on first access from the dialog_rotate_load layout, and then reused by every loading
     * helper below.
     */
    private val mLoading: SuperDialog by lazy {
        SuperFactory.createDialogWithLayout(mActivity, R.layout.dialog_rotate_load)
    }

    val simpleName: String
        get() = this::class.java.simpleName


    override fun setXmlCreate(
        parent: View?,
        name: String?,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // When the XML tag is the title bar's fully qualified class name, the bar is built with
        // LanguageTextView children so its texts follow the language hooks; every other tag falls
        // through to the superclass.
        if (name == SuperTitleBar::class.java.name) {
            return SuperTitleBar(
                context,
                attrs,
                LanguageTextView(context),
                LanguageTextView(context),
                rightTextView = LanguageTextView(context)
            )
        }
        return super.setXmlCreate(parent, name, context, attrs)
    }

    override fun getTitleLayout(): View? {
        // Each styling getter below is read once here, so an override only takes effect when the
        // title layout is built.
        return if (isShowTitleBar()) {
            mSuperTitleBar = SuperTitleBar(
                this,
                true,
                LanguageTextView(this),
                LanguageTextView(this),
                rightTextView = LanguageTextView(this)
            ).apply {
                setText(getTitleBarText())
                setTextColor(getTitleBarTextColor())
                setTextSize(getTitleBarTextSize())
                setRightTextColor(getRightTitleBarTextColor())
                setRightTextSize(getRightTitleBarTextSize())
                setLeftTextColor(getLeftTitleBarTextColor())
                setLeftTextSize(getLeftTitleBarTextSize())
                setBackgroundResource(getTitleBarBackground())
                // The back icon and its click handler are set together, and only when
                // isShowBackIcon is true.
                if (isShowBackIcon()) {
                    setLeftIcon(getLeftIcon())
                    setLeftClickListener(getLeftIconClickListener())
                }
            }
            mSuperTitleBar
        } else {
            null
        }
    }

    /**
     * The default empty string leaves the title blank until a subclass overrides it.
     */
    open fun getTitleBarText(): String {
        return ""
    }

    open fun isShowTitleBar(): Boolean {
        return true
    }

    open fun isShowBackIcon(): Boolean {
        return true
    }

    open fun getTitleBarTextSize(): Float {
        return 17f
    }

    open fun getTitleBarTextColor(): Int {
        return Color.WHITE
    }

    open fun getRightTitleBarTextSize(): Float {
        return 14f
    }

    open fun getRightTitleBarTextColor(): Int {
        return Color.WHITE
    }

    open fun getLeftTitleBarTextSize(): Float {
        return 14f
    }

    open fun getLeftTitleBarTextColor(): Int {
        return Color.WHITE
    }

    /**
     * Returns a lambda rather than a listener; the default lambda delegates to onBackPressed.
     */
    open fun getLeftIconClickListener(): (View) -> Unit = {
        onBackPressed()
    }

    open fun getLeftIcon(): Int {
        return R.drawable.ic_back
    }

    open fun getTitleBarBackground(): Int {
        return R.drawable.bg_toolbar
    }

    override fun onStart() {
        super.onStart()
        // Registering makes languageUpdate reach this activity while it is alive; onDestroy
        // removes it.
        TextHookUtil.instance.registerContextChange(this)
    }

    /**
     * 语言改变时的回调，重建界面
     */
    override fun languageUpdate() {
        // A recreated activity passes through attachBaseContext again, so the new locale reaches
        // its resources.
        recreate()
    }

    // 将语言修改后的设置，通过attachBaseContext方法设置进去
    override fun attachBaseContext(newBase: Context?) {
        // A null base context is forwarded as null; otherwise it is wrapped with the locale
        // currently held by TextHookUtil.
        super.attachBaseContext(
            newBase?.let {
                updateResources(
                    it,
                    TextHookUtil.instance.locale
                )
            }
        )
    }


    /**
     * 更新此activity的语言
     */
    fun attachBaseContext(context: Context?, locale: Locale): Context? {
        // The elvis return gives null at once for a null context, before any configuration is
        // touched.
        return updateResources(context ?: return null, locale)
    }

    /**
     * 切换语言
     */
    private fun updateResources(context: Context, locale: Locale?): Context {
        // The existing configuration is changed in place and pushed to the context's resources,
        // and then a new context is built from the same configuration.
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context.createConfigurationContext(configuration)
    }

    /**
     * Empty by default; subclasses override it to react to connectivity changes.
     */
    override fun onNetChange(isNet: Boolean) {

    }

    fun showLoading() {
        mLoading.show()
    }

    fun dismissLoading() {
        mLoading.dismiss()
    }

    /**
     * Dismisses the dialog after the given number of milliseconds; with the default,
     * showAutoCloseLoading() closes it after 3000 ms even if it was dismissed earlier.
     */
    fun showAutoCloseLoading(time: Long = dialogCloseDefaultTime) {
        mLoading.show()
        GlobalScope.launch(Dispatchers.Main) {
            delay(time)
            mLoading.dismiss()
        }
    }

    fun showAutoCloseLoadingWithText(time: Long = dialogCloseDefaultTime, tips: String) {
        // The tips view is made visible, and no helper here hides it again, so later plain
        // showLoading calls still show it with the last text.
        mLoading.findViewById<LanguageTextView>(R.id.tvTips).visibility = View.VISIBLE
        mLoading.findViewById<LanguageTextView>(R.id.tvTips).text = tips
        mLoading.show()
        GlobalScope.launch(Dispatchers.Main) {
            delay(time)
            mLoading.dismiss()
        }
    }

    fun showLoadingWithText(tips: String) {
        mLoading.findViewById<LanguageTextView>(R.id.tvTips).visibility = View.VISIBLE
        mLoading.findViewById<LanguageTextView>(R.id.tvTips).text = tips
        mLoading.show()
    }

    /**
     * Only replaces the text; it neither shows the dialog nor changes the view's visibility.
     */
    fun changeLoadingText(tips: String) {
        mLoading.findViewById<LanguageTextView>(R.id.tvTips).text = tips
    }

    fun showLoadingWithTextFast(tips: String) {
        mLoading.findViewById<LanguageTextView>(R.id.tvTips).visibility = View.VISIBLE
        mLoading.findViewById<LanguageTextView>(R.id.tvTips).text = tips
        mLoading.fastShow()
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    fun showLoadingWithText(resId: Int) {
        showLoadingWithText(getString(resId))
    }

    override fun onDestroy() {
        // The dialog is dismissed and the permission helper cleared before unregistering and
        // calling super.onDestroy.
        mLoading.dismiss()
        XPermissionUtils.clear()
        TextHookUtil.instance.unregisterChange(this)
        super.onDestroy()
    }
}
