/*
 * Empty marker interface declaring no methods, fields or other members.
 */
package app.function;

public interface LambdaMarker {
}
