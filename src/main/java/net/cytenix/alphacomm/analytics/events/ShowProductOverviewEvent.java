/*
 * The price is sent as float text, so 4.5f becomes "4.5".
 */
package net.cytenix.alphacomm.analytics.events;

public class ShowProductOverviewEvent extends AnalyticsEvent {

    public ShowProductOverviewEvent(float price) {
        super("show_product_overview", String.valueOf(price));
    }
}
