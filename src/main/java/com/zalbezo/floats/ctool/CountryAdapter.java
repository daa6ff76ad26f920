package com.zalbezo.floats.ctool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalbezo.tool.MResource;

import java.util.List;

/**
 * Rows of the country picker: the index letter over the first row of each letter, the name (in the
 * device language when known) and the area code. The item id is the row's position in the list.
 */
public class CountryAdapter extends BaseAdapter {
    private Activity activity;
    private List<Country> countries;

    public CountryAdapter(Activity activity, List<Country> countries) {
        this.activity = activity;
        this.countries = countries;
    }

    /**
     * Keeps the given list and redraws. The headers need it already sorted with PinyinComparator.
     */
    public void updateList(List<Country> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list throws here, so pass an empty list instead.
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; the letter, name and number are all set below, so no stale
        // value stays.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "coogame_country_item"), parent, false);
        }
        TextView letterView = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "country_item_letter"));
        TextView nameView = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "country_item_name"));
        TextView numberView = (TextView) convertView.findViewById(MResource.getIdByName(activity, "id", "country_item_number"));
        Country country = countries.get(position);
        String letter = country.getSortLetter();
        // The letter is shown only where a new letter starts.
        if (position == 0 || !letter.equals(countries.get(position - 1).getSortLetter())) {
            // Headers come from comparing each row with the one before, so the rows of a letter
            // must be together. For example, A, A, B shows headers A, none, B.
            letterView.setVisibility(View.VISIBLE);
            letterView.setText(letter);
        } else {
            letterView.setVisibility(View.GONE);
        }
        // Falls back to the name from country_code_list.
        nameView.setText(country.localizedName != null ? country.localizedName : country.name);
        numberView.setText(country.number);
        return convertView;
    }
}
