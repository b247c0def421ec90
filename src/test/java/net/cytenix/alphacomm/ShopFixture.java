/*
 * Base for the Robolectric tests. Each test gets a fresh ShopServer, started before it and stopped
 * after it, and launch() builds MainActivity with the order as the "order" extra. The helpers
 * drive the UI as a user would. view and click first drain the main looper so that pending
 * fragment transactions and callbacks have run, waitFor polls for work that finishes on network
 * threads, and tracked searches the "Analytics" log tag. pay() chains these into a full checkout
 * up to the payment page's outcome.
 */
package net.cytenix.alphacomm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.shop.payment.PaymentFragment;
import net.cytenix.alphacomm.stubs.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the stand-in shop server for each test and drives MainActivity as a user would.
 */
public abstract class ShopFixture {

    protected ShopServer server;
    protected MainActivity activity;

    @Before
    public void startServer() throws IOException {
        server = ShopServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Order order(String productId, boolean direct, String method, boolean gift) {
        // Gson parses this lenient JSON with its unquoted names and single quotes. productId
        // selects how ShopServer delivers, direct sets requiresMsisdn, and the service costs are
        // 250.
        return new Gson().fromJson("{product: {id: '" + productId + "', name: 'Voucher 15'," +
                " price: 1500, requiresMsisdn: " + direct + "}, paymentMethod: {name: '" +
                method + "'}, paymentMethodParams: {}, phoneNumber: '015123456789', gift: " +
                gift + ", serviceCosts: {price: 250}}", Order.class);
    }

    protected MainActivity launch(Order order) {
        // setup() takes the activity through create, start, resume and visible, so the first
        // fragment is committed on return.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("order",
                order)).setup().get();
        return activity;
    }

    protected Fragment current() {
        // Runs everything queued on the main looper, such as fragment commits and network
        // callbacks, before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends View> T view(int id) {
        current();
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        current();
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, idling the looper between tries so
        // that results posted from network threads are delivered; the assert fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            current();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static boolean tracked(String event) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals(event));
    }

    /** Pays the order on the payment page, reaching its success or error URL. */
    protected Fragment pay(Order order, String outcome) throws InterruptedException {
        launch(order);
        // The terms box is ticked before submit, since the order is otherwise refused.
        click(R.id.terms);
        click(R.id.submit);
        waitFor(() -> current() instanceof PaymentFragment);
        WebView webView = view(R.id.web_view);
        // Gives the WebView client the link the payment page would load, for example
        // <scheme>://checkout/success/<order id>.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                BuildConfig.DEEPLINK_SCHEME + "://checkout/" + outcome + "/" + order.getId());
        waitFor(() -> !(current() instanceof PaymentFragment));
        return current();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
