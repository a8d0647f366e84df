/*
 * Runs one, two or three RxJava Observables through a FundRxCallBack and delivers the outcome on
 * the Android main thread. Each subscribe method builds a chain in which the callback first
 * transforms results (onResponse, on2Response, on3Response or onResponseOrder) and then sees them
 * again in onAsynResponse before observeOn. beforeRequest fires on the main thread at
 * subscription. Final results reach this class's onNext, onError and onComplete, which forward to
 * onSuccess, onError and onFinal, with the silent flag suppressing success and error delivery. The
 * Disposable from each subscription is kept so that disposeRequest can cancel it.
 */
package com.elveza.android.fund.retrofit;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class FundRxObserver<T> implements Observer<T> {
    private io.reactivex.disposables.Disposable disposable;
    private final FundRxCallBack<T> callback;
    private final Observable<T> source;
    /**
     * Null when built with the one-source constructor. subscribeZip2 and subscribeZip3 need a
     * constructor that sets it, because Observable.zip rejects a null source.
     */
    private final Observable<T> secondSource;
    private final Observable<T> thirdSource;
    /**
     * When true, onNext and onError still set responded but skip the callback; onComplete still
     * calls onFinal.
     */
    private boolean silent = false;
    /**
     * Set by the first onNext or onError, including silent ones, so callers can tell whether any
     * outcome arrived.
     */
    private boolean responded = false;

    public FundRxObserver(@NonNull Observable<T> source, FundRxCallBack<T> callback) {
        this.source = source;
        this.secondSource = null;
        this.thirdSource = null;
        this.callback = callback;
    }

    public FundRxObserver(@NonNull Observable<T> source, @NonNull Observable<T> secondSource, FundRxCallBack<T> callback) {
        this.source = source;
        this.secondSource = secondSource;
        this.thirdSource = null;
        this.callback = callback;
    }

    public FundRxObserver(@NonNull Observable<T> source, @NonNull Observable<T> secondSource, @NonNull Observable<T> thirdSource, FundRxCallBack<T> callback) {
        this.source = source;
        this.secondSource = secondSource;
        this.thirdSource = thirdSource;
        this.callback = callback;
    }

    /**
     * serialize makes the source's emissions sequential before map. map and doOnNext sit before
     * observeOn, so onResponse and onAsynResponse run off the main thread (on the io scheduler
     * when the source emits where it is subscribed). The later subscribeOn(mainThread) moves the
     * subscription through doOnSubscribe, so beforeRequest runs on the main thread. Subscribing
     * this Observer makes onSubscribe store the Disposable.
     */
    public void subscribe2() {
        source.serialize()
                .map(new io.reactivex.functions.Function<T, T>() {
                    @Override
                    public T apply(T t) {
                        return callback.onResponse(t);
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        if (callback != null) {
                            callback.onAsynResponse(t);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleSubscribe((io.reactivex.disposables.Disposable) o);
                    }

                    public void handleSubscribe(@NonNull io.reactivex.disposables.Disposable d) throws Exception {
                        if (callback != null) {
                            callback.beforeRequest();
                        }
                    }
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    /**
     * zip waits until both sources have emitted and pairs items by position: the first item of
     * each goes to on2Response, then the second of each, and so on. It completes once a source
     * completes and no further pair can form. Lambdas receive the events here rather than this
     * Observer, so the returned Disposable is stored directly.
     */
    public void subscribeZip2() {
        disposable = Observable.zip(source, secondSource, new io.reactivex.functions.BiFunction<T, T, T>() {

            @Override
            public T apply(T t, T u) {
                return callback.on2Response(t, u);
            }
        }).doOnNext(new io.reactivex.functions.Consumer<T>() {
            @Override
            public void accept(T t) {
                if (callback != null) {
                    callback.onAsynResponse(t);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleSubscribe((io.reactivex.disposables.Disposable) o);
                    }

                    public void handleSubscribe(@NonNull io.reactivex.disposables.Disposable d) throws Exception {
                        if (callback != null) {
                            callback.beforeRequest();
                        }
                    }
                }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<T>() {
                    @Override
                    public void accept(@NonNull T t) throws Exception {
                        onNext(t);
                    }
                }, new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(@NonNull Throwable e) throws Exception {
                        onError(e);
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        onComplete();
                    }
                });
    }

    public void subscribeZip3() {
        // Same flow as subscribeZip2 with a third source. on3Response may return any object, which
        // is cast back to T for onAsynResponse and onNext.
        disposable = Observable.zip(source, secondSource, thirdSource, new io.reactivex.functions.Function3<T, T, T, Object>() {
            @Override
            public Object apply(T t, T t2, T t3) {
                return callback.on3Response(t, t2, t3);
            }
        }).doOnNext(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object t) throws Exception {
                if (callback != null) {
                    callback.onAsynResponse((T) t);
                }
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleSubscribe((io.reactivex.disposables.Disposable) o);
                    }

                    public void handleSubscribe(@NonNull io.reactivex.disposables.Disposable d) throws Exception {
                        if (callback != null) {
                            callback.beforeRequest();
                        }
                    }
                }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object t) throws Exception {
                        onNext((T) t);
                    }
                }, new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) throws Exception {
                        onError(e);
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        onComplete();
                    }
                });
    }

    /**
     * concatMap maps each source item to the Observable from onResponseOrder and subscribes to
     * these one at a time. Inner results therefore come out in source order: for items A then B,
     * every item from onResponseOrder(A) arrives before any from B.
     */
    public void subscribeOrdered() {
        disposable = source.serialize()
                .concatMap(new io.reactivex.functions.Function<T, Observable<T>>() {
                    @Override
                    public Observable<T> apply(T o) throws Exception {
                        return callback.onResponseOrder(o);
                    }
                })
                .doOnNext(new io.reactivex.functions.Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        if (callback != null) {
                            callback.onAsynResponse(t);
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleSubscribe((io.reactivex.disposables.Disposable) o);
                    }

                    public void handleSubscribe(@NonNull io.reactivex.disposables.Disposable d) throws Exception {
                        if (callback != null) {
                            callback.beforeRequest();
                        }
                    }
                }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<T>() {
                    @Override
                    public void accept(@NonNull T t) throws Exception {
                        onNext(t);
                    }
                }, new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(@NonNull Throwable e) throws Exception {
                        onError(e);
                    }
                }, new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        onComplete();
                    }
                });
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isResponded() {
        return responded;
    }

    /**
     * Does nothing before a Disposable has been stored, or when it is already disposed, so
     * repeated calls are harmless.
     */
    public void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Called only through subscribe2, which subscribes this Observer directly; the other methods
     * store the Disposable returned by subscribe instead.
     */
    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        disposable = d;
    }

    /**
     * responded is set before the silent check. An exception thrown by onSuccess goes to
     * onDisposeError with a null first argument rather than to onError.
     */
    @Override
    public void onNext(T t) {
        try {
            responded = true;
            if (silent || callback == null) {
                return;
            }
            if (!silent) {
                callback.onSuccess(t);
            }
        } catch (Exception e) {
            callback.onDisposeError(null, e);
        }
    }

    /**
     * Disposes first, then drops the error when silent, when there is no callback, or when its
     * message equals IGNORE_RESPONSE_MESSAGE. Exceptions thrown by the callback are only printed.
     * RxJava never calls onComplete after onError, so onFinal is not reached on this path.
     */
    @Override
    public void onError(Throwable t) {
        try {
            disposeRequest();
            responded = true;
            if (silent || callback == null) {
                return;
            }
            if (FundConstants.IGNORE_RESPONSE_MESSAGE.equals(t.getMessage())) {
                return;
            }
            if (!silent) {
                callback.onError(null, t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only after a normal completion: disposes the stored subscription, then calls onFinal
     * whether or not silent is set.
     */
    @Override
    public void onComplete() {
        disposeRequest();
        callback.onFinal();
    }
}
