/*
 * Joins a fusion-capable queue with Disposable in a single type.
 */
package pelbero.flow;

import pelbero.disposable.Disposable;

public interface FuseableFlow extends FusionQueue, Disposable {
}
