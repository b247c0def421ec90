/*
 * Launches MainActivity under Robolectric with the order in the example-order.json resource, then
 * prints the action-bar title and each summary view's text for reading on the console; it asserts
 * nothing.
 */
package net.cytenix.alphacomm;

import com.google.gson.Gson;

import java.io.InputStreamReader;

import net.cytenix.alphacomm.data.Order;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: MainActivity with example-order.json against the stand-in shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun extends ShopFixture {

    @Test
    public void run() {
        launch(new Gson().fromJson(new InputStreamReader(getClass().getResourceAsStream(
                "/example-order.json")), Order.class));
        System.out.println("== " + activity.getActionBar().getTitle());
        for (int id : new int[] {R.id.product_name, R.id.product_price, R.id.phone_number,
                R.id.payment_method, R.id.country, R.id.terms, R.id.terms_link, R.id.submit}) {
            // text() casts to TextView, which the CheckBox and Button ids also are.
            System.out.println(text(id));
        }
    }
}
