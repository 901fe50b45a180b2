/*
 * Forwards each agree-button click, with its view, to onAgreeClick on the TermsDialog given at
 * construction.
 */
package com.brabevik.ui;

import android.view.View;

final class TermsAgreeClick implements View.OnClickListener {
    private final TermsDialog target;
    private final void handle(View view) {this.target.onAgreeClick(view);}

    public TermsAgreeClick(TermsDialog owner) {
        super();
        this.target = owner;
    }

    public final void onClick(View view)
    {this.handle(view);}
}
