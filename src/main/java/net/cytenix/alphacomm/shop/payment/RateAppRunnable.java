/*
 * Posted by PaymentSuccessFragment, it shows the rate-app dialog only if the fragment is still
 * visible and preferences do not record "rated", and it clears showRatingDialog first so the
 * dialog is not scheduled again.
 */
package net.cytenix.alphacomm.shop.payment;

import net.cytenix.alphacomm.dialog.RateAppDialog;
import net.cytenix.alphacomm.utils.SharedPreferenceHelper;

class RateAppRunnable implements Runnable {

    final PaymentSuccessFragment fragment;

    RateAppRunnable(PaymentSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // After the delay the user may have left the screen, and getActivity() would then be
        // unusable for the dialog.
        if (!fragment.isVisible()) {
            return;
        }
        SharedPreferenceHelper helper = new SharedPreferenceHelper(fragment.getContext());
        boolean rated = helper.getBoolean("rated");
        if (!rated) {
            fragment.showRatingDialog = false;
            new RateAppDialog(fragment.getActivity()).show();
        }
    }
}
