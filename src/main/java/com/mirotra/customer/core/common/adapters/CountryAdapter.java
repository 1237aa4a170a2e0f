/*
 * An ArrayAdapter of countries that also acts as a SectionIndexer, grouping rows by the uppercase
 * first letter of the country name. setCountries appends the countries and records the first
 * position at which each letter appears. The section titles and their start positions are then
 * copied into two parallel arrays, which the indexer methods read. Each row shows the flag and
 * name, plus the dial code prefixed with a plus sign.
 */
package com.mirotra.customer.core.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirotra.customer.core.common.misc.CountryPickedEvent;
import com.yumasoft.ypos.tashkent.customer.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends ArrayAdapter<CountryPickedEvent> implements SectionIndexer {
    /**
     * A LinkedHashMap keeps letters in the order they first appear, so titles[i] and positions[i]
     * line up. A letter that reappears after other letters keeps its first position, so sections
     * are contiguous only when the list is sorted by name.
     */
    private final HashMap<String, Integer> sectionIndex = new LinkedHashMap<>();
    private String[] sectionTitles;
    private final int layoutRes;
    private Integer[] sectionPositions;

    public CountryAdapter(Context context) {
        super(context, R.layout.country_li, android.R.id.text1);
        layoutRes = R.layout.country_li;
    }

    public void setCountries(List<CountryPickedEvent> countries) {
        // Call this on an empty adapter. Positions recorded here count from 0 within this call,
        // while add() appends after any existing items, and sections from earlier calls are kept.
        for (int count = 0; count < countries.size(); count++) {
            CountryPickedEvent item = countries.get(count);
            // Each name must be non-empty, because substring(0, 1) throws
            // StringIndexOutOfBoundsException for an empty name.
            String k = item.name.substring(0, 1).toUpperCase(Locale.getDefault());
            if (!sectionIndex.containsKey(k)) {
                sectionIndex.put(k, count);
            }
            add(item);
        }
        // Example: Albania, Algeria and Brazil give titles [A, B] and positions [0, 2].
        sectionTitles = new String[sectionIndex.size()];
        sectionPositions = new Integer[sectionIndex.size()];
        sectionIndex.keySet().toArray(sectionTitles);
        sectionIndex.values().toArray(sectionPositions);
        notifyDataSetChanged();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionTitles == null) {
            return 0;
        }
        // Section indexes are clamped into range: 0 or less maps to the first section, and
        // anything past the end maps to the last. With titles [A, B], section 5 becomes 1 and
        // returns position 2.
        if (sectionIndex <= 0) {
            return 0;
        } else if (sectionIndex >= sectionTitles.length) {
            sectionIndex = sectionTitles.length - 1;
        }

        return this.sectionIndex.get(sectionTitles[sectionIndex]);

    }

    @Override
    public int getSectionForPosition(int position) {
        if (sectionPositions == null)
            return 0;

        // Scans from the last section backwards and returns the first one whose start is at or
        // before the position. With positions [0, 2], position 1 gives section 0 and position 3
        // gives section 1.
        for (int i = sectionPositions.length - 1; i >= 0; i--) {
            if (position >= sectionPositions[i]) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Null until setCountries has run.
        return sectionTitles;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled row views are reused and are inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layoutRes, parent, false);
        }

        TextView text = convertView.findViewById(R.id.text1);
        TextView text2 = convertView.findViewById(R.id.text2);

        CountryPickedEvent item = getItem(position);
        text.setText(item.flag + " " + item.name);
        text2.setText("+" + item.dialCode);

        return convertView;
    }

}
