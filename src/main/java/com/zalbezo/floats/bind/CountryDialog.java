/*
 * Shows a fullscreen country picker built from a string-array resource, sorted with
 * PinyinComparator, with three fixed header rows on top. The constructor builds, fills and shows
 * the dialog, then reads gameId and clientSecret from SdkConfig. Choosing a country dismisses the
 * dialog and passes code, then name, to onCountrySelected. The back button dismisses it and calls
 * notifyLoginDialogShow instead. countries, listener and dialog are package-private because
 * CountryItemClickListener reads them.
 */
package com.zalbezo.floats.bind;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.floats.ctool.Country;
import com.zalbezo.floats.ctool.CountryAdapter;
import com.zalbezo.floats.ctool.NameLookup;
import com.zalbezo.floats.ctool.PinyinComparator;
import com.zalbezo.floats.ctool.PinyinConverter;
import com.zalbezo.floats.ctool.SideBar;
import com.zalbezo.gp.listener.OnCountrySelectListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryDialog implements View.OnClickListener {
    private ListView countryList;
    private TextView letterHint;
    private ImageView clearButton;
    private TextView countryCode1, countryCode2, countryCode3;
    private TextView countryName1, countryName2, countryName3;
    private RelativeLayout countryRow1, countryRow2, countryRow3;
    /**
     * Only loadCountries fills this list. Its sorted order is both what the adapter shows and the
     * index space CountryItemClickListener uses.
     */
    List<Country> countries;
    private PinyinComparator pinyinComparator;
    private NameLookup nameLookup;
    private PinyinConverter pinyinConverter;
    private CountryAdapter countryAdapter;
    private SideBar sideBar;
    private ImageView backButton;
    private String gameId;
    private String clientSecret;
    private Activity activity;
    OnCountrySelectListener listener;
    Dialog dialog;

    public CountryDialog(Activity activity, OnCountrySelectListener listener) {
        this.listener = listener;
        // A null listener stops construction here, so no dialog is built or shown and activity
        // stays null.
        if (listener == null) {
            LogUtil.d("onRegistListener 监听失败");
            return;
        }
        this.activity = activity;
        initViews();
        loadGameInfo();
    }

    public void loadGameInfo() {
        gameId = SdkConfig.getInstance(activity).gameId;
        clientSecret = SdkConfig.getInstance(activity).clientSecret;
        LogUtil.d("GAME_ID:" + gameId);
    }

    public void initViews() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The slg game type gets its own layout; both layouts must hold the ids looked up below.
        if (SdkConfig.getInstance(activity).gameType.equals("slg")) {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "coogame_country_slg"));
        } else {
            dialog.setContentView(MResource.getIdByName(activity, "layout", "coogame_country"));
        }
        // Not cancelable, so the system back key does not close it; only the back image or a
        // selection does.
        dialog.setCancelable(false);
        countries = new ArrayList();
        pinyinComparator = new PinyinComparator();
        nameLookup = new NameLookup();
        pinyinConverter = new PinyinConverter();

        countryList = (ListView) dialog.findViewById(MResource.getIdByName(activity, "id", "country_lv_list"));
        clearButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "country_iv_cleartext"));
        letterHint = (TextView) dialog.findViewById(MResource.getIdByName(activity, "id", "country_dialog"));
        sideBar = (SideBar) dialog.findViewById(MResource.getIdByName(activity, "id", "country_sidebar"));
        backButton = (ImageView) dialog.findViewById(MResource.getIdByName(activity, "id", "im_are_back"));

        // Older platform versions need ListView headers added before setAdapter, so the head view
        // goes in first and list positions start with this header.
        View headView = View.inflate(activity, MResource.getIdByName(activity, "layout", "coogame_country_head"), null);
        countryList.addHeaderView(headView);
        countryRow1 = (RelativeLayout) headView.findViewById(MResource.getIdByName(activity, "id", "country_name1"));
        countryRow2 = (RelativeLayout) headView.findViewById(MResource.getIdByName(activity, "id", "country_name2"));
        countryRow3 = (RelativeLayout) headView.findViewById(MResource.getIdByName(activity, "id", "country_name3"));
        countryCode1 = (TextView) headView.findViewById(MResource.getIdByName(activity, "id", "country_number1"));
        countryCode2 = (TextView) headView.findViewById(MResource.getIdByName(activity, "id", "country_number2"));
        countryCode3 = (TextView) headView.findViewById(MResource.getIdByName(activity, "id", "country_number3"));
        countryName1 = (TextView) headView.findViewById(MResource.getIdByName(activity, "id", "tv_name1"));
        countryName2 = (TextView) headView.findViewById(MResource.getIdByName(activity, "id", "tv_name2"));
        countryName3 = (TextView) headView.findViewById(MResource.getIdByName(activity, "id", "tv_name3"));
        sideBar.setTextView(letterHint);
        backButton.setOnClickListener(this);
        Collections.sort(countries, pinyinComparator);
        // The adapter gets the same list instance that loadCountries fills and later passes to
        // updateList.
        countryAdapter = new CountryAdapter(activity, countries);
        countryList.setAdapter(countryAdapter);

        countryRow1.setOnClickListener(this);
        countryRow2.setOnClickListener(this);
        countryRow3.setOnClickListener(this);


        countryList.setOnItemClickListener(new CountryItemClickListener(this));
        // Loaded before show, so the list is complete when the dialog appears.
        loadCountries();
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == MResource.getIdByName(activity, "id", "im_getcode") || view.getId() == MResource.getIdByName(activity, "id", "im_mima_ok")) {
        } else {
            if (view.getId() == MResource.getIdByName(activity, "id", "im_are_back")) {
                // Dismisses first, then reports through notifyLoginDialogShow rather than
                // onCountrySelected.
                dialog.dismiss();
                listener.notifyLoginDialogShow();
            } else if (view.getId() == MResource.getIdByName(activity, "id", "country_name1")) {
                dialog.dismiss();
                LogUtil.d("country_number1.getText().toString()");
                listener.onCountrySelected(countryCode1.getText().toString(), countryName1.getText().toString());
            } else if (view.getId() == MResource.getIdByName(activity, "id", "country_name2")) {
                dialog.dismiss();
                listener.onCountrySelected(countryCode2.getText().toString(), countryName2.getText().toString());
            } else if (view.getId() == MResource.getIdByName(activity, "id", "country_name3")) {
                dialog.dismiss();
                listener.onCountrySelected(countryCode3.getText().toString(), countryName3.getText().toString());
            }
        }
    }

    private void loadCountries() {
        // Each entry must have the form name*code, and split takes a regex, so the star is
        // escaped. For example, "A*1" gives name "A" and code "1". Extra fields are ignored, and
        // an entry without a star makes parts[1] throw ArrayIndexOutOfBoundsException.
        String[] countryData = activity.getResources().getStringArray(MResource.getIdByName(activity, "array", "country_code_list"));
        for (String countryEntry : countryData) {
            String[] parts = countryEntry.split("\\*");
            String countryName = parts[0];
            String countryCode = parts[1];
            String pinyin = pinyinConverter.convert(countryName);

            Country country = new Country(countryName, countryCode, pinyin);
            // The localized name is looked up by pinyin first and by the raw name only if that
            // fails; it stays null when neither key is known.
            String localizedName = nameLookup.lookup(pinyin);
            if (localizedName == null) localizedName = nameLookup.lookup(countryName);
            country.localizedName = localizedName;

            countries.add(country);
        }
        // Sorting after every entry is added puts the list in PinyinComparator order before the
        // adapter is refreshed.
        Collections.sort(countries, pinyinComparator);
        countryAdapter.updateList(countries);
    }

}
