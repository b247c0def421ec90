/*
 * The event has no parameter, so BaseFragment logs only its name.
 */
package net.cytenix.alphacomm.analytics.events;

public class GoToPaymentProviderEvent extends AnalyticsEvent {

    public GoToPaymentProviderEvent() {
        super("go_to_payment_provider", null);
    }
}
