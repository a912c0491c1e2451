/*
 * A horizontal-layout compound view that shows a content text and a separate point text. When
 * setContent is called, the localized privacy and user-agreement titles found in the content
 * become clickable links. Those links open the matching web pages through AppPrivacySettingsUtil.
 * Links exist only after setContent, because setting contentView's text directly skips span
 * building.
 */
package melon.south.com.baselibrary.privacy

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvalor.languagelibrary.utils.LanguageUtil

import melon.south.com.baselibrary.R

import unnamed.MyURLSpan

class PolicyView : LinearLayout {
    private lateinit var mContext: Context
    var contentView: TextView? = null
        private set
    private var pointView: TextView? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The other two constructors chain to this one, so the layout is inflated once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.mContext = context
        initView()
    }

    private fun initView() {
        // Because attachToRoot is true, the returned view is this layout, and the children are
        // found inside it.
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_policy_layout, this, true)
        contentView = view.findViewById(R.id.content_tv)
        pointView = view.findViewById(R.id.point_tv)
    }

    private fun initSpanText() {
        // Going through toString keeps only the plain text, so spans from an earlier pass are
        // replaced rather than stacked.
        val str = SpannableString(contentView?.text.toString())
        val privacyContent = LanguageUtil.findLanguageString("app01079", mContext,true)
        if (!TextUtils.isEmpty(privacyContent)) {
            AppPrivacySettingsUtil.setSpanLinked(mContext, str, privacyContent, object : MyURLSpan.OnLinkClickListener {
                override fun onLinkClick(view: View) {
                    // The cast happens at click time and throws if the view's context is not an
                    // AppCompatActivity.
                    AppPrivacySettingsUtil.privacySettingsWebView(mContext as AppCompatActivity)
                }
            })
        }
        val userContent = LanguageUtil.findLanguageString("app01189", mContext,true)
        if (!TextUtils.isEmpty(userContent)) {
            AppPrivacySettingsUtil.setSpanLinked(mContext, str, userContent, object : MyURLSpan.OnLinkClickListener {
                override fun onLinkClick(view: View) {
                    AppPrivacySettingsUtil.userPrivacySettingsWebView(mContext as AppCompatActivity)
                }
            })
        }
        // The spanned copy has to be set back, because setSpanLinked only changes str.
        contentView?.text = str
        //设置可以链接点击
        contentView?.movementMethod = LinkMovementMethod.getInstance()
        //设置点击的背景色为透明，不然按着会变色
        contentView?.highlightColor = Color.TRANSPARENT
    }

    fun setContentSize(size: Int){
        // The size is read as scaled pixels, so it follows the user's font-size setting.
        contentView?.setTextSize(TypedValue.COMPLEX_UNIT_SP,size.toFloat())
    }

    fun setContent(text: String) {
        contentView?.text = text
        // Links are rebuilt on every call, so setContent is safe to call again after a language
        // change.
        initSpanText()
    }

    fun setPointView(text: String) {
        pointView?.text = text
    }

    fun setPointColor(color: Int) {
        pointView?.setTextColor(color)
    }

    fun setContentColor(color: Int) {
        contentView?.setTextColor(color)
    }

    fun isShowPointView(isShow: Boolean) {
        if (isShow) {
            pointView?.visibility = View.VISIBLE
        } else {
            // GONE removes the point view from the layout instead of leaving blank space.
            pointView?.visibility = View.GONE
        }
    }
}
