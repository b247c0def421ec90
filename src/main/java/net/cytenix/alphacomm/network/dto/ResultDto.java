/*
 * value is protected so that DeliveryResultDto can read it in hasTopUpCode.
 */
package net.cytenix.alphacomm.network.dto;

import java.io.Serializable;

/**
 * What a product delivers after payment.
 */
public class ResultDto implements Serializable {

    protected String value;

    public String getValue() {
        return value;
    }
}
