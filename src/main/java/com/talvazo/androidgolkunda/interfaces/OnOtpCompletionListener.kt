package com.talvazo.androidgolkunda.interfaces

/**
 * Called by OtpView once the full code has been typed.
 */
interface OnOtpCompletionListener {
    fun onOtpCompleted(otp: String?)
}
