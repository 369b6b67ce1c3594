/*
 * Copies a picked date range into two Ref holders shared with the caller, as yyyy-MM-dd text
 * formatted in the default locale.
 */
package com.talvazo.androidgolkunda.fragment

import com.archit.calendardaterangepicker.customviews.CalendarListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref

internal class PopupSelectDateCalendarListener(
    private val sDate: Ref.ObjectRef<String?>,
    private val eDate: Ref.ObjectRef<String?>
) : CalendarListener {

    /**
     * Left empty, so the holders change only once a full range has been chosen.
     */
    override fun onFirstDateSelected(startDate: Calendar) {

    }

    override fun onDateRangeSelected(
        startDate: Calendar,
        endDate: Calendar
    ) {
        val format =
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        sDate.element = format.format(startDate.getTime())
        eDate.element = format.format(endDate.getTime())
    }
}
