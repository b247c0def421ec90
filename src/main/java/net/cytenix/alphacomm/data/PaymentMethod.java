/*
 * toString returns the name, so concatenation or a list shows it directly, or "null" when it is
 * unset.
 */
package net.cytenix.alphacomm.data;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
