/*
 * Tests each Promise operation against futures completed on background threads, checking results
 * and that failures reach rescue as the original exception.
 */
package org.github.codefarmer.spring.promises;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.util.concurrent.SettableListenableFuture;

public class PromiseTest {

    RuntimeException boom = new RuntimeException();

    <T> Promise<T> later(T value) {
        var future = new SettableListenableFuture<T>();
        // A null value makes the future fail with the shared boom, so tests can check identity
        // with assertSame.
        new Thread(() -> { if (value == null) future.setException(boom); else future.set(value); }).start();
        return new Promise<>(future);
    }

    @Test
    public void eachJobGivesItsResult() throws Exception {
        assertEquals("ab", later("a").map(a -> a + "b").get());
        assertEquals("ab", later("a").flatMap(a -> later(a + "b")).get());
        assertEquals(new Tuple2<>("a", 1), later("a").join(later(1)).get());
        assertEquals("a1", later("a").joinWith(later(1), (a, b) -> a + b).get());
        assertEquals("a", later("a").rescue(e -> "").get());
        // rescue returns the exception itself as the value, which shows it was passed through
        // unwrapped.
        assertSame(boom, later(null).rescue(e -> e).get());
    }

    @Test
    public void failuresReachRescueUnwrapped() throws Exception {
        // A failure in the first future skips flatMap's mapper and still reaches rescue.
        assertSame(boom, later(null).flatMap(a -> later(a)).rescue(e -> e).get());
        assertSame(boom, later(1).joinWith(later(null), (a, b) -> b).rescue(e -> e).get());
        // An exception thrown inside the mapper gets wrapped in CompletionException, which rescue
        // must strip.
        assertSame(boom, later(1).map(a -> { throw boom; }).rescue(e -> e).get());
    }
}
