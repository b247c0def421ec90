/*
 * Subclasses fill mOrder themselves, for example from their arguments in onViewCreated. Finishing
 * the activity closes the whole flow at once.
 */
package net.cytenix.alphacomm.shop.payment;

import net.cytenix.alphacomm.basic.BaseFragment;
import net.cytenix.alphacomm.data.Order;

/**
 * A screen after payment that works on the paid order.
 */
public abstract class DeliveryFragment extends BaseFragment {

    protected Order mOrder;

    /**
     * Ends the payment flow: the hosting activity finishes.
     */
    protected void finishPaymentFlow() {
        getActivity().finish();
    }
}
