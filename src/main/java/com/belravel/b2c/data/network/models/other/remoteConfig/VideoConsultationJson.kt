/*
 * Disabled by default; nests a PopUpInformationData whose title, description, image_url and two
 * action texts all default to empty strings.
 */
package com.belravel.b2c.data.network.models.other.remoteConfig

data class VideoConsultationJson(
    val enable: Boolean = false,
    val popup_informative_data : PopUpInformationData = PopUpInformationData()
){
    data class PopUpInformationData(
        val title : String = "",
        val description : String = "",
        val image_url : String = "",
        val positive_action_text : String = "",
        val negative_action_text : String = ""
    )
}
