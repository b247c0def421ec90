/*
 * Shows a list of countries, lets the user highlight one and hands the choice back to whoever
 * opened the screen through a ResultReceiver. newInstance packs the starting Locale and the
 * receiver into the argument bundle, and onCreate reads both back, so the fragment must be built
 * through newInstance. onViewCreated fills the list from an adapter that keeps the highlighted
 * row. The select button sends RESULT_OK with the chosen Locale under the key "locale" and then
 * leaves the screen.
 */
package net.cytenix.alphacomm.shop.payment;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Locale;

import net.cytenix.alphacomm.BuildConfig;
import net.cytenix.alphacomm.R;
import net.cytenix.alphacomm.basic.BaseFragment;

public class ChooseCountryFragment extends BaseFragment {

    private Locale mCurrentCountry;
    private ResultReceiver mReceiver;

    /**
     * The keys "locale" and "result_receiver" must match the ones read in onCreate; the receiver
     * can travel in the bundle because ResultReceiver is Parcelable.
     */
    public static ChooseCountryFragment newInstance(@NonNull Locale locale, @NonNull ResultReceiver
            resultReceiver) {
        ChooseCountryFragment fragment = new ChooseCountryFragment();
        Bundle args = new Bundle();
        args.putSerializable("locale", locale);
        args.putParcelable("result_receiver", resultReceiver);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_choose_country;
    }

    @Override
    protected String getAnalyticsScreenName() {
        return null;
    }

    @Nullable
    @Override
    protected String getActionBarTitle() {
        return getString(R.string.choose_country);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the bundle that newInstance built, so a fragment created any other
        // way has no arguments to read here.
        mCurrentCountry = (Locale) getArguments().getSerializable("locale");
        mReceiver = getArguments().getParcelable("result_receiver");
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.title);
        // getDisplayCountry names the current country in the device's default language, and that
        // name fills the placeholder of the explanatory text.
        title.setText(String.format(getString(R.string.choose_country_law), mCurrentCountry
                .getDisplayCountry()));
        view.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
        final CountriesAdapter adapter = new CountriesAdapter(getActivity(), BuildConfig
                .APP_LOCALE, mCurrentCountry);
        ListView listView = view.findViewById(android.R.id.list);
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The selection is kept in the adapter, and notifyDataSetChanged redraws the rows
                // so the highlight moves to the tapped one.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
            }
        });
        final Button selectButton = view.findViewById(R.id.select);
        selectButton.setVisibility(View.VISIBLE);
        selectButton.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The cast is needed because Bundle stores Serializable values;
                // OrderDetailsFragment reads the value back under the same "locale" key as a
                // Locale.
                data.putSerializable("locale", (Serializable) adapter.getSelected());
                // The result goes out before the screen is popped, so the caller's onReceiveResult
                // runs on the Handler the receiver was built with.
                mReceiver.send(Activity.RESULT_OK, data);
                popBackStackIfPossible();
            }
        });
    }
}
