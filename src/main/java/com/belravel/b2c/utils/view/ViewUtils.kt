/*
 * Stateless helpers for Android views: item clicks on a RecyclerView, click throttling, enabled
 * and visible states with matching drawables, colors taken from resource ids, the soft keyboard,
 * toasts, word capitalizing and a dashboard emptiness check. Each method acts only on its
 * arguments. The one piece of state is the last-click time, and each call to
 * setDoubleClickListener keeps its own.
 */
package com.belravel.b2c.utils.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.api.callback.ViewClickCallback
import com.belravel.b2c.data.network.models.other.dashboard.DashboardModel
import com.mecure.smartbuy.R

object ViewUtils {
    @JvmStatic
    fun setItemClickListener(
        recyclerView: RecyclerView,
        listener: ViewClickCallback
    ) {
        // Handlers are added as each child attaches and cleared on detach, so recycled views
        // always carry a current handler; children already attached before this call get one only
        // after they reattach.
        recyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // The position is read when the click happens, not when the view attaches, so it
                // follows later moves; it can be RecyclerView.NO_POSITION (-1) while adapter
                // changes are pending.
                view.setOnClickListener {
                    // Handle the item view click here and call the callback
                    listener.onItemClicked(recyclerView.getChildViewHolder(view).adapterPosition, view)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                view.setOnClickListener(null)
            }
        })
    }

    @JvmStatic
    fun capitalizeWords(input: String): String {
        // Splitting on single spaces keeps empty pieces from repeated spaces, so "ab  cd" comes
        // back as "Ab  Cd" with its spacing intact; only the first character of each piece is
        // uppercased.
        val words = input.split(" ")
        val capitalizedWords = words.map { it.capitalize() }
        return capitalizedWords.joinToString(" ")
    }

    @JvmStatic
    fun setEnabledWithBackground(view: View, enabled: Boolean) {
        view.isEnabled = enabled

        val backgroundResId = if (enabled) {
            R.drawable.bg_verifyotp
        } else {
            R.drawable.btn_inactiveotp
        }
        view.setBackgroundResource(backgroundResId)
    }

    @JvmStatic
    fun setClickableState(view: TextView, isDisabled: Boolean) {
        // Only clickability changes; the enabled state and the look of the view stay as they are.
        view.isClickable =!isDisabled
    }

    @JvmStatic
    fun showKeyboard(text: EditText) {
        val context = text.context
        val imm =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun setTextColorRes(textView: TextView, color: Int) {
        // color is a color resource id resolved against the view's context, not an ARGB value.
        textView.setTextColor(ContextCompat.getColor(textView.context, color))
    }

    @JvmStatic
    fun setDoubleClickListener(
        view: View,
        listener: View.OnClickListener,
        debounceTimeMillis: Long = 1000
    ) {
        // The closure captures this variable, so the timer belongs to this one call and view;
        // starting at 0 lets the first click through.
        var lastClickTime: Long = 0

        view.setOnClickListener { clickedView ->
            if (System.currentTimeMillis() > lastClickTime + debounceTimeMillis) {
                listener.onClick(clickedView)
                // The time is recorded after the listener returns, so a slow handler extends the
                // blocked window.
                lastClickTime = System.currentTimeMillis()
            }
        }
    }

    @JvmStatic
    fun toggleArrowVisibility(tv: ViewGroup, iv: ImageView, iv2: ViewGroup) {
        // The current visibility of iv2 decides both results: visible becomes GONE with a down
        // arrow, and GONE or INVISIBLE becomes VISIBLE with an up arrow.
        val isVisible = iv2.visibility == View.VISIBLE
        val newVisibility = if (isVisible) View.GONE else View.VISIBLE
        val newImage = if (isVisible) R.drawable.ic_arrow_down else R.drawable.ic_arrow_up

        iv.setImageResource(newImage)
        iv2.visibility = newVisibility
    }

    @JvmStatic
    fun setTintColorRes(view: ImageView, color: Int) {
        view.setColorFilter(ContextCompat.getColor(view.context, color))
    }

    @JvmStatic
    fun showToast(activity: Activity, message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun hasDashboardItems(data: DashboardModel.Data): Boolean {
        // A null list and an empty list both count as having no items.
        return !data.dashboard_items.isNullOrEmpty()
    }

    @JvmStatic
    fun setVisible(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
