package melon.south.com.baselibrary.mvp;

/**
 * Presenter of an MVP screen: holds its view between attachView and detachView.
 */
public class MvpPresenter<V extends MvpView> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
