/*
 * Wraps RxJava timers whose callbacks run on the Android main thread: a one-shot delay, a
 * repeating interval and a one-per-second countdown. Each start stores its subscription in the
 * shared mDisposable, so cancel() stops only the most recently started timer, and an earlier one
 * left running can no longer be stopped through this object. interval never ends by itself, so the
 * owner must call cancel() when it goes away.
 */
package melon.south.com.baselibrary.util;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Describe:定时任务工具类
 */
public class RxTimer {
    /**
     * Latest subscription from any of the three start methods; it is overwritten on every start.
     */
    private Disposable mDisposable;

    // 定时器
    public void timer(long delay, RxAction rxAction) {
        Observable.timer(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // Remembers this timer's own subscription so that onComplete disposes only
                    // when no newer start has replaced mDisposable.
                    private Disposable mSelf;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mSelf = disposable;
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) rxAction.action(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        // Example: timer A starts, then interval B; when A completes, mDisposable
                        // is B, so B keeps running.
                        if (mDisposable == mSelf) cancel();
                    }
                });
    }

    // 间隔定时器
    public void interval(long period, RxAction rxAction) {
        // Emits 0, 1, 2 and so on every period milliseconds, with the first tick after one full
        // period. It never completes, so rxAction.onComplete is never called.
        Observable.interval(period, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (rxAction != null) rxAction.action(aLong);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    // 倒计时任务
    public void countDown(int time, RxAction rxAction) {
        // take(time + 1) and the map turn tick numbers into remaining seconds: time 3 emits 3, 2,
        // 1, 0 at one, two, three and four seconds, then completes. time 0 gives a single 0 after
        // one second.
        Observable.interval(1, TimeUnit.SECONDS).take(time + 1)
                .map(aLong -> time - aLong)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                mDisposable = disposable;
            }

            @Override
            public void onNext(Long aLong) {
                if (rxAction != null) rxAction.action(aLong);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // Only the countdown reaches rxAction.onComplete; timer and interval never call
                // it.
                if (rxAction != null) rxAction.onComplete();
            }
        });
    }

    /**
     * Calling this before any start, or more than once, does nothing.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * action receives 0 from timer, the tick count from interval, and the remaining seconds from
     * countDown.
     */
    public interface RxAction {
        /**
         * 参数代表当前的值
         */
        void action(long number);

        void onComplete();
    }
}
