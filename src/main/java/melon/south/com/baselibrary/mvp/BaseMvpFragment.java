/*
 * Gives a fragment a presenter: it is created and attached in onCreate before base setup, and
 * detached when the view is destroyed. The loading hooks do nothing.
 */
package melon.south.com.baselibrary.mvp;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import melon.south.com.baselibrary.base.BaseFragment;

public abstract class BaseMvpFragment<T extends MvpPresenter> extends BaseFragment implements MvpView {

    protected T mPresenter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    public abstract T createPresenter();

    @Override
    public void showLoadingProgress() {
    }

    @Override
    public void hideLoadingProgress() {
    }

    @Override
    public <T> AutoDisposeConverter<T> bindAutoDispose() {
        // Scoped to the fragment's own lifecycle, not its view lifecycle, so streams survive
        // onDestroyView and end at ON_DESTROY.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));
    }
}
