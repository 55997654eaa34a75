package com.belravel.b2c.utils.country

import androidx.fragment.app.FragmentManager
import com.mukesh.countrypicker.Country
import com.mukesh.countrypicker.CountryPickerListener

/**
 * Each selectCountry call reports through listener, and the dialog path reports through the same
 * listener.
 */
class CountryPicker(val listener: CountryListener) {
    /**
     * Notifies the listener with the country that has the given dialing code.
     *
     * @param dialCode String dialing code for the country.
     */
    fun selectCountry(dialCode: String) {
        val allCountries = Country.getAllCountries()
        // The loop never breaks, so every country whose dialCode equals dialCode notifies the listener,
        // and no match means no call.
        for (country in allCountries) {
            if (country.dialCode == dialCode) {
                // The first argument always equals dialCode, because it just matched.
                listener.onCountrySelected(country.dialCode, country.flag)
            }
        }
    }

    /**
     * Function to initialize the dialog, it takes fragmentManager as parameter.
     *
     * @param fragmentManager fragmentManager of your activity.
     */
    fun showCountryPicker(fragmentManager: FragmentManager) {
        val countryPickerDialog = com.mukesh.countrypicker.CountryPicker.newInstance("Select Country")
        countryPickerDialog.setListener(
            object : CountryPickerListener {
                override fun onSelectCountry(
                    name: String,
                    code: String,
                    dialCode: String,
                    flagId: Int
                ) {
                    // Only the dial code and flag id are forwarded. The name and code arguments
                    // are dropped.
                    listener.onCountrySelected(dialCode, flagId)
                    countryPickerDialog.dismiss()
                }
            }
        )
        countryPickerDialog.show(fragmentManager, "COUNTRY_PICKER")
    }
}
