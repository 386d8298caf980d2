/*
 * Package-private and empty; it only passes LazyKt's static lazy factory on to subclasses.
 */
package app.util;

abstract class LazyBase extends LazyKt {
}
