/*
 * Mutable holder for one package listing, including amounts and male and female package names and
 * ids, all as nullable strings starting null.
 */
package com.belravel.b2c.data.network.models.other.bookwecare.buyplan

class PackageListingModel {
    var id: String? = null
    var name: String? = null
    /**
     * Fixes the setter's JVM name as setShortDesc rather than the generated setShortdesc.
     */
    @set:JvmName("setShortDesc")
    var shortdesc: String? = null
    var description: String? = null
    var features: String? = null
    var lsd: String? = null
    var amount: String? = null
    var reportAmount: String? = null
    var status: String? = null
    var summaryReportFlag: String? = null
    var pcsPackageMaleName: String? = null
    var pcsPackageMaleId: String? = null
    var pcsPackageFemaleName: String? = null
    var pcsPackageFemaleId: String? = null
    var addedOn: String? = null
    var updatedOn: String? = null
}
