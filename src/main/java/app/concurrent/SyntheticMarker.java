package app.concurrent;

/**
 * Empty abstract type that CleanupReference takes as a constructor parameter but does not use.
 */
public abstract class SyntheticMarker {
}
