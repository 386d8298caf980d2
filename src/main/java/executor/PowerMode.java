/*
 * Speed-versus-power choices passed to ExecutorFactory.newExecutor.
 */
package executor;

public enum PowerMode {
    LOW_POWER,
    HIGH_SPEED,
}
