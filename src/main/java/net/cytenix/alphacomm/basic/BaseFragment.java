/*
 * Base for every screen. Subclasses name a layout, an analytics screen name and an optional title,
 * and onViewCreated applies the title and logs the screen. It also offers shared helpers: toggling
 * the activity's progress view, logging events, a RequestExecutor over the app-wide RestApi, and
 * fragment changes in the activity's container that are skipped once the state is saved.
 */
package net.cytenix.alphacomm.basic;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.analytics.events.AnalyticsEvent;
import net.cytenix.alphacomm.network.executor.RequestExecutor;
import net.cytenix.alphacomm.utils.Singletons;

/**
 * A screen of the app: inflates its layout, sets the action-bar title, tracks the screen and
 * shows the activity's progress indicator while loading. The analytics service is not part of
 * this program: events go to the log under the tag "Analytics".
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Holds each subclass's simple class name, for example "WebViewFragment".
     */
    protected final String tag = getClass().getSimpleName();

    protected abstract int getLayoutId();

    protected abstract String getAnalyticsScreenName();

    @Nullable
    protected String getActionBarTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getActionBarTitle();
        if (title != null) {
            getActivity().getActionBar().setTitle(title);
        }
        // A null screen name, as WebViewFragment returns, logs no screen event.
        if (getAnalyticsScreenName() != null) {
            trackEvent("screen", getAnalyticsScreenName());
        }
    }

    public void startLoading() {
        // The progress view belongs to the activity's layout, so it shows over whichever fragment
        // is current. It needs the fragment attached, because getActivity is null otherwise.
        getActivity().findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        getActivity().findViewById(R.id.progress).setVisibility(View.GONE);
    }

    protected void trackEvent(AnalyticsEvent event) {
        trackEvent(event.getName(), event.getParam());
    }

    protected void trackEvent(String name) {
        trackEvent(name, null);
    }

    protected void trackEvent(String name, String param) {
        // A null param logs only the name; otherwise it logs name and param, for example "screen:
        // screen_registration".
        Log.i("Analytics", param == null ? name : name + ": " + param);
    }

    protected RequestExecutor executeRequest() {
        // A new executor is made for each request. It depends on Singletons.init having run,
        // because getRestApi returns null before that.
        return new RequestExecutor(Singletons.getRestApi());
    }

    protected void showFragmentIfPossible(Fragment fragment) {
        FragmentManager manager = getFragmentManager();
        // Committing after the state is saved throws, so the change is dropped instead. The
        // replaced screen stays on the back stack, so Back returns to it.
        if (isAdded() && !manager.isStateSaved()) {
            manager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
                    .commit();
        }
    }

    protected void popBackStackIfPossible() {
        // The same guard applies here: a result that arrives after the fragment has left, or after
        // the activity saved its state, does nothing.
        if (isAdded() && !getFragmentManager().isStateSaved()) {
            getFragmentManager().popBackStack();
        }
    }
}
