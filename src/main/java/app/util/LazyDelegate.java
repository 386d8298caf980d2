/*
 * Public, empty subclass, so code outside app.util can reach the lazy factory through it.
 */
package app.util;

public abstract class LazyDelegate extends LazyBase {
}
