/*
 * Shows a form prefilled with the given user name. Register logs an event tagged with the source,
 * posts the name and password, and on success makes the returned user current and goes back.
 * FragmentResultListener supplies the loading indicator and the error toasts.
 */
package net.cytenix.alphacomm.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.basic.BaseFragment;
import net.cytenix.alphacomm.network.executor.FragmentResultListener;
import net.cytenix.alphacomm.utils.Singletons;

/**
 * Creates an account on the server, starting from the given user name, and logs the app in as
 * that user.
 */
public class RegistrationFragment extends BaseFragment {

    /**
     * source only labels the register event. A null userName leaves the field empty.
     */
    public static RegistrationFragment newInstance(String userName, String source) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        args.putString("user_name", userName);
        args.putString("source", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_registration;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "screen_registration";
    }

    @Nullable
    @Override
    protected String getActionBarTitle() {
        return getString(R.string.register);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These are final so the click listener can read the fields' current text when the button
        // is pressed.
        final EditText userName = view.findViewById(R.id.user_name);
        final EditText password = view.findViewById(R.id.password);
        userName.setText(getArguments().getString("user_name"));
        view.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("register", getArguments().getString("source"));
                // Both fields are sent exactly as typed with no local check, so empty input still
                // reaches the server, and its error is shown as a toast.
                executeRequest().register(userName.getText().toString(), password.getText()
                        .toString(), new FragmentResultListener<AuthManager.AuthInfo>(
                        RegistrationFragment.this) {
                    @Override
                    public void onSuccess(@NonNull AuthManager.AuthInfo result) {
                        // login stores the AuthInfo from the server, with whatever token and guest
                        // flag it returned, in place of the guest.
                        Singletons.getAuthManager().login(result);
                        // This is skipped if the screen was left or the state was saved in the
                        // meantime; the login is kept either way.
                        popBackStackIfPossible();
                    }
                });
            }
        });
    }
}
