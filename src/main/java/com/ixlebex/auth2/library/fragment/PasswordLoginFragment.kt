/*
 * Runs a phone-and-password login screen inside an Auth2LoginActivity. It checks the input, asks
 * Auth2HttpUtil for a token and, on success, opens LoginSuccessActivity and closes the host with
 * RESULT_OK. The phone number is shared with the host through its phoneNum property: the text
 * watcher writes it, and onResume and onHiddenChanged read it back into the field.
 * onActivityCreated must run init before initEvent, since both need the inflated view and an
 * attached activity. Any other host activity fails the casts to Auth2LoginActivity with a
 * ClassCastException.
 */
package com.ixlebex.auth2.library.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.ixlebex.auth2.library.activity.Auth2ForgotPasswordActivity
import com.ixlebex.auth2.library.activity.Auth2LoginActivity
import com.ixlebex.auth2.library.activity.LoginSuccessActivity
import com.ixlebex.auth2.library.http.Auth2HttpUtil
import com.ixlebex.auth2.library.http.JCTResponseListener
import com.ixlebex.auth2.library.http.Resp
import com.ixlebex.auth2.library.utils.Auth2KeyboradUtil
import com.ixlebex.auth2.library.utils.Auth2LoginToastUtil
import com.ixlebex.auth2.library.utils.Auth2Util
import com.ixlebex.auth2.library.view.Auth2LoadingDialog
import com.ixlebex.auth2library.R
import com.ixlebex.okgolibrary.okgo.request.base.Request
import com.pelvalor.languagelibrary.LanguageCheckBox
import com.pelvalor.languagelibrary.LanguageEditText
import com.pelvalor.languagelibrary.LanguageTextView

class PasswordLoginFragment : Fragment() {

    /**
     * Created in init. Until then it is null, so login's safe call would send no request and no
     * callback would dismiss the dialog.
     */
    private var mAuth2HttpUtil: Auth2HttpUtil? = null

    /**
     * Shown at the start of login and dismissed in both onSuccess and onError. It is public, so
     * outside code may also reach it.
     */
    var progressdialog: Auth2LoadingDialog? = null

    // Keeps the phone number in the hosting activity in sync with the input field
    private val watcher = object : TextWatcher {
        // Reads the field through requireView rather than using s. It therefore throws if it fires
        // while the fragment has no view.
        override fun afterTextChanged(s: Editable) {
            val auth2LoginActivity = activity as Auth2LoginActivity
            val letPhone = requireView().findViewById<LanguageEditText>(R.id.let_phone)
            auth2LoginActivity.phoneNum = letPhone.text.toString()
        }

        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.auth2_fragment_login_password, container, false)
    }

    /**
     * The view exists by this point, so the requireView calls in initEvent are valid.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        initEvent()
    }

    fun init() {
        // Throws if the fragment is not attached, because of activity!!.
        mAuth2HttpUtil = Auth2HttpUtil(activity!!)
        progressdialog = Auth2LoadingDialog(activity!!, "加载中...")
    }

    /**
     * Copies the host's phone number into the field, which may have been changed elsewhere.
     * setText fires the watcher, which writes the same value back to phoneNum.
     */
    override fun onResume() {
        super.onResume()
        val letPhone = requireView().findViewById<LanguageEditText>(R.id.let_phone)
        if (letPhone != null) {
            val auth2LoginActivity = activity as Auth2LoginActivity
            letPhone.setText(auth2LoginActivity.phoneNum)
        }
    }

    /**
     * Fragments shown or hidden by a transaction do not get onResume, so the same refresh is
     * repeated here when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            val letPhone = requireView().findViewById<LanguageEditText>(R.id.let_phone)
            if (letPhone != null) {
                val auth2LoginActivity = activity as Auth2LoginActivity
                letPhone.setText(auth2LoginActivity.phoneNum)
            }
        }
    }

    private fun initEvent() {
        requireView().findViewById<LanguageEditText>(R.id.let_phone).addTextChangedListener(watcher)
        requireView().findViewById<LanguageTextView>(R.id.ltv_forgot).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                forgotPasswordActivity()
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.lbtn_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (activity != null) {
                    Auth2KeyboradUtil.hideSoftInputKeyBoard(activity!!,
                        requireView().findViewById<LanguageEditText>(R.id.let_password))
                }
                // Checks run in order: empty phone, phone shorter than 4 characters, empty
                // password, then Auth2Util.isPassword. The first failure shows a toast and stops.
                // For example, "123" passes the empty check, has length 3 < 4, and stops with the
                // length toast.
                val phone = requireView().findViewById<LanguageEditText>(R.id.let_phone).text
                if (phone!!.isEmpty()) {
                    if (activity != null) {
                        Auth2LoginToastUtil.showToast(activity!!, "app00306")
                    }
                    return
                }

                // length() counts characters of any kind, not just digits.
                if (requireView().findViewById<LanguageEditText>(R.id.let_phone).length() < 4) {
                    if (activity != null) {
                        Auth2LoginToastUtil.showToast(activity!!, "手机号码不能小于4位")
                    }
                    return
                }
                val password = requireView().findViewById<LanguageEditText>(R.id.let_password).text
                if (password!!.isEmpty()) {
                    if (activity != null) {
                        Auth2LoginToastUtil.showToast(activity!!, "app00332")
                    }
                    return
                }

                if (!Auth2Util.isPassword(requireView().findViewById<LanguageEditText>(R.id.let_password).text.toString())) {
                    if (activity != null) {
                        Auth2LoginToastUtil.showToast(activity!!, "app00676")
                    }
                    return
                }

                login()
            }

        })
        // Toggles password visibility
        requireView().findViewById<LanguageCheckBox>(R.id.cb_label).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The checkbox has already toggled when the click is delivered, so isChecked is
                // the new state. Checked shows the password as plain text.
                if (requireView().findViewById<LanguageCheckBox>(R.id.cb_label).isChecked) {
                    requireView().findViewById<LanguageEditText>(R.id.let_password)
                    ?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                } else {
                    val letPassword = requireView().findViewById<LanguageEditText>(R.id.let_password)
                    letPassword?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                }
            }
        })
    }

    private fun forgotPasswordActivity() {
        startActivity(Intent(activity!!, Auth2ForgotPasswordActivity::class.java))
    }

    /**
     * Public reset of the password field and the visibility checkbox. The phone number is left as
     * it is. Setting isChecked from code does not send a click, so the listener above is not run.
     */
    fun clear() {
        val letPassword = requireView().findViewById<LanguageEditText>(R.id.let_password)
        if (letPassword != null) {
            letPassword.setText("")
        }
        val cbLabel = requireView().findViewById<LanguageCheckBox>(R.id.cb_label)
        if (cbLabel != null) {
            cbLabel.isChecked = false
        }
    }

    /**
     * Auth2Util.saveTokens is called with an empty string before the request is sent.
     */
    private fun login() {
        progressdialog?.show()
        val phone = requireView().findViewById<LanguageEditText>(R.id.let_phone).text.toString()
        val password = requireView().findViewById<LanguageEditText>(R.id.let_password).text.toString()
        if (activity != null) {
            Auth2Util.saveTokens(activity!!, "")
        }
        mAuth2HttpUtil?.getTokenIfPassword(
            phone, password,
            object : JCTResponseListener<Resp> {
                override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                }

                override fun onSuccess(body: Resp) {
                    // Dismisses before checking for an activity, so the dialog is closed even when
                    // the fragment has been detached. If it has, the method returns with no toast
                    // or navigation.
                    progressdialog?.dismiss()
                    val act = activity ?: return
                    Auth2LoginToastUtil.showToast(act, "登录成功")
                    // Passes body.data to LoginSuccessActivity. The host then finishes with
                    // RESULT_OK so its caller learns of the login.
                    LoginSuccessActivity.start(act, body.data)
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }

                // Shows the server or transport message as a toast. The fields keep their input so
                // the user can try again.
                override fun onError(message: String) {
                    progressdialog?.dismiss()
                    val act = activity ?: return
                    Auth2LoginToastUtil.showToast(act, message)

                }
            })
    }

}
