/*
 * Combines a fusion-capable queue and a stream subscription in one type.
 */
package pelbero.flow;

import pelbero.streams.StreamSubscription;

public interface ConditionalFusion extends FusionQueue, StreamSubscription {
}
