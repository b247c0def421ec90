/*
 * After each change, replaces the edited text with the number formatted for the build's country
 * code.
 */
package net.cytenix.alphacomm.utils;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import net.cytenix.alphacomm.BuildConfig;

/**
 * Formats the phone number in a TextView for the app's country whenever its text changes.
 */
public class PhoneNumberTextWatcher implements TextWatcher {

    /**
     * Set while the text is being replaced, because replace fires afterTextChanged again, which
     * would otherwise recurse.
     */
    private boolean mFormatting;

    /**
     * The watcher formats the Editable it is handed, so the view itself is not kept.
     */
    public PhoneNumberTextWatcher(TextView textView) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        String formatted = PhoneNumberUtils.formatNumber(s.toString(), BuildConfig
                .APP_COUNTRY_CODE);
        // formatNumber returns null when it cannot format the input, and the text then stays as
        // typed.
        if (formatted != null) {
            mFormatting = true;
            s.replace(0, s.length(), formatted);
            mFormatting = false;
        }
    }
}
