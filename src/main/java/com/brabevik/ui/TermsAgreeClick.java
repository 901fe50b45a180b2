package com.brabevik.ui;

import android.view.View;

final class TermsAgreeClick implements View.OnClickListener {
    private final Object target;
    private final void handle(View view) {((TermsDialog)this.target).onAgreeClick(view);}

    public TermsAgreeClick(Object owner) {
        super();
        this.target = owner;
    }

    public final void onClick(View view)
    {this.handle(view);}
}
