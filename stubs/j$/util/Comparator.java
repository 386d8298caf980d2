/* Stand-in for Android's library-desugaring runtime (j$.*), which no registry serves as classes: only the members the code calls, delegating to java.util. */
package j$.util;

public interface Comparator<T> extends java.util.Comparator<T> {
}
