package com.norrelix.nurapi;

import android.content.Context;

/**
 * Stand-in for the Bluetooth transport of the vendor's NUR reader API (not in the tree); spec =
 * the reader's Bluetooth address. a() drops a link this transport has open.
 */
public class d extends pelbero.od.l {
    public d(Context context, c api) {
        super(context, api);
    }

    public void a() {
        dispose();
    }
}
