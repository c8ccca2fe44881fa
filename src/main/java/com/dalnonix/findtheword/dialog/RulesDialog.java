/*
 * Shows the static rules layout in a translucent, title-less dialog whose only behaviour is the
 * close icon.
 */
package com.dalnonix.findtheword.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.dalnonix.findtheword.R;

public class RulesDialog extends Dialog
{
    private ImageView closeButton;

    public RulesDialog(Context context)
    {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public RulesDialog(Context context, int theme)
    {
        super(context, theme);
    }

    private void setupCloseButton()
    {
        closeButton.setOnClickListener(new RulesDismissListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // this will
        // get rid
        // of the
        // title
        // bar

        setContentView(R.layout.dialog_rules);

        // Must run after setContentView, or findViewById returns null and setupCloseButton fails.
        closeButton = (ImageView) findViewById(R.id.closeDialogImgView);

        setupCloseButton();
    }
}
