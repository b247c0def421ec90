/*
 * An extra fee for an order in cents, so 150 means 1.50.
 */
package net.cytenix.alphacomm.data;

import java.io.Serializable;

public class ServiceCosts implements Serializable {

    private int price;

    /** In cents. */
    public int getPrice() {
        return price;
    }
}
