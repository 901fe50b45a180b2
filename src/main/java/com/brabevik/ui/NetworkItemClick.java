/*
 * Forwards list item clicks, with parent, view, position and id, to onItemClick on the
 * NetworkFragment given at construction.
 */
package com.brabevik.ui;

import android.view.View;
import android.widget.AdapterView;

final class NetworkItemClick implements AdapterView.OnItemClickListener {
    private final NetworkFragment target;
    private final void handle(AdapterView parent, View view, int position, long id) {this.target.onItemClick(parent,view,position,id);}

    public NetworkItemClick(NetworkFragment owner) {
        super();
        this.target = owner;
    }

    public final void onItemClick(AdapterView parent,View view,int position,long id)
    {this.handle(parent,view,position,id);}
}
