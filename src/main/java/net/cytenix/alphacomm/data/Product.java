/*
 * A purchasable item with its price in cents and a flag for whether a phone number is required.
 * After payment, PaymentFragment stores the delivery in result.
 */
package net.cytenix.alphacomm.data;

import java.io.Serializable;

import net.cytenix.alphacomm.network.dto.ResultDto;

public class Product implements Serializable {

    private String id;
    private String name;
    private int price;
    private boolean requiresMsisdn;
    private ResultDto result;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** In cents. */
    public int getPrice() {
        return price;
    }

    public boolean requiresMsisdn() {
        return requiresMsisdn;
    }

    public ResultDto getResult() {
        return result;
    }

    /**
     * Accepts any ResultDto, including the DeliveryResultDto subclass.
     */
    public void setResult(ResultDto result) {
        this.result = result;
    }
}
