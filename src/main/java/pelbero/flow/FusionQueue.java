/*
 * Adds requestFusion, taking and returning an int, to SimpleQueue.
 */
package pelbero.flow;

public interface FusionQueue extends SimpleQueue {
    int requestFusion(int i);
}
