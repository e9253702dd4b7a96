/*
 * Adapts a Spring ListenableFuture to CompletableFuture stages and builds new futures from it.
 * Each operation derives a stage from completable() and wraps it in a fresh Promise, so the source
 * future is left as it was and calls can be chained.
 */
package org.github.codefarmer.spring.promises;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.springframework.util.concurrent.CompletableToListenableFutureAdapter;
import org.springframework.util.concurrent.ListenableFuture;

public class Promise<A> extends CompletableToListenableFutureAdapter<A> implements MappingFuture<A> {

    public Promise(ListenableFuture<A> future) {
        this(future.completable());
    }

    private Promise(CompletableFuture<A> future) {
        super(future);
    }

    public <B> MappingFuture<B> map(Function<? super A,B> mapper) {
        return new Promise<>(completable().thenApply(mapper));
    }

    public <B> MappingFuture<B> flatMap(Function<? super A, ListenableFuture<B>> mapper) {
        // thenCompose flattens the inner ListenableFuture, so the result completes only when the
        // future returned by mapper does.
        return new Promise<>(completable().thenCompose(a -> mapper.apply(a).completable()));
    }

    public <B> MappingFuture<Tuple2<A,B>> join(ListenableFuture<B> other) {
        return joinWith(other, Tuple2::new);
    }

    public <B,C> MappingFuture<C> joinWith(ListenableFuture<B> other, BiFunction<A, B, C> combiner) {
        // Waits for both futures; if either fails, the combined future fails and the combiner
        // never runs.
        return new Promise<>(completable().thenCombine(other.completable(), combiner));
    }

    public MappingFuture<A> rescue(Function<Throwable, A> handler) {
        // A failure from an earlier stage arrives wrapped in CompletionException; unwrapping gives
        // the handler the original throwable, e.g. boom thrown in map.
        return new Promise<>(completable().exceptionally(
                e -> handler.apply(e instanceof CompletionException ? e.getCause() : e)));
    }
}
