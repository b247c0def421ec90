/*
 * Prefills a message naming the product. On Send it opens the SMS app addressed to the order's
 * phone number with the trimmed text. The fragment sends nothing itself; the user confirms in the
 * other app.
 */
package net.cytenix.alphacomm.shop.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.data.Order;

/**
 * Lets the buyer send the gift's receiver a message by SMS.
 */
public class SendGiftMessageFragment extends DeliveryFragment {

    public static SendGiftMessageFragment newInstance(Order order) {
        SendGiftMessageFragment fragment = new SendGiftMessageFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_send_gift_message;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "screen_send_gift_message";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mOrder is filled here because DeliveryFragment leaves that to its subclasses.
        mOrder = (Order) getArguments().getSerializable("order");
        final EditText message = view.findViewById(R.id.message);
        message.setText(getString(R.string.gift_message, mOrder.getProduct().getName()));
        view.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString().trim();
                // A message made only of spaces trims to empty and is refused with an error on the
                // field.
                if (text.isEmpty()) {
                    message.setError(getString(R.string.gift_message_empty));
                    return;
                }
                // The smsto: URI with the number sets the recipient, and the sms_body extra
                // prefills the text.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mOrder
                        .getPhoneNumber()));
                intent.putExtra("sms_body", text);
                startActivity(intent);
            }
        });
    }
}
