/*
 * Loads the provider URL through WebViewFragment and watches navigation for the app's deep-link
 * scheme. A success link requests the order's delivery, stores it on the product and moves to the
 * success screen. An error link shows a toast and pops back, and any other URL loads normally in
 * the WebView.
 */
package net.cytenix.alphacomm.shop.payment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.cytenix.alphacomm.BuildConfig;
import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.basic.WebViewFragment;
import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.network.dto.DeliveryResultDto;
import net.cytenix.alphacomm.network.executor.FragmentResultListener;

/**
 * The payment provider's page. Reaching the app's checkout success URL fetches the delivery and
 * shows PaymentSuccessFragment; the error URL goes back to the summary.
 */
public class PaymentFragment extends WebViewFragment {

    private Order mOrder;

    public static PaymentFragment newInstance(String url, Order order) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putSerializable("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before the view exists, so the WebView callbacks can already use it.
        mOrder = (Order) getArguments().getSerializable("order");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both checks are prefix matches, so anything after "success" or "error", such as
                // a query string, still matches.
                String checkout = BuildConfig.DEEPLINK_SCHEME + "://checkout/";
                if (url.startsWith(checkout + "success")) {
                    loadDelivery();
                    // Returning true stops the WebView from trying to load the custom scheme
                    // itself.
                    return true;
                }
                if (url.startsWith(checkout + "error")) {
                    Toast.makeText(getActivity(), R.string.payment_failed, Toast.LENGTH_LONG)
                            .show();
                    popBackStackIfPossible();
                    return true;
                }
                // Returning false lets the WebView load every other page itself.
                return false;
            }
        });
    }

    private void loadDelivery() {
        executeRequest().getDelivery(mOrder, new FragmentResultListener<DeliveryResultDto>(this) {
            @Override
            public void onSuccess(@NonNull DeliveryResultDto result) {
                // The delivery is stored on mOrder's product, so the order handed to the next
                // screen carries it.
                mOrder.getProduct().setResult(result);
                showFragmentIfPossible(PaymentSuccessFragment.getInstance(mOrder));
            }
        });
    }
}
