/*
 * The server's reply for a discount code. It is Serializable because Order keeps it.
 */
package net.cytenix.alphacomm.network.dto;

import java.io.Serializable;

public class DiscountValidationResultDto implements Serializable {

    private String code;
    /** In cents. */
    private int amount;

    public String getCode() {
        return code;
    }

    public int getAmount() {
        return amount;
    }
}
