package pelbero.od;

import android.content.Context;

import com.norrelix.nurapi.c;

/** Stand-in for the NUR reader API's USB transport (relocated name); spec "USB". */
public class t extends l {
    public t(Context context, c api) {
        super(context, api);
    }
}
