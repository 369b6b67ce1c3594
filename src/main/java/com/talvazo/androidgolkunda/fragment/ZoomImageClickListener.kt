/*
 * Click handler that closes its Dialog whatever view was clicked, since the clicked view is never
 * read.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import android.view.View

class ZoomImageClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {

        dialog.dismiss()
    }
}
