/*
 * When this is a q2, h replaces it with og.a.q applied to a p2 built from its b() and c(); i
 * passes y2 of h() to og.a.m.
 */
package pelbero.uf;

import pelbero.bg.p2;
import pelbero.bg.q2;
import pelbero.bg.y2;
import pelbero.rf.k;
import pelbero.vf.f;

public abstract class a extends k {
    private a h() {
        if (this instanceof q2) {
            q2 current = (q2) this;
            return pelbero.og.a.q(new p2(current.b(), current.c()));
        }
        return this;
    }

    public abstract void g(f receiver);

    public k i() {
        return pelbero.og.a.m(new y2(h()));
    }
}
