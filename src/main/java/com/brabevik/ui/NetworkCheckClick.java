package com.brabevik.ui;

import android.view.View;

final class NetworkCheckClick implements View.OnClickListener {
    private final Object target;
    private final void handle(View view) {((NetworkFragment)this.target).onCheckClick(view);}

    public NetworkCheckClick(Object owner) {
        super();
        this.target = owner;
    }

    public final void onClick(View view)
    {this.handle(view);}
}
