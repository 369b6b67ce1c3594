package com.talvazo.androidgolkunda.custom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Small spinner dialog that cannot be cancelled; callers dismiss the returned dialog themselves.
 */
object CustomProgressDialog {

    fun progressDialogShow(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val frame = FrameLayout(context)
        frame.setPadding(padding, padding, padding, padding)
        frame.addView(ProgressBar(context))
        dialog.setContentView(frame)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        try {
            // The context must be an Activity that is not finishing, or the window cannot be added.
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dialog
    }
}
