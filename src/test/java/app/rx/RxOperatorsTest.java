/*
 * Checks the order in which DoOnEachObservable runs its callbacks around downstream signals and
 * how a throwing callback becomes an error, and that ScalarObservable emits its single value only
 * to an observer not disposed at subscription.
 */
package app.rx;

import static org.junit.Assert.*;

import io.reactivex.Observable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.subjects.PublishSubject;
import java.io.IOException;
import java.util.*;
import org.junit.Test;

public class RxOperatorsTest {

    @Test
    public void doOnEachSeesEachItemFirstAndFailingConsumersBecomeErrors() {
        List<Object> seen = new ArrayList<>();
        new DoOnEachObservable<>(Observable.just(1, 2), seen::add, seen::add, () -> seen.add("done"), () -> seen.add("after"))
                .subscribe(v -> seen.add("down" + v), seen::add, () -> seen.add("end"));
        // Each item reaches the onNext callback before downstream; the complete callback runs
        // before downstream completion and the after-terminate callback runs last.
        assertEquals(List.of(1, "down1", 2, "down2", "done", "end", "after"), seen);
        PublishSubject<Integer> source = PublishSubject.create();
        // A throwing onNext callback lets 1 through, turns 2 into the downstream error and drops
        // the upstream subscription.
        var failed = new DoOnEachObservable<>(source, v -> { if (v == 2) throw new IOException(); }, e -> { }, () -> { }, () -> { }).test();
        source.onNext(1);
        source.onNext(2);
        failed.assertValue(1).assertError(IOException.class);
        assertFalse(source.hasObservers());
        // When the error callback itself throws, downstream gets a CompositeException and the
        // after-terminate callback still runs.
        new DoOnEachObservable<>(Observable.<Integer>error(new IOException()), v -> { }, e -> { throw new IllegalStateException(); },
                () -> { }, () -> seen.add("after error")).test().assertError(CompositeException.class);
        assertEquals("after error", seen.get(seen.size() - 1));
    }

    @Test
    public void scalarEmitsItsValueUnlessDisposedFirst() {
        ScalarObservable<String> scalar = new ScalarObservable<>("x");
        scalar.test().assertResult("x");
        // test(true) disposes before subscribing, so nothing is emitted; call returns the value
        // directly.
        scalar.test(true).assertEmpty();
        assertEquals("x", scalar.call());
    }
}
