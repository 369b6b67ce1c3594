/*
 * Shows a short toast at once and returns it, so the caller holds the instance that is on screen.
 */
package com.talvazo.androidgolkunda.custom

import android.content.Context
import android.widget.Toast

object CustomToast {

    fun toast(context: Context, message: String): Toast {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.show()
        return toast
    }
}
