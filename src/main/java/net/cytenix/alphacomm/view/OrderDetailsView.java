/*
 * A vertical LinearLayout that inflates the order summary and wires its controls, while the
 * hosting code supplies the data and the actions. The host fills the rows with
 * setOrderFromOverview, installs handlers for submit, terms link and country through the setters,
 * and reads back the terms timestamp when it submits. Ticking the terms box stores the current
 * time and unticking resets it to 0. showDiscountField arms the Apply button, which either clears
 * the discount at once or asks RestApi.validateDiscount, then reports the outcome to an
 * OnDiscountSelected callback.
 */
package net.cytenix.alphacomm.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.cytenix.alphacomm.BuildConfig;
import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.network.RestApi;
import net.cytenix.alphacomm.network.dto.DiscountValidationResultDto;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The order summary: product, price, phone number, payment method, country row, terms box and
 * link, discount field and submit button.
 */
public class OrderDetailsView extends LinearLayout {

    private final TextView mCountry;
    private final CheckBox mTerms;
    private final EditText mDiscount;
    private final Button mApplyDiscount;
    private final TextView mDiscountResult;
    private final Button mSubmit;
    /**
     * Written only by the terms listener; it stays 0 until the box is first ticked.
     */
    private long mTermsAcceptedTimestamp;

    /**
     * Receives null in three cases: the field was empty, the server gave no body, or the request
     * failed.
     */
    public interface OnDiscountSelected {
        void onSelected(@Nullable DiscountValidationResultDto discountValidationResultDto);
    }

    public OrderDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById lookups below find them.
        inflate(context, R.layout.v_order_details, this);
        mCountry = findViewById(R.id.country);
        mTerms = findViewById(R.id.terms);
        mDiscount = findViewById(R.id.discount);
        mApplyDiscount = findViewById(R.id.apply_discount);
        mDiscountResult = findViewById(R.id.discount_result);
        mSubmit = findViewById(R.id.submit);
        mTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking resets to 0, so an earlier tick is never reported once the box is
                // cleared.
                mTermsAcceptedTimestamp = isChecked ? System.currentTimeMillis() : 0;
            }
        });
    }

    /**
     * Looks the rows up on each call. A null product or payment method throws
     * NullPointerException. A price of 1500 is shown as "15,00 " followed by the currency symbol.
     */
    public void setOrderFromOverview(Order order) {
        ((TextView) findViewById(R.id.product_name)).setText(order.getProduct().getName());
        ((TextView) findViewById(R.id.product_price)).setText(formatPrice(order.getProduct()
                .getPrice()));
        ((TextView) findViewById(R.id.phone_number)).setText(order.getPhoneNumber());
        ((TextView) findViewById(R.id.payment_method)).setText(order.getPaymentMethod()
                .getName());
    }

    public void setSubmit(int textResId, OnClickListener listener) {
        // A View keeps one click listener, so each call replaces the previous submit action.
        mSubmit.setText(textResId);
        mSubmit.setOnClickListener(listener);
    }

    public void setPrivacyClickListener(OnClickListener listener) {
        findViewById(R.id.terms_link).setOnClickListener(listener);
    }

    public void setCountryClickListener(OnClickListener listener) {
        mCountry.setOnClickListener(listener);
    }

    public void setCountryName(String countryName) {
        mCountry.setText(countryName);
    }

    /**
     * The time the terms box was ticked, 0 when it is not ticked.
     */
    public long getTermsAcceptedTimestamp() {
        return mTermsAcceptedTimestamp;
    }

    /**
     * The terms link is not in this list, so it stays clickable while the other inputs are
     * disabled.
     */
    public void setUiControlsEnabled(boolean enabled) {
        mCountry.setEnabled(enabled);
        mTerms.setEnabled(enabled);
        mDiscount.setEnabled(enabled);
        mApplyDiscount.setEnabled(enabled);
        mSubmit.setEnabled(enabled);
    }

    /**
     * Apply validates the typed code on the server and hands on the result, or null for an
     * unknown code. An empty field clears the discount without a request.
     */
    public void showDiscountField(final RestApi restApi, final OnDiscountSelected listener) {
        // Apply does nothing until this runs, because its listener is only set here.
        findViewById(R.id.discount_container).setVisibility(VISIBLE);
        mApplyDiscount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first means a rejected or empty code leaves no earlier amount on
                // screen; OrderDetailsTest expects "" after a rejected code.
                mDiscountResult.setText(null);
                String code = mDiscount.getText().toString().trim();
                // After trim, a field holding only spaces also counts as empty and clears the
                // discount without a request.
                if (code.isEmpty()) {
                    listener.onSelected(null);
                    return;
                }
                // Retrofit's enqueue runs the call off the main thread and on Android delivers
                // these callbacks on the main thread, so they may touch the views.
                restApi.validateDiscount(code).enqueue(new Callback<DiscountValidationResultDto>() {
                    @Override
                    public void onResponse(Call<DiscountValidationResultDto> call,
                                           Response<DiscountValidationResultDto> response) {
                        // Retrofit gives a null body for a non-2xx status, so an error response
                        // such as a 404 for an unknown code takes the else branch.
                        DiscountValidationResultDto result = response.body();
                        if (result != null) {
                            // An amount of 500 shows as "-5,00 " followed by the currency symbol.
                            mDiscountResult.setText("-" + formatPrice(result.getAmount()));
                        } else {
                            mDiscount.setError(getContext().getString(R.string.discount_invalid));
                        }
                        // Called in both branches, so the listener also learns of a rejection and
                        // can drop a discount applied earlier.
                        listener.onSelected(result);
                    }

                    @Override
                    public void onFailure(Call<DiscountValidationResultDto> call, Throwable t) {
                        // A network failure looks the same to the user as an invalid code.
                        mDiscount.setError(getContext().getString(R.string.discount_invalid));
                        listener.onSelected(null);
                    }
                });
            }
        });
    }

    private static String formatPrice(int cents) {
        // Locale.GERMANY puts a comma before the decimals: 1500 becomes 15.0f, which %.2f renders
        // as "15,00", followed by a space and BuildConfig.CURRENCY_SYMBOL.
        return String.format(Locale.GERMANY, "%.2f %s", cents / 100f, BuildConfig
                .CURRENCY_SYMBOL);
    }
}
