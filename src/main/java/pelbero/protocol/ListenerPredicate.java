/*
 * Predicate for removeIf that matches DispatchBuffer listener entries whose listener equals the
 * given one; any other object fails the cast.
 */
package pelbero.protocol;

import java.util.function.Predicate;

import rfid.reader.ResponseListener;

public final class ListenerPredicate implements Predicate {
    public final ResponseListener listener;

    public ListenerPredicate(ResponseListener responseListener) {
        this.listener = responseListener;
    }

    @Override
    public final boolean test(Object obj) {
        return DispatchBuffer.matchesListener(this.listener, (DispatchBuffer.ListenerEntry) obj);
    }
}
