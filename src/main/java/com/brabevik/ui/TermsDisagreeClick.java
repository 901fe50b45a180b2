package com.brabevik.ui;

import android.view.View;

final class TermsDisagreeClick implements View.OnClickListener {
    private final Object target;
    private final void handle(View view) {((TermsDialog)this.target).onDisagreeClick(view);}

    public TermsDisagreeClick(Object owner) {
        super();
        this.target = owner;
    }

    public final void onClick(View view)
    {this.handle(view);}
}
