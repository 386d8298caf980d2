package pelbero.od;

import android.content.Context;

import com.norrelix.nurapi.c;

/**
 * Stand-in for the NUR reader API's address transport (relocated name): "host:port" of a
 * networked reader or "integrated_reader".
 */
public class p extends l {
    public p(Context context, c api) {
        super(context, api);
    }
}
