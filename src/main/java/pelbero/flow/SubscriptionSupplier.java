package pelbero.flow;

import pelbero.reactive.SubscriptionSource;

/**
 * Supplies a SubscriptionSource through its single subscription method.
 */
public interface SubscriptionSupplier {
    SubscriptionSource subscription();
}
