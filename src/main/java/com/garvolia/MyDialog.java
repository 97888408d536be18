package com.garvolia;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the app's dialogs: a plain dialog without a title; each subclass sets its own layout.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
        // A window feature must be requested before content is set, so this is done in the
        // constructor, ahead of any subclass layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
