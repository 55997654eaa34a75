/*
 * Sorts lockers by ascending distance, casting each compared value to ModelLocker and comparing
 * with compareValues.
 */
package com.belravel.b2c.ui.fragments.youthberry.addnewlocker

import com.belravel.b2c.data.network.models.responses.GetLockersResponse.ModelLocker

class DistanceComparator<T> : Comparator<T> {

        override fun compare(o1: T, o2: T): Int = compareValues((o1 as ModelLocker).distance, (o2 as ModelLocker).distance)

}
