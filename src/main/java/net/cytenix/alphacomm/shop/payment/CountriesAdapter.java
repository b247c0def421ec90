/*
 * Builds its list once from Locale's ISO codes, sorted by their names in the app locale, and keeps
 * one selected index that getView checks. The constructor preselects the entry whose country
 * matches the given locale. Callers change the selection with setSelectedIndex and read it with
 * getSelected.
 */
package net.cytenix.alphacomm.shop.payment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Every ISO country, named and sorted in the app's locale, with the selected one checked.
 */
public class CountriesAdapter extends ArrayAdapter<Locale> {

    private final Locale mAppLocale;
    private int mSelectedIndex;

    public CountriesAdapter(Context context, final Locale appLocale, Locale current) {
        super(context, android.R.layout.simple_list_item_single_choice, countries(appLocale));
        mAppLocale = appLocale;
        for (int i = 0; i < getCount(); i++) {
            // Only country codes are compared. If none match, index 0, the first country by name,
            // stays selected.
            if (getItem(i).getCountry().equals(current.getCountry())) {
                mSelectedIndex = i;
            }
        }
    }

    /**
     * Each country comes with the app's language, so that the Locale keeps its country when it
     * is stored as text.
     */
    private static List<Locale> countries(final Locale appLocale) {
        List<Locale> countries = new ArrayList<>();
        for (String iso : Locale.getISOCountries()) {
            countries.add(new Locale(appLocale.getLanguage(), iso));
        }
        Collections.sort(countries, new Comparator<Locale>() {
            @Override
            public int compare(Locale a, Locale b) {
                // Sorts by displayed name rather than code, so in English France comes before
                // Germany even though "DE" precedes "FR". compareTo is ordinal, so names starting
                // with accented letters sort after Z.
                return a.getDisplayCountry(appLocale).compareTo(b.getDisplayCountry(appLocale));
            }
        });
        return countries;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Must be a valid position, otherwise getSelected throws.
        mSelectedIndex = selectedIndex;
    }

    public Locale getSelected() {
        return getItem(mSelectedIndex);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // Replaces the label ArrayAdapter made from toString with the country name alone.
        view.setText(getItem(position).getDisplayCountry(mAppLocale));
        // Set on every bind, because recycled rows keep their old checked state.
        view.setChecked(position == mSelectedIndex);
        return view;
    }
}
