package com.belravel.b2c.utils.country

import androidx.fragment.app.FragmentManager
import g.j.a.a
import g.j.a.c
import g.j.a.d_2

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
        val allCountries = a.a()
        // The loop never breaks, so every country whose c() equals dialCode notifies the listener,
        // and no match means no call.
        for (country in allCountries) {
            if (country.c() == dialCode) {
                // The first argument always equals dialCode, because it just matched.
                listener.onCountrySelected(country.c(), country.d())
            }
        }
    }

    /**
     * Function to initialize the dialog, it takes fragmentManager as parameter.
     *
     * @param fragmentManager fragmentManager of your activity.
     */
    fun showCountryPicker(fragmentManager: FragmentManager) {
        val countryPickerDialog = c.n2("Select Country")
        countryPickerDialog.q2(
            object : d_2 {
                override fun a(
                    name: String,
                    code: String,
                    dialCode: String,
                    flagId: Int
                ) {
                    // Only the dial code and flag id are forwarded. The name and code arguments
                    // are dropped.
                    listener.onCountrySelected(dialCode, flagId)
                    countryPickerDialog.a2()
                }
            }
        )
        countryPickerDialog.j2(fragmentManager, "COUNTRY_PICKER")
    }
}
