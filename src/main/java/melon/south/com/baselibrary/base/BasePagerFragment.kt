/*
 * Base pager fragment that inflates getLayoutId in onCreateView and hands the root to
 * onCreateView2. It then runs init and then initEvent in onViewCreated before marking itself
 * initialized. onDestroyView clears that flag and the permission helper, and login status
 * callbacks are forwarded to onLoginStatusChange.
 */
package melon.south.com.baselibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixlebex.appframework_library.common.util.permission.XPermissionUtils
import melon.south.com.baselibrary.util.LoginDataEnum

abstract class BasePagerFragment : Fragment(), LoginDataEnum.LoginStatusChangeListener {

    var isInit = false

    /**
     * Set during construction by calling the open getFragmentTag, so an override must return a
     * value that needs no subclass fields.
     */
    var TAG: String = getFragmentTag()

    open fun getFragmentTag(): String {
        return "BasePagerFragment"
    }

    override fun loginStatusChange(isLogin: Boolean) {
        onLoginStatusChange()
    }

    open fun onLoginStatusChange() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(getLayoutId(), container, false)
        onCreateView2(rootView)
        return rootView
    }

    open fun onCreateView2(view: View) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        initEvent(view)
        // Set only after both init and initEvent have run, and reset in onDestroyView, so it
        // tracks whether the current view is set up.
        isInit = true
    }

    abstract fun getLayoutId(): Int

    abstract fun init(view: View)

    open fun initEvent(view: View) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        isInit = false
        XPermissionUtils.clear()
    }

    open fun onNetChange() {
    }

    open fun changeDeviceConnectStatus(isConnect: Boolean) {}
}
