/*
 * Adds tryOnNext, which takes a value and returns a boolean, to FlowSubscriber.
 */
package pelbero.flow;

import pelbero.reactive.FlowSubscriber;

public interface ConditionalSubscriber extends FlowSubscriber {
    boolean tryOnNext(Object obj);
}
