/*
 * Keeps the object given to its constructor in the final field a.
 */
package pelbero.uf;

import pelbero.rf.k;

public abstract class b extends k {
    final Object a;

    protected b(Object obj) {
        this.a = obj;
    }
}
