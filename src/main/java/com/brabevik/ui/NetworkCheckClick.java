/*
 * Forwards each click, with its view, to onCheckClick on the NetworkFragment given at
 * construction.
 */
package com.brabevik.ui;

import android.view.View;

final class NetworkCheckClick implements View.OnClickListener {
    private final NetworkFragment target;
    private final void handle(View view) {this.target.onCheckClick(view);}

    public NetworkCheckClick(NetworkFragment owner) {
        super();
        this.target = owner;
    }

    public final void onClick(View view)
    {this.handle(view);}
}
