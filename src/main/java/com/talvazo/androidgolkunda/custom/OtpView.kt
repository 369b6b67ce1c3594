/*
 * A digits-only field whose length is read from the layout's own attributes and caps input through
 * one LengthFilter. A TextWatcher hands the whole code to the registered listener whenever an edit
 * leaves exactly that many characters.
 */
package com.talvazo.androidgolkunda.custom

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.talvazo.androidgolkunda.interfaces.OnOtpCompletionListener

/**
 * Digits-only field for a one-time code. It takes at most otpLength digits (android:maxLength in
 * the layout, else 4, the length the server sends) and tells the listener as soon as that many
 * have been typed.
 */
class OtpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Only a maxLength written on this view's own tag is read; built from code with no attrs, the
     * field uses 4.
     */
    private val otpLength: Int =
        attrs?.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_OTP_LENGTH) ?: DEFAULT_OTP_LENGTH
    private var completionListener: OnOtpCompletionListener? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        // Assigning filters replaces any filters set from the layout, so this single filter is
        // what caps the field.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(otpLength))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Fires again after any later edit that leaves the text full, such as deleting and
                // retyping the last digit; nothing happens before a listener is set.
                if (s != null && s.length == otpLength) {
                    completionListener?.onOtpCompleted(s.toString())
                }
            }
        })
    }

    fun setOtpCompletionListener(listener: OnOtpCompletionListener) {
        completionListener = listener
    }

    companion object {
        private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
        private const val DEFAULT_OTP_LENGTH = 4
    }
}
