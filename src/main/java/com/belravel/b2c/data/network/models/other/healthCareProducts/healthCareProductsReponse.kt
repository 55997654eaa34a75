/*
 * Declares an empty class that holds no fields and defines no behavior.
 */
package com.belravel.b2c.data.network.models.other.healthCareProducts

class healthCareProductsReponse {

}
