/*
 * BaseActivity variant whose final override always hides the title bar.
 */
package melon.south.com.baselibrary.base

/**
 * 没有标题栏的基础界面
 */
abstract class BaseNoTitleBarActivity: BaseActivity() {

    /**
     * 不显示标题栏
     */
    final override fun isShowTitleBar(): Boolean {
        return false
    }

}
