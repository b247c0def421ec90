/*
 * Holds a fixed event name and a text parameter that may be null. Subclasses choose both, and
 * BaseFragment.trackEvent logs them.
 */
package net.cytenix.alphacomm.analytics.events;

/**
 * An analytics event: a name with an optional parameter.
 */
public class AnalyticsEvent {

    private final String mName;
    private final String mParam;

    /**
     * The constructor is package-private, so only classes in this package can create events.
     */
    AnalyticsEvent(String name, String param) {
        mName = name;
        mParam = param;
    }

    public String getName() {
        return mName;
    }

    public String getParam() {
        return mParam;
    }
}
