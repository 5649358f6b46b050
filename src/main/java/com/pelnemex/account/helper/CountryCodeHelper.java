/*
 * Parses the country-code string array into records of name, dialing code and abbreviation, and
 * keeps the last chosen dialing code and country in static fields shared by every caller.
 * initDefaultPhoneCode seeds those fields by matching the result of getLocalCountryCode against
 * the parsed abbreviations, falling back to the China default model. The getters and setters then
 * read and replace the same two fields.
 */
package com.pelnemex.account.helper;

import android.content.Context;
import android.content.res.Resources;

import com.pelnemex.account.base.R;
import com.pelnemex.account.utils.AccountLocalUtilsKt;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeHelper {

    public static final String DEFAULT_PHONE_CODE = "+86";
    private static String mLastPhoneCode = DEFAULT_PHONE_CODE;
    /**
     * Null until initDefaultPhoneCode or setLastCountry runs, whereas mLastPhoneCode starts at the
     * default code.
     */
    private static CountryModel mLastCountry;

    public static class CountryModel {
        public String countryName;
        public String phoneCode;
        public String countryAbbr;

        public static CountryModel getDefaultModel() {
            CountryModel model = new CountryModel();
            model.countryAbbr = "CN";
            model.phoneCode = DEFAULT_PHONE_CODE;
            model.countryName = "China";
            return model;
        }

    }

    /**
     * Each entry is split at its first "+" and first "@": "China +86@CN" gives name "China", code
     * "+86" and abbreviation "CN". An entry with no "@" keeps everything from "+" onward as the
     * code and leaves countryAbbr null. An entry with no "+" makes substring throw.
     */
    public static List<CountryModel> getCountryModelList(Context context) {
        Resources resources = context.getResources();
        String[] phoneCodeArr = resources.getStringArray(R.array.country_code2);
        List<CountryModel> list = new ArrayList<>();
        for (String s : phoneCodeArr) {
            int indexOfPlus = s.indexOf("+");
            int indexOfAt = s.indexOf("@");//@前面是电话区号 后面是国家缩写
            CountryModel model = new CountryModel();
            model.countryName = s.substring(0, indexOfPlus).trim();
            if (indexOfAt > 0) {
                model.phoneCode = s.substring(indexOfPlus, indexOfAt).trim();
                model.countryAbbr = s.substring(indexOfAt + 1).trim();
            } else {
                model.phoneCode = s.substring(indexOfPlus).trim();
            }
            list.add(model);
        }
        return list;
    }

    public static String getLastPhoneCode() {
        return mLastPhoneCode;
    }

    public static CountryModel getLastCountry() {
        return mLastCountry;
    }

    public static void setLastCountry(CountryModel lastCountry) {
        mLastCountry = lastCountry;
    }

    public static void setLastPhoneCode(String lastPhoneCode) {
        mLastPhoneCode = lastPhoneCode;
    }

    public static void initDefaultPhoneCode(Context context) {
        String localCountryCode = AccountLocalUtilsKt.getLocalCountryCode();
        List<CountryModel> countryModelList = getCountryModelList(context);
        for (CountryModel countryModel : countryModelList) {
            // The comparison is exact and case-sensitive, and entries without an abbreviation are
            // skipped. The first match ends the search, so a later entry with the same
            // abbreviation is never chosen.
            if (countryModel.countryAbbr != null && countryModel.countryAbbr.equals(localCountryCode)) {
                mLastPhoneCode = countryModel.phoneCode;
                mLastCountry = countryModel;
                return;
            }
        }
        mLastPhoneCode = CountryCodeHelper.DEFAULT_PHONE_CODE;
        mLastCountry = CountryCodeHelper.CountryModel.getDefaultModel();
    }
}
