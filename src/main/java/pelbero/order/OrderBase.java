/*
 * Public abstract end of an empty chain of classes over OrderSupport.
 */
package pelbero.order;

public abstract class OrderBase extends IntermediateOrder {
}
