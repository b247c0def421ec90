/*
 * Shown after a successful payment. The order is marked as having shown its delivery screen and
 * saved, and then the actions that fit it are shown: registering for guest users, dialling a
 * top-up code, sending a gift message, and going home. The delivered phone number, code text or
 * code image is also displayed. mOrder is the field inherited from DeliveryFragment. When the
 * build enables rating, a RateAppRunnable is posted three seconds after the view is created, and
 * it shares the showRatingDialog flag with this class.
 */
package net.cytenix.alphacomm.shop.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.cytenix.alphacomm.BuildConfig;
import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.analytics.events.PaymentResultEvent;
import net.cytenix.alphacomm.data.Order;
import net.cytenix.alphacomm.login.RegistrationFragment;
import net.cytenix.alphacomm.network.dto.DeliveryResultDto;
import net.cytenix.alphacomm.utils.PhoneNumberTextWatcher;
import net.cytenix.alphacomm.utils.Singletons;
import net.cytenix.alphacomm.utils.Utils;

public class PaymentSuccessFragment extends DeliveryFragment {

    /**
     * Package-private so RateAppRunnable can clear it; it is set true in onCreate and cleared once
     * the dialog has been shown, so a view rebuilt in the same fragment instance does not schedule
     * the dialog again.
     */
    boolean showRatingDialog;
    private View mRegister;
    private View mHome;
    private View mSendTopupCode;
    private View mSendGiftMessage;

    public static PaymentSuccessFragment getInstance(@NonNull Order order) {
        PaymentSuccessFragment fragment = new PaymentSuccessFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_payment_success;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is read back under the same "order" key that getInstance wrote.
        mOrder = (Order) getArguments().getSerializable("order");
        showRatingDialog = true;
        // The success event is tracked once per fragment creation, not each time the view is
        // rebuilt.
        trackEvent(new PaymentResultEvent(true));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOrder.setIsDeliveryScreenShown(true);
        // The flag is saved with the order right away, so it lasts beyond this fragment.
        mOrder.save(getActivity());

        mRegister = view.findViewById(R.id.register);
        mHome = view.findViewById(R.id.go_to_home);
        mSendTopupCode = view.findViewById(R.id.send_topup_code);
        mSendGiftMessage = view.findViewById(R.id.send_gift_message);

        initViews(view);
        if (BuildConfig.HAS_RATING && showRatingDialog) {
            // The dialog waits 3000 ms; the runnable checks visibility itself because the user may
            // have left by then.
            view.postDelayed(new RateAppRunnable(this), 3000);
        }
    }

    @SuppressLint("SetTextI18n")
    private void initViews(View view) {
        // Registration is offered only to guest users and starts from their current user name.
        mRegister.setVisibility(Singletons.getAuthManager().isLoggedInAsGuest() ? View.VISIBLE
                : View.GONE);
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationFragment fragment = RegistrationFragment.newInstance(Singletons
                        .getAuthManager().getUserName(), "register_after_order");
                showFragmentIfPossible(fragment);
            }
        });

        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPaymentFlow();
            }
        });

        // Each part of the condition is checked in order, so getResult().getValue() is reached
        // only when product and result are not null; the top-up code must also be non-empty and
        // the order must not be an auto top-up.
        boolean showTopUp = !TextUtils.isEmpty(BuildConfig.TOP_UP_CODE) &&
                !mOrder.isAutoTopUp() &&
                mOrder.getProduct() != null &&
                mOrder.getProduct().getResult() != null &&
                !TextUtils.isEmpty(mOrder.getProduct().getResult().getValue());

        mSendTopupCode.setVisibility(showTopUp ? View.VISIBLE : View.GONE);
        mSendTopupCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The listener is set in every case but can only fire while the view is visible,
                // which requires a non-empty result value; ACTION_DIAL only opens the dialer with
                // the "tel:" number filled in.
                intent.setData(Uri.parse("tel:" + Utils.getTopupNumber(mOrder.getProduct()
                        .getResult().getValue())));
                startActivity(intent);
            }
        });

        mSendGiftMessage.setVisibility(mOrder.isGift() ? View.VISIBLE : View.GONE);
        mSendGiftMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendGiftMessageFragment fragment = SendGiftMessageFragment.newInstance(mOrder);
                showFragmentIfPossible(fragment);
            }
        });

        // Direct orders say the charge went to a number; other orders say it went by a code.
        int phoneNumberLabelResId = Utils.isDirectOrder(mOrder) ? R.string
                .charge_performed_for_number : R.string.charge_performed_for_number_code;
        TextView phoneNumberLabel = view.findViewById(R.id.phone_number_label);
        phoneNumberLabel.setText(phoneNumberLabelResId);
        TextView phoneNumberTextView = view.findViewById(R.id.phone_number);
        if (Utils.isDirectOrder(mOrder)) {
            // The watcher is added before setText so that the first text shown already passes
            // through it.
            phoneNumberTextView.addTextChangedListener(new PhoneNumberTextWatcher
                    (phoneNumberTextView));
            phoneNumberTextView.setText(mOrder.getPhoneNumber());
        } else {
            // Orders that are not direct show the delivered top-up code, a decoded image in its
            // own container, or a placeholder when there is neither.
            DeliveryResultDto result = (DeliveryResultDto) mOrder.getProduct().getResult();
            if (result.hasTopUpCode()) {
                phoneNumberTextView.setText(result.getValue());
            } else if (result.hasImageCode()) {
                PercentFrameLayout imageContainer = view.findViewById(R.id
                        .delivery_image_container);
                imageContainer.setVisibility(View.VISIBLE);
                phoneNumberTextView.setVisibility(View.GONE);
                ImageView imageView = view.findViewById(R.id.delivery_image);
                // The image content is Base64 text decoded into a bitmap, and the image replaces
                // the number text view.
                imageView.setImageBitmap(Utils.decodeBase64ToBitmap(result.getFileContent()));
            } else {
                phoneNumberTextView.setText("<" + getString(R.string.empty) + ">");
            }
        }
    }

    @Nullable
    @Override
    protected String getAnalyticsScreenName() {
        return "screen_delivery_success_page";
    }
}
