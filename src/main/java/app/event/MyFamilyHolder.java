/*
 * Carries one family member model, stored at construction and returned as the same reference by
 * the getter.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.myFamily.MyFamily;

public final class MyFamilyHolder {
    private MyFamily myFamily;

    public MyFamilyHolder(MyFamily familyMember) {
        this.myFamily = familyMember;
    }

    public final MyFamily getMyFamily() {
        return myFamily;
    }
}
