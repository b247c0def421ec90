/*
 * The outcome is logged as the text "true" or "false".
 */
package net.cytenix.alphacomm.analytics.events;

public class PaymentResultEvent extends AnalyticsEvent {

    public PaymentResultEvent(boolean success) {
        super("payment_result", String.valueOf(success));
    }
}
