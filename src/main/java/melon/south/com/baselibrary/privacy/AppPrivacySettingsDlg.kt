/*
 * Shows a privacy consent dialog that lists tip strings as PolicyView rows and ignores touches
 * outside it. Call setUpgradeTips and setTextTips before the dialog is first shown, because
 * onCreate reads them only once. Agree calls onSure and then dismisses; disagree dismisses and
 * then calls onCancel.
 */
package melon.south.com.baselibrary.privacy

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import melon.south.com.baselibrary.R
import melon.south.com.baselibrary.util.SizeUtils

/**
 * mCallBack may be null, and then the buttons only dismiss the dialog.
 */
class AppPrivacySettingsDlg(private val mContext: Context, private val handler: Handler, private val mCallBack: IDlgCallBack?) :
    Dialog(mContext, R.style.TransDialogStyle) {
    interface IDlgCallBack {
        fun onCancel()
        fun onSure()
    }

    private var appPrivacyTitleTv: TextView? = null
    private var body_layout: LinearLayout? = null
    private var upgradeTips: ArrayList<String>? = null
    private var tvAgree: TextView? = null
    private var title: String? = null
    private var leftText: String? = null
    private var tvDisAgree: TextView? = null
    private var rightText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_privacy_settings)
        setCanceledOnTouchOutside(false)


        val win = window
        val lp = win?.attributes
        // Hides the navigation bar in immersive mode while this window is shown.
        lp?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE)

        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Height is the SizeUtils.getHeight value divided by 1.6 and truncated, so 1600 gives
        // 1000. Width fills the parent.
        val height = SizeUtils.getHeight() / 1.6
        lp?.height = height.toInt()
        win?.attributes = lp

        body_layout = findViewById(R.id.body_layout)
        appPrivacyTitleTv = win?.findViewById(R.id.appPrivacyTitleTv)
        // Runs after body_layout is looked up, because each tip row is added to it.
        initUpgradeTipsView()

        tvAgree = win?.findViewById(R.id.tvAgree)
        tvAgree?.setOnClickListener {
            mCallBack?.onSure()
            dismiss()
        }

        tvDisAgree = win?.findViewById(R.id.tvDisAgree)
        tvDisAgree?.setOnClickListener {
            dismiss()
            mCallBack?.onCancel()
        }

        // Swallow the back key so the dialog can only be closed by its buttons
        setOnKeyListener { dialog, keyCode, event ->
            (KeyEvent.KEYCODE_BACK == keyCode)
        }
        // This literal stays as the title only when setTextTips gave no non-empty title.
        appPrivacyTitleTv?.text = "app00944"
        initTextTips()
    }

    fun dismissDownloadDlg() {
        dismiss()
    }

    private fun initUpgradeTipsView() {
        // A null or empty list adds nothing. Otherwise each tip becomes one PolicyView, in list
        // order.
        upgradeTips?.let { upgradeTips ->
            if (upgradeTips.size > 0) {
                for (tip: String in upgradeTips) {
                    val upgradeTipsView = PolicyView(mContext)
                    upgradeTipsView.setContent(tip)
                    body_layout?.addView(upgradeTipsView)
                }
            }
        }
    }

    fun setUpgradeTips(upgradeTips: ArrayList<String>?) {
        this.upgradeTips = upgradeTips
    }


    /**
     * leftText labels the agree button and rightText labels the disagree button. Empty values keep
     * the layout's own text.
     */
    fun setTextTips(title: String, leftText: String, rightText: String) {
        this.title = title
        this.rightText = rightText
        this.leftText = leftText
    }

    private fun initTextTips() {
        if (!TextUtils.isEmpty(title)) {
            appPrivacyTitleTv?.text = title
        }

        if (!TextUtils.isEmpty(leftText)) {
            tvAgree?.text = leftText
        }

        if (!TextUtils.isEmpty(rightText)) {
            tvDisAgree?.text = rightText
        }
        // Applied on every onCreate, whether or not rightText was set.
        tvDisAgree?.setTextColor(Color.parseColor("#FF6658"))
    }

}
