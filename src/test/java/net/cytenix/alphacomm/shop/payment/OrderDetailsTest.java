/*
 * Robolectric tests of the order-details screen and the checkout it starts, run against
 * ShopServer. They cover the summary and the refusal of an incomplete order, the country chooser
 * and how the choice persists, the terms link, discount validation, order creation behind the
 * terms check, and the iDEAL path that opens a browser with return links. Each test launches
 * MainActivity with an order from the fixture, then checks views, toasts, the "Analytics" log and
 * the order object.
 */
package net.cytenix.alphacomm.shop.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.Locale;

import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.ShopFixture;
import net.cytenix.alphacomm.basic.WebViewFragment;
import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.utils.SharedPreferenceHelper;
import net.cytenix.alphacomm.utils.Singletons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest extends ShopFixture {

    @Test
    public void startShowsTheSummaryAndRefusesAnIncompleteOrder() {
        launch(order("voucher-15", false, "card", false));
        assertTrue(current() instanceof OrderDetailsFragment);
        assertEquals("Order details", activity.getActionBar().getTitle());
        // The fixture's service costs of 250 appear in this event as 2.5.
        assertTrue(tracked("show_product_overview: 2.5"));
        try {
            // An Order with no product or payment method must make newInstance throw
            // IllegalArgumentException; any other outcome fails the test.
            OrderDetailsFragment.newInstance(new Order());
            throw new AssertionError("an incomplete order was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void summaryShowsTheOrder() {
        launch(order("voucher-15", false, "card", false));
        assertEquals("Voucher 15", text(R.id.product_name));
        assertTrue(text(R.id.product_price).startsWith("15,00 "));
        assertEquals("015123456789", text(R.id.phone_number));
        assertEquals("card", text(R.id.payment_method));
    }

    @Test
    public void chosenCountryIsShownAndKeptAndBackSendsNothing() {
        Order order = order("voucher-15", false, "card", false);
        launch(order);
        // The row starts with the test locale's country.
        assertEquals("United States", text(R.id.country));
        click(R.id.country);
        assertTrue(current() instanceof ChooseCountryFragment);
        assertEquals("Current country: United States", text(R.id.title));
        ListView list = view(android.R.id.list);
        // The chooser has one row per ISO country code, named in German, and only the current
        // country's row starts checked.
        assertEquals(Locale.getISOCountries().length, list.getCount());
        int france = -1;
        for (int i = 0; i < list.getCount(); i++) {
            CheckedTextView row = (CheckedTextView) list.getAdapter().getView(i, null, list);
            if (row.getText().toString().equals("Frankreich")) {
                france = i;
            }
            assertEquals(row.getText().toString().equals("Vereinigte Staaten"), row.isChecked());
        }
        // Clicking a row checks it at once, but only Select carries the choice back to the details
        // screen.
        list.performItemClick(null, france, 0);
        assertTrue(((CheckedTextView) list.getAdapter().getView(france, null, list)).isChecked());
        click(R.id.select);
        assertTrue(current() instanceof OrderDetailsFragment);
        assertEquals("France", text(R.id.country));

        // Relaunching with the same order still shows France, so the choice survives a new
        // activity.
        launch(order);
        assertEquals("France", text(R.id.country));
        click(R.id.country);
        ((ListView) view(android.R.id.list)).performItemClick(null, 0, 0);
        // Going back without Select discards the row picked just before.
        activity.getFragmentManager().popBackStackImmediate();
        assertEquals("France", text(R.id.country));
        click(R.id.submit);
        // Submit copies the chosen country's ISO code into the order, even though the terms were
        // never ticked here.
        assertEquals("FR", order.getCountryCode());
    }

    @Test
    public void termsLinkOpensTheTermsPage() {
        launch(order("voucher-15", false, "card", false));
        click(R.id.terms_link);
        assertTrue(current() instanceof WebViewFragment);
        assertEquals("Terms of use", activity.getActionBar().getTitle());
        assertEquals("https://app.shop.example/terms-of-use",
                shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void discountIsValidatedOnTheServer() throws InterruptedException {
        final Order order = order("voucher-15", false, "card", false);
        launch(order);
        final EditText discount = view(R.id.discount);
        discount.setText("WELCOME5");
        click(R.id.apply_discount);
        waitFor(() -> order.getDiscount() != null);
        // WELCOME5 is worth 500 cents, shown as "-5,00 ".
        assertEquals(500, order.getDiscount().getAmount());
        assertTrue(text(R.id.discount_result).startsWith("-5,00 "));

        discount.setText("NOPE");
        click(R.id.apply_discount);
        waitFor(() -> discount.getError() != null);
        // A rejected code clears the order's discount as well as the shown amount.
        assertNull(order.getDiscount());
        assertEquals("", text(R.id.discount_result));

        discount.setText("WELCOME5");
        click(R.id.apply_discount);
        waitFor(() -> order.getDiscount() != null);
        discount.setText("");
        // An empty field clears the discount without a request, so no wait is needed before the
        // check.
        click(R.id.apply_discount);
        assertNull(order.getDiscount());
    }

    @Test
    public void submitCreatesTheOrderAndShowsThePaymentPage() throws InterruptedException {
        Order order = order("voucher-15", false, "card", false);
        launch(order);
        click(R.id.submit);
        // Submit disables the controls while the request runs.
        assertFalse(view(R.id.submit).isEnabled());
        waitFor(() -> view(R.id.submit).isEnabled());
        // Without a ticked box the server refuses the order, its message appears as a toast, and
        // the controls come back on.
        assertEquals("Please accept the terms of use", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof OrderDetailsFragment);

        click(R.id.terms);
        click(R.id.submit);
        waitFor(() -> current() instanceof PaymentFragment);
        assertTrue(tracked("go_to_payment_provider"));
        // Submitting without visiting the chooser stores the default country, US.
        assertEquals("US", order.getCountryCode());
        // The payment page is the URL returned by the order request, loaded in the app's WebView.
        assertEquals(server.url() + "pay?order=" + order.getId(),
                shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());
        assertTrue(tracked("create_new_order: card"));
        assertTrue(tracked("order_is_not_gift"));
        assertTrue(tracked("discount_code_off"));
    }

    @Test
    public void idealOpensTheBrowserWithReturnUrls() throws Exception {
        Order order = order("voucher-15", false, "ideal", true);
        launch(order);
        click(R.id.terms);
        click(R.id.submit);
        waitFor(() -> tracked("order_is_gift"));
        // The return links carry the URL-encoded result of encrypting the auth info, placed
        // directly before the order id.
        String auth = URLEncoder.encode(Singletons.getAuthManager().getAuthInfo().encrypt(),
                "utf-8");
        // iDEAL leaves the app: the payment URL opens through ACTION_VIEW with success and error
        // return links appended.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "pay?order=" + order.getId() +
                "&success=net.cytenix.alphacomm.eplus://checkout/success/" + auth + order.getId() +
                "&error=net.cytenix.alphacomm.eplus://checkout/error/" + auth + order.getId(),
                browser.getDataString());
        assertTrue(tracked("create_new_order: ideal_" + order.getId()));
        // The order is saved under "order_<id>" so that it can be found again when a return link
        // comes back.
        assertNotNull(new SharedPreferenceHelper(activity).get("order_" + order.getId(),
                Order.class, null));
        // The first line logged under "OrderDetailsFragment" ends with the payment URL.
        assertTrue(ShadowLog.getLogsForTag("OrderDetailsFragment").get(0).msg.endsWith(
                "url: " + server.url() + "pay?order=" + order.getId()));
    }
}
