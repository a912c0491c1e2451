/*
 * Lets presenters bind streams to the view's life and toggle loading.
 */
package melon.south.com.baselibrary.mvp;

import com.uber.autodispose.AutoDisposeConverter;

public interface MvpView {

    <T> AutoDisposeConverter<T> bindAutoDispose();

    void showLoadingProgress();

    void hideLoadingProgress();
}
