/*
 * Passes each list item click, with parent, view, position and id unchanged, to onItemClick on the
 * LocalLogFragment given at construction.
 */
package com.brabevik.ui;

import android.view.View;
import android.widget.AdapterView;

final class LocalLogItemClick implements AdapterView.OnItemClickListener {
    private final LocalLogFragment target;
    private final void handle(AdapterView parent, View view, int position, long id) {this.target.onItemClick(parent,view,position,id);}

    public LocalLogItemClick(LocalLogFragment owner) {
        super();
        this.target = owner;
    }

    public final void onItemClick(AdapterView parent,View view,int position,long id)
    {this.handle(parent,view,position,id);}
}
