/*
 * Ties a presenter to an activity's lifetime: the presenter is created and attached to this view
 * before the base onCreate runs, and detached before the base onDestroy. Loading requests go to
 * the base activity's showLoading and dismissLoading.
 */
package melon.south.com.baselibrary.mvp;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import melon.south.com.baselibrary.base.BaseActivity;

public abstract class BaseMvpActivity<T extends MvpPresenter> extends BaseActivity implements MvpView {
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the presenter is attached before base setup. When
        // createPresenter returns null, attaching is skipped.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建P层对象
     */
    public abstract T createPresenter();

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));

    }

    @Override
    public void showLoadingProgress() {
        showLoading();
    }

    @Override
    public void hideLoadingProgress() {
        dismissLoading();
    }
}
