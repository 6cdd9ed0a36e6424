/*
 * Builds the untitled, transparent-backed rating dialog from its layout, preselects a smile, and
 * wires the rate and later buttons to the caller's listener. The dialog is returned unshown, and
 * the caller displays it.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hsalf.smilerating.SmileRating;

public class RateDialog
{
    /**
     * Holds the most recently built dialog; each build overwrites it, and the button handlers pass
     * whatever it holds when clicked.
     */
    static Dialog rateDialog;

    public static Dialog show(Context context, RateDialogListener listener)
    {
        return buildDialog(context, listener);
    }

    private static Dialog buildDialog(Context context,final RateDialogListener listener)
    {
        rateDialog = new Dialog(context,R.style.RatingDialog);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rateDialog.setContentView(R.layout.jg_rate_dialog);
        TextView btn_rate = (TextView) rateDialog.findViewById(R.id.btn_rate);
        TextView btn_later = (TextView) rateDialog.findViewById(R.id.btn_later);
        SmileRating smile_rating = (SmileRating) rateDialog.findViewById(R.id.smile_rating);
        // The chosen smile isn't read anywhere here; the buttons report only which one was
        // pressed.
        smile_rating.setSelectedSmile(4);
        btn_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a null listener both buttons do nothing and the dialog stays open.
                if (listener != null) {
                    listener.onRate(rateDialog);
                }
            }
        });
        btn_later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLater(rateDialog);
                }
            }
        });
        return rateDialog;
    }
}
