/*
 * Wraps an upstream Observable so that caller-supplied callbacks see each signal: subscribeActual
 * subscribes a DoOnEachObserver to the upstream, and that observer runs the matching consumer or
 * action before passing the signal downstream. Its done flag stops further items and completion
 * once a terminal path has started, and an error arriving after that goes to RxJavaPlugins
 * instead. If the item or completion callback throws, the exception is delivered as an error
 * signal, and the after-terminate action runs after the downstream terminal call.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.exceptions.Exceptions;

/**
 * Passes each item and error of the upstream to the given consumers before forwarding it downstream,
 * and runs the completion action before completion and the after-terminate action after either end.
 *
 * @param <T> the value type
 */
public final class DoOnEachObservable<T> extends UpstreamOperator<T, T> {
    public final Consumer<? super T> onNext;
    public final Consumer<? super Throwable> onError;
    public final Action onComplete;
    public final Action onAfterTerminate;

    public DoOnEachObservable(
            Observable<T> source,
            final Consumer<? super T> onNext,
            final Consumer<? super Throwable> onError,
            final Action onComplete,
            final Action onAfterTerminate) {
        super(source);

        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onAfterTerminate = onAfterTerminate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // A new observer per subscription, so done and upstreamDisposable are held separately for
        // each subscriber.
        upstream.subscribe(new DoOnEachObserver<>(observer, onNext, onError, onComplete, onAfterTerminate));
    }

    public static final class DoOnEachObserver<T> implements Observer<T>, Disposable {

        public final Observer<? super T> downstream;

        public final Consumer<? super T> onNextConsumer;
        public final Consumer<? super Throwable> onErrorConsumer;
        public final Action onCompleteAction;
        public final Action onAfterTerminateAction;

        public Disposable upstreamDisposable;

        /**
         * Once set, onNext and onComplete are ignored and onError sends its throwable to
         * RxJavaPlugins.
         */
        public boolean done;

        public DoOnEachObserver(Observer<? super T> downstream,
                                Consumer<? super T> onNextConsumer,
                                Consumer<? super Throwable> onErrorConsumer,
                                Action onCompleteAction,
                                Action onAfterTerminateAction) {
            this.downstream = downstream;
            this.onNextConsumer = onNextConsumer;
            this.onErrorConsumer = onErrorConsumer;
            this.onCompleteAction = onCompleteAction;
            this.onAfterTerminateAction = onAfterTerminateAction;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts d only while no upstream Disposable is held yet; a second
            // onSubscribe does not replace the first one.
            if (DisposableHelper.validate(this.upstreamDisposable, d)) {
                this.upstreamDisposable = d;
                // Downstream receives this observer as its Disposable, so dispose and isDisposed
                // forward to the upstream and assume onSubscribe has already run.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            upstreamDisposable.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstreamDisposable.isDisposed();
        }

        @Override
        public void onNext(T t) {

            if (done) {
                return;
            }

            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {
                // Fatal errors are rethrown; otherwise the value is not forwarded, the upstream is
                // cancelled and the exception becomes the terminal error, and because onError sets
                // done, any later items are dropped.
                Exceptions.throwIfFatal(e);
                upstreamDisposable.dispose();
                onError(e);
                return;
            }

            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxJavaPlugins.onError(t);
                return;
            }
            done = true;

            try {
                onErrorConsumer.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // When the error consumer itself throws, downstream gets both the original and the
                // new exception wrapped in one CompositeException.
                t = new CompositeException(t, e);
            }

            downstream.onError(t);

            // Downstream has already terminated, so an exception from the after-terminate action
            // can only be reported to RxJavaPlugins.
            try {
                onAfterTerminateAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            // done is still false here, so if the completion action throws, onError can still take
            // the terminal path: downstream gets the exception instead of completion, and
            // after-terminate runs once from there.
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onError(e);
                return;
            }

            done = true;
            downstream.onComplete();

            try {
                onAfterTerminateAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }
}
