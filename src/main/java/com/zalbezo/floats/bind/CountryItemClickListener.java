/*
 * Reports a tapped country row: it dismisses the picker, then sends code and name to the listener.
 * Because of the header, the ListView's adapter wraps CountryAdapter. The item id it returns is
 * used as an index into owner.countries, so those ids must match positions in the sorted list.
 */
package com.zalbezo.floats.bind;

import android.view.View;
import android.widget.AdapterView;

import com.zalbezo.tool.LogUtil;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final CountryDialog owner;

    CountryItemClickListener(CountryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.dialog.dismiss();
        String countryName = owner.countries.get((int) parent.getAdapter().getItemId(position)).name;
        String countryNumber = owner.countries.get((int) parent.getAdapter().getItemId(position)).number;
        LogUtil.d("countryName:" + countryName);
        LogUtil.d("countryNumber:" + countryNumber);
        owner.listener.onCountrySelected(countryNumber, countryName);
    }
}
