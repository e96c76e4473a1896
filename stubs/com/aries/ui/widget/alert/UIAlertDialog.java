// Stand-in for AriesHoo UIWidget's UIAlertDialog: an android.app.AlertDialog with message, two buttons and colours.
package com.aries.ui.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

/**
 * Builds a plain platform AlertDialog. The builder stores the message, buttons and colours;
 * create() sets the texts at once and leaves the colours to an on-show listener.
 */
public class UIAlertDialog extends AlertDialog {

    UIAlertDialog(Context context) {
        super(context);
    }

    /** Sets how dark the screen behind the dialog gets (0 to 1). */
    public UIAlertDialog setDimAmount(float amount) {
        getWindow().setDimAmount(amount);
        return this;
    }

    public static class DividerIOSBuilder {
        private final Context context;
        private CharSequence message;
        private boolean canceledOnTouchOutside = true;
        private CharSequence negativeText, positiveText;
        private DialogInterface.OnClickListener negativeListener, positiveListener;
        private Integer messageColor, negativeColor, positiveColor;

        public DividerIOSBuilder(Context context) {
            this.context = context;
        }

        public DividerIOSBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DividerIOSBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public DividerIOSBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public DividerIOSBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public DividerIOSBuilder setMessageTextColor(int color) {
            messageColor = color;
            return this;
        }

        public DividerIOSBuilder setNegativeButtonTextColor(int color) {
            negativeColor = color;
            return this;
        }

        public DividerIOSBuilder setPositiveButtonTextColorResource(int colorRes) {
            positiveColor = context.getResources().getColor(colorRes, context.getTheme());
            return this;
        }

        public UIAlertDialog create() {
            final UIAlertDialog dialog = new UIAlertDialog(context);
            dialog.setMessage(message);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            // The buttons and message view exist only once the dialog is shown.
            dialog.setOnShowListener(d -> {
                TextView msg = dialog.findViewById(android.R.id.message);
                if (msg != null && messageColor != null) msg.setTextColor(messageColor);
                Button neg = dialog.getButton(BUTTON_NEGATIVE);
                if (neg != null && negativeColor != null) neg.setTextColor(negativeColor);
                Button pos = dialog.getButton(BUTTON_POSITIVE);
                if (pos != null && positiveColor != null) pos.setTextColor(positiveColor);
            });
            return dialog;
        }
    }
}
