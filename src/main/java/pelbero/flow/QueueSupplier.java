package pelbero.flow;

import pelbero.reactive.FlowSource;

/**
 * Supplies a FlowSource through its single queue method.
 */
public interface QueueSupplier {
    FlowSource queue();
}
