/*
 * Ties request progress to a BaseFragment, so subclasses need to supply only onSuccess.
 */
package net.cytenix.alphacomm.network.executor;

import android.widget.Toast;

import net.cytenix.alphacomm.basic.BaseFragment;

/**
 * Shows the fragment's loading state while a request runs, and its error while it is added.
 */
public abstract class FragmentResultListener<T> implements ResultListener<T> {

    private final BaseFragment mFragment;

    public FragmentResultListener(BaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onStart() {
        mFragment.startLoading();
    }

    @Override
    public void onFinish() {
        // The reply may arrive after the fragment has left, when getActivity is null and
        // stopLoading would fail.
        if (mFragment.isAdded()) {
            mFragment.stopLoading();
        }
    }

    @Override
    public void onError(String message) {
        if (mFragment.isAdded()) {
            Toast.makeText(mFragment.getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
