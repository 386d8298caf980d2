/*
 * Empty package-private step between AbstractOrder and the public OrderBase.
 */
package pelbero.order;

abstract class IntermediateOrder extends AbstractOrder {
}
