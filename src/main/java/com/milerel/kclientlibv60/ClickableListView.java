/*
 * Sends each tap and each keyboard selection to the host list box's selectAndLog with an empty
 * second argument. While the host form's busy flag is set, it eats every touch, both in
 * interception and in its own handling. When a grid is active, a touch can also stop ancestor
 * views from taking over the gesture.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List view whose clicks and selections are forwarded to the owning list box, and which swallows
 * touches while the form is busy.
 */
public class ClickableListView extends ListView {

    public ClickableListView(ListBoxControl host, Context c) {
        super(c);
        this.host = host;
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickableListView.this.host.selectAndLog(position, "");
                // After a tap the list takes focus, so it holds focus along with the row it just
                // selected.
                requestFocus();
            }
        });
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClickableListView.this.host.selectAndLog(position, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    ListBoxControl host;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        CMyFormDlg data = host.form;
        if (data.busy) {
            // Returning true claims the gesture for the list itself, so its rows never see it;
            // onTouchEvent then consumes it too, so no click fires.
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        CMyFormDlg data = host.form;
        if (data.busy) {
            return true;
        }
        GridControl keyFormGrid = host.pageHolder.activeLooper;
        if (keyFormGrid != null) {
            CMyFormDlg matrix = keyFormGrid.form;
            // The active grid's layout kind is looked up for the current form orientation, and for
            // any kind except 2 the parents are told not to intercept, so they cannot take over a
            // drag that started in the list.
            if (keyFormGrid.layoutKinds[matrix.orientation] != 2) {
                requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(ev);
    }
}
