/*
 * Button callbacks from RateDialog; each receives the dialog to dismiss.
 */
package com.obdavio.tikfans.tiktokhearts;

import android.app.Dialog;

public interface RateDialogListener {
    void onLater(Dialog dialog);

    void onRate(Dialog dialog);
}
