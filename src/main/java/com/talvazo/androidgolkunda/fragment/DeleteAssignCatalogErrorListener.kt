/*
 * Volley error handler for the delete call: dismisses its progress dialog without an isShowing
 * check, then prints the error.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Dialog
import com.android.volley.Response
import com.android.volley.VolleyError

internal class DeleteAssignCatalogErrorListener (private val progressDialog: Dialog) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        progressDialog.dismiss()
        error.printStackTrace()
    }
}
