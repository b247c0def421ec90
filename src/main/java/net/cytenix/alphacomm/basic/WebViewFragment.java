/*
 * Loads the URL from the arguments into the layout's WebView and uses the optional title argument
 * as the action-bar title. The Builder assembles those arguments, and subclasses such as
 * PaymentFragment reuse mWebView.
 */
package net.cytenix.alphacomm.basic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import net.cytenix.alphacomm.R;

/**
 * Shows a web page, built with new WebViewFragment.Builder(url).title(title).build().
 */
public class WebViewFragment extends BaseFragment {

    /**
     * This is set in onViewCreated, so subclasses can use it only after calling super there.
     */
    protected WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.f_web_view;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return null;
    }

    @Nullable
    @Override
    protected String getActionBarTitle() {
        // Without a title argument this returns null, and the action-bar title stays as it was.
        return getArguments().getString("title");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.web_view);
        // A missing url argument passes null to loadUrl.
        mWebView.loadUrl(getArguments().getString("url"));
    }

    public static class Builder {

        private final Bundle mArgs = new Bundle();

        public Builder(String url) {
            mArgs.putString("url", url);
        }

        public Builder title(String title) {
            mArgs.putString("title", title);
            return this;
        }

        public WebViewFragment build() {
            WebViewFragment fragment = new WebViewFragment();
            fragment.setArguments(mArgs);
            return fragment;
        }
    }
}
