/*
 * An Observable that gives each subscriber one fixed value and then completes; call returns the
 * same value, so code that checks for Callable sources can read it without subscribing.
 */
package app.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.internal.operators.observable.ObservableScalarXMap;

import java.util.concurrent.Callable;

/**
 * Represents a constant scalar value.
 *
 * @param <T> the value type of the scalar constant
 */
public final class ScalarObservable<T> extends Observable<T> implements Callable {
    public final T value;

    public ScalarObservable(T value)
    {
        this.value = value;
    }

    @Override
    public T call() {
        return value;
    }

    @Override
    public void subscribeActual(  Observer<? super T> observer) {
        ObservableScalarXMap.ScalarDisposable<T> sd = new ObservableScalarXMap.ScalarDisposable<>(observer, value);
        // onSubscribe comes before run, so an observer that disposes during onSubscribe receives
        // nothing.
        observer.onSubscribe(sd);
        sd.run();
    }

}
