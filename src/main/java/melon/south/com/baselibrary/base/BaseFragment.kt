/*
 * Fragment base with a lazily cast BaseActivity host and init flag.
 */
package melon.south.com.baselibrary.base

import com.obvavo.watermelon.base.SuperFragment

abstract class BaseFragment : SuperFragment() {
    val mActivity: BaseActivity by lazy {
        activity as BaseActivity
    }

    var hasInit = false
}
