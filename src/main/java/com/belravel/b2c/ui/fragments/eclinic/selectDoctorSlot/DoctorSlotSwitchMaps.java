/*
 * Holds three parallel int arrays indexed by PatientDetailsOperation ordinal, each mapping
 * GO_TO_CONFIRMATION_PAGE to 1 and HIT_EDIT_API to 2, so a switch can branch on small case
 * numbers.
 */
package com.belravel.b2c.ui.fragments.eclinic.selectDoctorSlot;

import com.belravel.b2c.data.network.models.requests.eClinic.PatientDetailsOperation;

// Ordinal lookup tables for switches over PatientDetailsOperation.
public final class DoctorSlotSwitchMaps {
    /**
     * Sized to the full constant count so any ordinal is a valid index; constants not set below
     * stay 0, which matches neither case number.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[PatientDetailsOperation.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[PatientDetailsOperation.GO_TO_CONFIRMATION_PAGE.ordinal()] = 1;
        $EnumSwitchMapping$0[PatientDetailsOperation.HIT_EDIT_API.ordinal()] = 2;
        // The second and third arrays are allocated here rather than at declaration and get the
        // same 1 and 2 values.
        $EnumSwitchMapping$1 = new int[PatientDetailsOperation.values().length];
        $EnumSwitchMapping$1[PatientDetailsOperation.GO_TO_CONFIRMATION_PAGE.ordinal()] = 1;
        $EnumSwitchMapping$1[PatientDetailsOperation.HIT_EDIT_API.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[PatientDetailsOperation.values().length];
        $EnumSwitchMapping$2[PatientDetailsOperation.GO_TO_CONFIRMATION_PAGE.ordinal()] = 1;
        $EnumSwitchMapping$2[PatientDetailsOperation.HIT_EDIT_API.ordinal()] = 2;
    }
}
