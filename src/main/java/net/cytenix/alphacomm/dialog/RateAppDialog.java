/*
 * Builds the whole prompt in its constructor, so callers only need to show it. The positive button
 * records the rating in the preferences before leaving for the store.
 */
package net.cytenix.alphacomm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.cytenix.alphacomm.BuildConfig;
import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.utils.SharedPreferenceHelper;

/**
 * Asks the user to rate the app. Rate opens the app's store page and remembers "rated"; Later
 * only closes the dialog.
 */
public class RateAppDialog extends AlertDialog {

    public RateAppDialog(final Context context) {
        super(context);
        setMessage(context.getString(R.string.rate_app));
        setButton(BUTTON_POSITIVE, context.getString(R.string.rate), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stored as the JSON true under "rated". SharedPreferenceHelper.getBoolean reads
                // it back and gives false when the key is absent.
                new SharedPreferenceHelper(context).write("rated", true);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=" + BuildConfig.APPLICATION_ID)));
            }
        });
        // A null listener leaves the button with only its default dismissal.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.later), (OnClickListener) null);
    }
}
