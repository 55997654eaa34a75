/*
 * Holds one test entry: id, name, code, rate, type and an integer outside-lab flag.
 */
package com.belravel.b2c.data.network.models.other.testList

data class TestList (
    var id : Int,
    var name : String?,
    var isOutsideLab : Int,
    var testCode : Int,
    var rate : Int,
    var type : String?
)
