/*
 * Declares an empty final class with no fields or methods.
 */
package app.mqtt.authcallback;

public final class AuthCallbacks {
}
