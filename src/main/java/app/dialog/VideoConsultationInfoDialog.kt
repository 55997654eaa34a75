/*
 * Shows an informative popup whose title, description, button labels and image are all parsed from
 * the video consultation JSON held by RemoteConfigManager. initViews fills the views through
 * bindPopupData, setupListeners wires the two buttons, and onStart sets the window width. The
 * user's choice leaves the dialog only as a FlagHolder posted on NYBus: true for the positive
 * button and false for the negative one. The dialog is dismissed after either post.
 */
package app.dialog

import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.event.FlagHolder
import app.base.dialog.BaseDialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.belravel.b2c.data.network.models.other.remoteConfig.VideoConsultationJson
import com.belravel.b2c.main.RemoteConfigManager
import com.belravel.b2c.utils.DebugLog
import com.mecure.smartbuy.R
import kotlinx.android.synthetic.main.dialog_fragment_video_consultation_informative.*
import com.mindorks.nybus.NYBus

/**
 * Popup whose texts and image come from the remote-config video consultation JSON; the user's
 * answer reaches subscribers as a FlagHolder on NYBus.
 */
class VideoConsultationInfoDialog : BaseDialogFragment() {
    override fun getLayoutId()= R.layout.dialog_fragment_video_consultation_informative

    override fun initDialog() {

    }

    override fun initViews() {
        bindPopupData()
    }

    override fun setupListeners() {

        txt_action_positive.setOnClickListener {
            NYBus.get().post(FlagHolder(true))
            dismiss()
        }

        txt_action_negative.setOnClickListener {
            NYBus.get().post(FlagHolder(false))
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Dialog takes 80% of the screen width
        val percentage = 0.80
        val displayMetrics = resources.displayMetrics
        // On a screen 1080 px wide this gives 864 px, and the height follows the content.
        val dialogWidth = (displayMetrics.widthPixels * percentage).toInt()
        dialog?.window?.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun bindPopupData(){
        val jsonString = RemoteConfigManager.videoConsultationJson
        val gson = Gson()
        // The whole remote-config string is parsed each time the views are bound, but only
        // popup_informative_data is read below.
        val config =gson.fromJson<VideoConsultationJson>(jsonString, VideoConsultationJson::class.java)
        DebugLog.log("UPDATE = Config = $config")
        val data= config.popup_informative_data

        txt_title.text=data.title
        txt_description.text=data.description

        txt_action_positive.text=data.positive_action_text
        txt_action_negative.text=data.negative_action_text


        // The bundled video consultation drawable shows until image_url has loaded.
        // DiskCacheStrategy.SOURCE caches the downloaded original rather than resized copies.
        Glide.with(context).load(data.image_url).placeholder(
            ResourcesCompat.getDrawable(resources, R.drawable.ic_video_consultation, null)
        ).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img_icon)
    }


}
