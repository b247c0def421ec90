/*
 * Carries a buyer's choices through the shop screens: product, payment method and its parameters,
 * phone number, country, gift and auto top-up flags, service costs and an optional discount. Only
 * the country, the discount and the delivery-screen flag have setters. The other fields are set
 * only when the object is deserialised; otherwise they stay null or false. Being Serializable lets
 * it travel in fragment arguments and Intent extras.
 */
package net.cytenix.alphacomm.data;

import android.content.Context;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

import net.cytenix.alphacomm.network.dto.DiscountValidationResultDto;
import net.cytenix.alphacomm.utils.SharedPreferenceHelper;

/**
 * An order as the shop builds it before payment. It travels in fragment arguments, and as JSON
 * to the server and into the preferences.
 */
public class Order implements Serializable {

    /**
     * A new instance gets a random UUID. It names the order in getDelivery's path and in the
     * preferences key "order_" followed by the UUID.
     */
    private String id = UUID.randomUUID().toString();
    private Product product;
    private PaymentMethod paymentMethod;
    private Map<String, String> paymentMethodParams;
    private String phoneNumber;
    private String countryCode;
    private boolean gift;
    private boolean autoTopUp;
    private ServiceCosts serviceCosts;
    private DiscountValidationResultDto discount;
    /**
     * Starts false, and only setIsDeliveryScreenShown changes it.
     */
    private boolean deliveryScreenShown;

    public String getId() {
        return id;
    }

    public Product getProduct() {
        return product;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public Map<String, String> getPaymentMethodParams() {
        return paymentMethodParams;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isGift() {
        return gift;
    }

    public boolean isAutoTopUp() {
        return autoTopUp;
    }

    public ServiceCosts getServiceCosts() {
        return serviceCosts;
    }

    public DiscountValidationResultDto getDiscount() {
        return discount;
    }

    public void setDiscount(DiscountValidationResultDto discount) {
        this.discount = discount;
    }

    public boolean isDeliveryScreenShown() {
        return deliveryScreenShown;
    }

    public void setIsDeliveryScreenShown(boolean deliveryScreenShown) {
        this.deliveryScreenShown = deliveryScreenShown;
    }

    /**
     * Keeps the order in the preferences under "order_" + its id and returns the id.
     */
    public String save(Context context) {
        // write stores the JSON with apply, so the save finishes asynchronously. Saving the same
        // id again replaces the earlier entry.
        new SharedPreferenceHelper(context).write("order_" + id, this);
        return id;
    }
}
