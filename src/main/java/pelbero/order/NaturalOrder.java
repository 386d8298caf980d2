/*
 * Singleton comparator that orders Comparable values by their own compareTo, paired with
 * ReverseNaturalOrder through reversed. It implements both the platform Comparator and the j$
 * backport interface. Each thenComparing variant forwards to the backport's default methods, so
 * chained comparators behave the same through either interface.
 */
package pelbero.order;

import j$.util.Comparator$_CC;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

import pelbero.internal.Intrinsics;

final class NaturalOrder implements Comparator, j$.util.Comparator {
    public static final NaturalOrder INSTANCE = new NaturalOrder();

    private NaturalOrder() {
    }

    /**
     * Both arguments pass the parameter null checks before compareTo runs, and the sign is
     * returned unchanged: comparing 1 with 2 gives a negative result.
     */
    public int compareNatural(Comparable a, Comparable b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        return a.compareTo(b);
    }

    @Override
    public int compare(Object a, Object b) {
        // Arguments that are not Comparable throw ClassCastException at these casts.
        return compareNatural((Comparable) a, (Comparable) b);
    }

    @Override
    public final Comparator reversed() {
        // Gives back the shared reverse singleton instead of wrapping this one, so reversing twice
        // returns INSTANCE.
        return ReverseNaturalOrder.INSTANCE;
    }

    @Override
    public Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    @Override
    public Comparator thenComparingDouble(ToDoubleFunction function) {
        return Comparator$_CC.$default$thenComparingDouble(this, function);
    }

    @Override
    public Comparator thenComparingInt(ToIntFunction function) {
        return Comparator$_CC.$default$thenComparingInt(this, function);
    }

    @Override
    public Comparator thenComparingLong(ToLongFunction function) {
        return Comparator$_CC.$default$thenComparingLong(this, function);
    }

    @Override
    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    @Override
    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }
}
