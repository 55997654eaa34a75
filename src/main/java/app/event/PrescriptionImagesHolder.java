/*
 * Carries a list of prescription images; the getter returns the same ArrayList reference given to
 * the constructor, so changes made through either side are visible to the other.
 */
package app.event;

import com.belravel.b2c.data.network.models.other.other.ModelPrescriptionImage;

import java.util.ArrayList;

public final class PrescriptionImagesHolder {
    private ArrayList<ModelPrescriptionImage> prescriptionImages;

    public PrescriptionImagesHolder(ArrayList<ModelPrescriptionImage> images) {
        this.prescriptionImages = images;
    }

    public final ArrayList<ModelPrescriptionImage> getPrescriptionImages() {
        return prescriptionImages;
    }
}
