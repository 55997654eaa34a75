package com.belravel.b2c.utils.country

/**
 * Told which country CountryPicker picked. Implementers write [setCountry]; CountryPicker calls
 * [onCountrySelected], which hands the dial code and flag over to it.
 */
interface CountryListener {

    /** Shows the picked country: its dial code (e.g. "+234") and its flag drawable. */
    fun setCountry(dialCode: String, flagResId: Int)

    fun onCountrySelected(dialCode: String, flagId: Int) {
        setCountry(dialCode, flagId)
    }
}
