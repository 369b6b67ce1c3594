package com.talvazo.androidgolkunda.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.InputType
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * Password field: the text is masked by default, and a "Show" / "Hide" label drawn at the end of
 * the field switches between masked and plain text when tapped. The label sits in extra end
 * padding, so typed text never runs under it.
 */
class ShowHidePasswordEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var passwordVisible = false
    private var labelTouched = false
    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val labelAreaWidth: Int

    init {
        // setInputType switches a password field to monospace, so the layout's typeface is kept.
        val layoutTypeface = typeface
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        typeface = layoutTypeface
        labelPaint.textSize = textSize * 0.85f
        labelPaint.typeface = Typeface.create(layoutTypeface, Typeface.BOLD)
        val gap = 8 * resources.displayMetrics.density
        labelAreaWidth = (Math.max(labelPaint.measureText(SHOW), labelPaint.measureText(HIDE)) + gap).toInt()
        setPadding(paddingLeft, paddingTop, paddingRight + labelAreaWidth, paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val label = if (passwordVisible) HIDE else SHOW
        labelPaint.color = currentTextColor
        // The canvas scrolls with the text, so scrollX / scrollY keep the label in place.
        val x = scrollX + width - (paddingRight - labelAreaWidth) - labelPaint.measureText(label)
        val y = scrollY + if (baseline > 0) baseline.toFloat()
        else height / 2f - (labelPaint.descent() + labelPaint.ascent()) / 2f
        canvas.drawText(label, x, y, labelPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val inLabel = event.x >= width - paddingRight
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (inLabel) {
                labelTouched = true
                return true
            }
            MotionEvent.ACTION_UP -> if (labelTouched) {
                labelTouched = false
                if (inLabel) {
                    togglePasswordVisibility()
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> if (labelTouched) {
                labelTouched = false
                return true
            }
            else -> if (labelTouched) {
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun togglePasswordVisibility() {
        passwordVisible = !passwordVisible
        val selection = selectionEnd
        transformationMethod = if (passwordVisible) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }
        if (selection >= 0) {
            setSelection(selection)
        }
        invalidate()
    }

    companion object {
        private const val SHOW = "Show"
        private const val HIDE = "Hide"
    }
}
