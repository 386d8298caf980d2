/*
 * Singleton comparator that orders Comparable values from largest to smallest by swapping the
 * compareTo arguments, paired with NaturalOrder through reversed. It implements both the platform
 * Comparator and the j$ backport interface. Each thenComparing variant forwards to the backport's
 * default methods, so chaining works the same through either interface.
 */
package pelbero.order;

import j$.util.Comparator$_CC;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

import pelbero.internal.Intrinsics;

final class ReverseNaturalOrder implements Comparator, j$.util.Comparator {
    public static final ReverseNaturalOrder INSTANCE = new ReverseNaturalOrder();

    private ReverseNaturalOrder() {
    }

    public int compareReversed(Comparable a, Comparable b) {
        Intrinsics.checkNotNullParameter(a, "a");
        Intrinsics.checkNotNullParameter(b, "b");
        // The arguments are swapped: comparing 1 with 2 calls 2.compareTo(1), which is positive,
        // so the larger value sorts first; the null checks run before that.
        return b.compareTo(a);
    }

    @Override
    public int compare(Object a, Object b) {
        // Arguments that are not Comparable throw ClassCastException at these casts.
        return compareReversed((Comparable) a, (Comparable) b);
    }

    @Override
    public final Comparator reversed() {
        // Gives back the natural singleton, so reversing twice returns INSTANCE.
        return NaturalOrder.INSTANCE;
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
