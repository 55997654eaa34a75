// Stand-in for the country-picker library's listener (com.mukesh.countrypicker, not served here).
package com.mukesh.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
