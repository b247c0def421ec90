/*
 * Shows the summary of a prepared order and, on submit, asks the server to create it, then sends
 * the user to pay. Before the request, the shared mOrder is updated: the discount whenever the
 * discount field reports a result, and the country code from mLocale at submit time. mLocale is
 * read from SharedPreferences under "locale", falls back to the device locale, and is replaced and
 * saved again when ChooseCountryFragment answers through a ResultReceiver. The URL returned by
 * createOrder is either opened in an outside app with success and error callback links added, for
 * the "ideal" method, or loaded in an in-app PaymentFragment.
 */
package net.cytenix.alphacomm.shop.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.analytics.events.GoToPaymentProviderEvent;
import net.cytenix.alphacomm.analytics.events.ShowProductOverviewEvent;
import net.cytenix.alphacomm.basic.BaseFragment;
import net.cytenix.alphacomm.basic.WebViewFragment;
import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.data.ServiceCosts;
import net.cytenix.alphacomm.network.dto.DiscountValidationResultDto;
import net.cytenix.alphacomm.network.dto.UrlDto;
import net.cytenix.alphacomm.network.executor.FragmentResultListener;
import net.cytenix.alphacomm.network.executor.ResultListener;
import net.cytenix.alphacomm.utils.CLogger;
import net.cytenix.alphacomm.utils.Constants;
import net.cytenix.alphacomm.utils.SharedPreferenceHelper;
import net.cytenix.alphacomm.utils.Singletons;
import net.cytenix.alphacomm.view.OrderDetailsView;

public class OrderDetailsFragment extends BaseFragment {

    /**
     * Set in onViewCreated; startLoading and stopLoading use it, so they depend on the view
     * already existing.
     */
    private OrderDetailsView mOrderDetailsView;
    private Order mOrder;
    private DiscountValidationResultDto mDiscountValidationResultDto;
    /**
     * The chosen country; its country code is copied into the order only when the user submits.
     */
    private Locale mLocale;

    /**
     * Receives the payment URL from createOrder and chooses where the user pays.
     */
    ResultListener<UrlDto> mCreateOrderListener = new FragmentResultListener<UrlDto>(this) {
        @Override
        public void onSuccess(@NonNull UrlDto result) {
            // The answer can arrive after the fragment has been detached, when getActivity()
            // returns null, so nothing more is done then.
            if (!isAdded()) {
                return;
            }
            String eventParam;
            if (mOrder.getPaymentMethod().getName().equals("ideal")) {
                // save returns the order id that goes into both callback links and into the
                // analytics parameter.
                String orderId = mOrder.save(getActivity());
                String encryptedAuthInfo = Singletons.getAuthManager().getAuthInfo().encrypt();
                try {
                    // URL-encoding lets the encrypted auth text sit inside a query parameter; if
                    // encoding fails, the raw text is used.
                    encryptedAuthInfo = URLEncoder.encode(encryptedAuthInfo, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Auth info and order id are joined with no separator: auth "abc" and order "42"
                // give ".../checkout/success/abc42".
                String successParam = "&success=net.cytenix.alphacomm.eplus://checkout/success/" +
                        encryptedAuthInfo + orderId;
                String errorParam = "&error=net.cytenix.alphacomm.eplus://checkout/error/" +
                        encryptedAuthInfo + orderId;
                // Both parameters start with "&" and are added as plain text after the server URL;
                // Uri.parse only turns the string back into the same text here.
                String fullUrlPath = Uri.parse(result.getUrl()) + successParam + errorParam;
                CLogger.logRemote(Log.INFO, tag, "Creating iDeal payment, url: " +
                        result.getUrl());
                openOuterIdealUrl(fullUrlPath);
                // For iDEAL the event carries "ideal_" plus the order id; for other methods it
                // carries just the method name.
                eventParam = "ideal_" + orderId;
            } else {
                PaymentFragment paymentFragment = PaymentFragment.newInstance(result.getUrl(),
                        mOrder);
                showFragmentIfPossible(paymentFragment);
                eventParam = mOrder.getPaymentMethod().getName();
            }

            // These three events are sent after either branch, once per successful create-order
            // answer.
            trackEvent("create_new_order", eventParam);
            trackEvent(mOrder.isGift() ? "order_is_gift" : "order_is_not_gift");
            trackEvent(mOrder.getDiscount() != null ? "discount_code_on" : "discount_code_off");
        }
    };

    public static OrderDetailsFragment newInstance(Order order) {
        // The payment method, its parameters and the product must always be set; a phone number is
        // needed only when the product's requiresMsisdn() is true.
        if (order.getPaymentMethod() == null ||
                order.getProduct() == null ||
                (order.getProduct().requiresMsisdn() && order.getPhoneNumber() == null) ||
                order.getPaymentMethodParams() == null) {
            throw new IllegalArgumentException("Payment method(" + order.getPaymentMethod() +
                    "), paymentMethodParams(" + order.getPaymentMethodParams() + "), phoneNumber(" +
                    order.getPhoneNumber() + ") and product(" + order.getProduct() + " should be " +
                    "non null");
        }
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    protected String getActionBarTitle() {
        return getString(R.string.order_details);
    }

    @Nullable
    @Override
    protected String getAnalyticsScreenName() {
        return "screen_order_overview";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_order_details;
    }

    @Override
    public void startLoading() {
        super.startLoading();
        // Controls stay off while a request runs, so a second submit or edit cannot start until
        // stopLoading turns them back on.
        mOrderDetailsView.setUiControlsEnabled(false);
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
        mOrderDetailsView.setUiControlsEnabled(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrder = (Order) getArguments().getSerializable("order");
        ServiceCosts serviceCosts = mOrder.getServiceCosts();
        // The price is stored in hundredths, so 1250 becomes 12.5; an order without service costs
        // reports 0.
        float price = serviceCosts != null ? serviceCosts.getPrice() / 100f : 0f;
        trackEvent(new ShowProductOverviewEvent(price));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOrderDetailsView = view.findViewById(R.id.order_details);
        initViews();
    }

    private void initViews() {
        mOrderDetailsView.setOrderFromOverview(mOrder);
        mOrderDetailsView.setSubmit(R.string.submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent(new GoToPaymentProviderEvent());
                // The country code is read at click time, so a country picked after the view was
                // built is still sent.
                mOrder.setCountryCode(mLocale.getCountry());
                long acceptedTermsTimestamp = mOrderDetailsView.getTermsAcceptedTimestamp();
                executeRequest().createOrder(mOrder,
                        acceptedTermsTimestamp,
                        mCreateOrderListener);
            }
        });
        final SharedPreferenceHelper helper = new SharedPreferenceHelper(getActivity());
        // A locale saved earlier wins; the device locale is used only when nothing is stored.
        mLocale = helper.get("locale", Locale.class, Locale.getDefault());
        setCountryName(mLocale);
        mOrderDetailsView.setPrivacyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFragment webViewFragment = new WebViewFragment
                        .Builder("https://app.shop.example/" + Constants.TERMS_OF_USE_URL)
                        .title(getString(R.string.terms_of_use))
                        .build();

                showFragmentIfPossible(webViewFragment);
            }
        });

        mOrderDetailsView.setCountryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // new Handler() binds to the thread that runs this click, the main thread, so the
                // result callback can update the view there.
                ChooseCountryFragment fragment = ChooseCountryFragment.newInstance(mLocale, new
                        ResultReceiver(new Handler()) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        // Only an explicit RESULT_OK changes the country; the choice is written to
                        // preferences so initViews picks it up the next time.
                        if (resultCode == Activity.RESULT_OK) {
                            mLocale = (Locale) resultData.getSerializable("locale");
                            helper.write("locale", mLocale);
                            setCountryName(mLocale);
                        }
                    }
                });
                showFragmentIfPossible(fragment);
            }
        });
        mOrderDetailsView.showDiscountField(Singletons.getRestApi(), new OrderDetailsView
                .OnDiscountSelected() {
            @Override
            public void onSelected(@Nullable DiscountValidationResultDto discountValidationResultDto) {
                if (!isAdded()) {
                    return;
                }
                // The validation result is passed to the order unchanged, null included; onSuccess
                // later logs whether the order holds a discount.
                mOrder.setDiscount(discountValidationResultDto);
            }
        });
    }

    private void setCountryName(Locale locale) {
        mOrderDetailsView.setCountryName(getCountryName(locale));
    }

    /**
     * Gives the country name in the device's default language, not in the locale's own language.
     */
    protected static String getCountryName(Locale locale) {
        return locale.getDisplayCountry();
    }

    /**
     * Sends the URL with ACTION_VIEW to an outside app, so this payment happens outside the app
     * and comes back through the callback links.
     */
    protected void openOuterIdealUrl(String url) {
        Uri idealUrl = Uri.parse(url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            startBrowserIntent(idealUrl);
        } else {
            startBrowserIntent(idealUrl);
        }
    }

    protected void startBrowserIntent(Uri idealUrl) {
        startActivity(new Intent(Intent.ACTION_VIEW, idealUrl));
    }
}
