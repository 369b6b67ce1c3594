/*
 * Click handler that closes the date dialog, then clears every selected day in the range calendar.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import android.view.View
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView

internal class PopupSelectDateClickListener(
    private val dialog: Dialog,
    private val calendar: DateRangeCalendarView
) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        calendar.resetAllSelectedViews()
    }
}
