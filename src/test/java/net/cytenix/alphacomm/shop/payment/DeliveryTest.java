/*
 * Robolectric tests of what follows a payment, each reaching the outcome through pay(), which
 * leads through the payment page to its success or error link. They cover both outcomes, what the
 * success screen shows for each kind of product, leaving the flow, registering a guest, sending a
 * gift message by SMS, dialling a delivered code and the rate dialog.
 */
package net.cytenix.alphacomm.shop.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.ShopFixture;
import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.login.RegistrationFragment;
import net.cytenix.alphacomm.network.dto.DeliveryResultDto;
import net.cytenix.alphacomm.utils.SharedPreferenceHelper;
import net.cytenix.alphacomm.utils.Singletons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest extends ShopFixture {

    @Test
    public void paymentPageSuccessShowsTheDeliveryAndErrorGoesBack() throws Exception {
        Order order = order("voucher-15", false, "card", false);
        assertTrue(pay(order, "success") instanceof PaymentSuccessFragment);
        // On success, the delivery fetched from the server is stored on the order's product.
        assertTrue(order.getProduct().getResult() instanceof DeliveryResultDto);
        // The error link leads back to the details screen with a toast.
        assertTrue(pay(order("voucher-15", false, "card", false), "error") instanceof
                OrderDetailsFragment);
        assertEquals("The payment failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void successScreenShowsTheNumberOrWhatWasDelivered() throws Exception {
        Order order = order("topup-15", true, "card", false);
        pay(order, "success");
        assertTrue(tracked("payment_result: true"));
        // The order is also saved under "order_<id>", marked as having shown its delivery screen.
        assertTrue(new SharedPreferenceHelper(activity).get("order_" + order.getId(),
                Order.class, null).isDeliveryScreenShown());
        assertEquals("Topped up for number", text(R.id.phone_number_label));
        // The number is split after its fifth digit: "015123456789" becomes "01512 3456789".
        assertEquals("01512 3456789", text(R.id.phone_number));
        assertEquals(View.GONE, view(R.id.send_gift_message).getVisibility());

        pay(order("voucher-15", false, "card", false), "success");
        assertEquals("Your code", text(R.id.phone_number_label));
        // voucher-15 delivers a twelve-digit code, shown in place of the number.
        assertTrue(text(R.id.phone_number).matches("\\d{12}"));

        pay(order("image-20", false, "card", false), "success");
        // An image delivery hides the number row and fills the image view.
        assertEquals(View.GONE, view(R.id.phone_number).getVisibility());
        assertNotNull(((ImageView) view(R.id.delivery_image)).getDrawable());

        pay(order("topup-15", false, "card", false), "success");
        // topup-15 bought as not direct gets an empty delivery, shown as "<empty>".
        assertEquals("<empty>", text(R.id.phone_number));
    }

    @Test
    public void homeFinishesThePaymentFlow() throws Exception {
        pay(order("voucher-15", false, "card", false), "success");
        click(R.id.go_to_home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestRegistersOnTheServer() throws Exception {
        pay(order("voucher-15", false, "card", false), "success");
        // The generated guest name is captured to check that registration keeps it.
        String guest = Singletons.getAuthManager().getUserName();
        click(R.id.register);
        assertTrue(current() instanceof RegistrationFragment);
        assertEquals(guest, text(R.id.user_name));
        // The first attempt has no password, so it fails with the server's message as a toast.
        click(R.id.register);
        waitFor(() -> "A password is required".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) view(R.id.password)).setText("secret");
        click(R.id.register);
        waitFor(() -> current() instanceof PaymentSuccessFragment);
        assertFalse(Singletons.getAuthManager().isLoggedInAsGuest());
        assertEquals(guest, Singletons.getAuthManager().getUserName());
        assertEquals(View.GONE, view(R.id.register).getVisibility());
    }

    @Test
    public void giftMessageGoesBySms() throws Exception {
        pay(order("voucher-15", false, "card", true), "success");
        click(R.id.send_gift_message);
        EditText message = view(R.id.message);
        assertEquals("Here is a gift for you: Voucher 15", message.getText().toString());
        click(R.id.send);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The gift SMS goes to the order's phone number, with the edited text as its body.
        assertEquals("smsto:015123456789", sms.getDataString());
        assertEquals(message.getText().toString(), sms.getStringExtra("sms_body"));
        // An empty message sets an error on the field and starts no activity.
        message.setText("");
        click(R.id.send);
        assertNotNull(message.getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void topUpCodeIsDialledWithAnEncodedHash() throws Exception {
        pay(order("voucher-15", false, "card", false), "success");
        // The button is hidden here, yet the click below still dials, because performClick calls
        // the listener regardless of visibility.
        assertEquals(View.GONE, view(R.id.send_topup_code).getVisibility());
        String code = text(R.id.phone_number);
        click(R.id.send_topup_code);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // getSchemeSpecificPart decodes "%23" back to "#".
        assertEquals(code + "#", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void rateDialogOpensTheStoreOnceRated() throws Exception {
        PaymentSuccessFragment success = (PaymentSuccessFragment) pay(order("voucher-15",
                false, "card", false), "success");
        new RateAppRunnable(success).run();
        AlertDialog later = ShadowAlertDialog.getLatestAlertDialog();
        // Showing the dialog clears showRatingDialog.
        assertFalse(success.showRatingDialog);
        // "Later" only dismisses the dialog, so the next run shows a new one.
        later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        current();
        assertFalse(later.isShowing());
        new RateAppRunnable(success).run();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the store page of the app's package.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        current();
        assertEquals("market://details?id=net.cytenix.alphacomm.eplus",
                shadowOf(activity).getNextStartedActivity().getDataString());
        new RateAppRunnable(success).run();
        // After rating, a run shows no new dialog: the latest one is still the rated dialog.
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
    }
}
