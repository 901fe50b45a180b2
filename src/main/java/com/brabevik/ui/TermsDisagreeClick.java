/*
 * Forwards each disagree-button click, with its view, to onDisagreeClick on the TermsDialog given
 * at construction.
 */
package com.brabevik.ui;

import android.view.View;

final class TermsDisagreeClick implements View.OnClickListener {
    private final TermsDialog target;
    private final void handle(View view) {this.target.onDisagreeClick(view);}

    public TermsDisagreeClick(TermsDialog owner) {
        super();
        this.target = owner;
    }

    public final void onClick(View view)
    {this.handle(view);}
}
