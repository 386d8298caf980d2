/*
 * Empty marker interface; implementers have no methods to provide here.
 */
package app.function;

public interface OperationMarker {
}
