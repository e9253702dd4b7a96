/*
 * Immutable pair that Promise.join uses to carry both results.
 */
package org.github.codefarmer.spring.promises;

public record Tuple2<A,B>(A first, B second) {
}
