/*
 * A RecyclerView view holder that only passes its item view to the base class and adds no fields
 * or binding of its own.
 */
package com.milerel.kclientlibv60;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class ListViewHolder extends RecyclerView.ViewHolder {
    
    
    // -------------------------------------------------------------------------------------------
    //                                   ListViewHolder
    // -------------------------------------------------------------------------------------------
    public ListViewHolder(View view) { super(view); }

}
