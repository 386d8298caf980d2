/*
 * Package-private, empty link in the chain from OrderSupport to OrderBase.
 */
package pelbero.order;

abstract class AbstractOrder extends OrderSupport {
}
