/*
 * Volley error handler for the catalog list load: prints the error and dismisses the progress
 * dialog only if it is still showing.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import com.android.volley.Response
import com.android.volley.VolleyError

internal class AssignCatalogListErrorListener constructor(private val progressDialog: Dialog) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        error.printStackTrace()
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }
}
