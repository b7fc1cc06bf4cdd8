package app.rx;

import io.reactivex.Observable;

/**
 * Base class for an operator with an upstream source consumed in some fashion by this Observable.
 *
 * @param <T> the value type of the upstream
 * @param <U> the value type of the current Observable
 */
public abstract class UpstreamOperator<T, U> extends Observable<U> {
    /**
     * The source this operator subscribes to. Subclasses decide when and how.
     */
    public final Observable<T> upstream;

    public UpstreamOperator(Observable<T> upstream) {
        this.upstream = upstream;
    }
}
