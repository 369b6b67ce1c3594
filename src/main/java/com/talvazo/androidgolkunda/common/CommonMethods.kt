/*
 * Groups app-wide helpers as static members of a companion object: preference storage, keyboard
 * and network checks, regex validators, date formatting and "ago" texts, popup dialogs, a video
 * frame grab, expand/collapse animations, file size and number rounding. Shared state lives in the
 * companion: an image URI list, the last listener passed to each popup, and a weak reference to
 * the current progress dialog. showProgressDialog and hideProgressDialog pair up through that
 * reference, so a hide only affects the dialog from the latest show. Several helpers cast their
 * Context to Activity and need an Activity to be passed.
 */
package com.talvazo.androidgolkunda.common

import android.app.Activity
import android.app.Dialog
import android.app.FragmentManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.Transformation
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.MainActivity

import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.ref.WeakReference
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

class CommonMethods {
    companion object {

        /**
         * Selector keys for commonRoundValues; any other string there is rounded as an amount.
         */
        val strMetalRounded: String = "strMetalRounded"
        val strDiamondRounded: String = "strDiamondRounded"
        val strAmountRounded: String = "strAmountRounded"

        var apikey: String = "YOUR_API_KEY"

        /**
         * Shared mutable list of picked image URIs, read and changed by the four helpers below.
         */
        var imageUris: ArrayList<Uri> = ArrayList()

        /**
         * Stores the given list itself, so later changes through either reference show in both.
         */
        fun setImages_url(images_url: ArrayList<Uri>) {
            imageUris = images_url
        }

        fun getImages_url(): ArrayList<Uri> {
            return imageUris
        }

        /**
         * Inserts before the current last element: with [a, b] the index is 1, giving [a, uri, b];
         * an empty list gets the URI at index 0.
         */
        fun addImagesUrl(uri: Uri) {
            var index = if (imageUris.size == 0) 0 else imageUris.size - 1
            imageUris.add(index, uri)
        }

        /**
         * Throws IndexOutOfBoundsException when i is outside 0 until size.
         */
        fun removeImage(i: Int) {
            imageUris.removeAt(i)
        }

        /**
         * Holds the listener from the latest confirmation popup; the yes button reads this field
         * when clicked, so a newer popup replaces the listener an older open one calls.
         */
        private var upDateButtonClicklistner: UpDateButtonClicklistner? = null

        /**
         * Same rule as above for the OK popup: its button calls whatever listener was stored last.
         */
        private var okButtonClicklistner: OkButtonClicklistner? = null

        // Held weakly so that the static field does not keep the dialog's activity alive.
        private var progressDialog: WeakReference<ProgressDialog>? = null

        /**
         * Writes to the private "MyPref" file; commit writes synchronously on the calling thread.
         */
        fun saveSharedPreferences(context: Context, key: String, value: String) {
            val pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE)

            val editor = pref?.edit()
            editor?.putString(key, value)
            editor?.commit()
        }

        /**
         * Reads from the same "MyPref" file and returns null when the key was never saved.
         */
        fun getSharedPreferences(context: Context, key: String): String? {
            val pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
            return pref.getString(key, null)
        }

        /**
         * The context must be an Activity, or the cast throws; nothing happens when no view has
         * focus.
         */
        fun hideSoftKeyboard(context: Context) {
            val inputMethodManager: InputMethodManager = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            val currentFocus = (context as Activity).currentFocus
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }

        /**
         * Skipped when the Activity is finishing, as showing a dialog then would fail; the dialog
         * cannot be cancelled by back or outside touch, so hideProgressDialog must be called.
         */
        fun showProgressDialog(context: Context, msg: String) {
            if (!(context as Activity).isFinishing) {
                val message = SpannableString(msg)
                // Only the latest dialog is kept, so an earlier one still showing is dismissed
                // first.
                hideProgressDialog()
                progressDialog = WeakReference(ProgressDialog.show(context, null, message, false, false))
            }
        }

        /**
         * Does nothing if no dialog was shown, it was collected, or it is already closed.
         */
        fun hideProgressDialog() {
            val dialog = progressDialog?.get()
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss()
            }
        }

        /**
         * True only when an active network exists and is connected or connecting; no active
         * network gives false.
         */
        fun isNetwork(context: Context): Boolean {
            var checkInternet = false
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            if (netInfo != null && netInfo.isConnectedOrConnecting) {
                checkInternet = true
            }
            return checkInternet
        }

        fun emailValidator(email: String): Boolean {
            val pattern: Pattern
            val matcher: Matcher

            val EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})\$"

            pattern = Pattern.compile(EMAIL_PATTERN)
            matcher = pattern.matcher(email)
            return matcher.matches()
        }

        /**
         * Three to sixteen letters, digits or underscores, nothing else.
         */
        fun userNameValidator(username: String): Boolean {
            val pattern: Pattern
            val matcher: Matcher

            val USERNAME_PATTERN = "^[a-zA-Z0-9_]{3,16}$"

            pattern = Pattern.compile(USERNAME_PATTERN)
            matcher = pattern.matcher(username)
            return matcher.matches()
        }

        /**
         * Each lookahead demands at least one lowercase letter, digit, uppercase letter and one of
         * @#$%!, and the length must be 8 to 20; "Abcdef1!" passes, "abcdef1!" fails.
         */
        fun isValidPassword(password: String): Boolean {
            val pattern: Pattern
            val matcher: Matcher

            val PASSWORD_PATTERN = "((?=.*[a-z])(?=.*\\d)(?=.*[A-Z])(?=.*[@#$%!]).{8,20})"

            pattern = Pattern.compile(PASSWORD_PATTERN)
            matcher = pattern.matcher(password)
            return matcher.matches()
        }

        /**
         * Two letters, two digits, two letters, four digits, as in "AB12CD3456".
         */
        fun regnumvalidator(regNo: String): Boolean {
            val pattern: Pattern
            val matcher: Matcher

            val REG_NO_PATTERN = "^[A-Za-z]{2}[0-9]{2}[A-Za-z]{2}[0-9]{4}$"

            pattern = Pattern.compile(REG_NO_PATTERN)
            matcher = pattern.matcher(regNo)
            return matcher.matches()
        }

        /**
         * Five uppercase letters, four digits, one uppercase letter; lowercase input fails.
         */
        fun pannovalidator(panNo: String): Boolean {
            val pattern: Pattern
            val matcher: Matcher

            val PAN_PATTERN = "^[A-Z]{5}[0-9]{4}[A-Z]{1}$"

            pattern = Pattern.compile(PAN_PATTERN)
            matcher = pattern.matcher(panNo)
            return matcher.matches()
        }

        /**
         * Four letters then six or seven digits, so "ABCD123456" and "ABCD1234567" pass.
         */
        fun ifscvalidator(ifsc: String): Boolean {
            val pattern: Pattern
            val matcher: Matcher

            val IFSC_PATTERN = "^[A-Za-z]{4}[0-9]{6,7}$"

            pattern = Pattern.compile(IFSC_PATTERN)
            matcher = pattern.matcher(ifsc)
            return matcher.matches()
        }

        /**
         * Encodes as JPEG at quality 100; JPEG keeps no alpha channel, so transparent pixels lose
         * their transparency.
         */
        fun getBitmapAsByteArray(bitmap: Bitmap): ByteArray {
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            return outputStream.toByteArray()
        }

        /**
         * Both patterns use the device locale; an input that does not parse gives an empty string.
         */
        fun formatDateFormating(inputFormat: String, outputFormat: String, inputDate: String): String {
            var parsed: Date? = null
            var outputDate = ""
            val df_input = SimpleDateFormat(inputFormat, Locale.getDefault())
            val df_output = SimpleDateFormat(outputFormat, Locale.getDefault())
            try {
                parsed = df_input.parse(inputDate)
                outputDate = df_output.format(parsed)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return outputDate
        }

        /**
         * Parses in the device time zone; minute is the remainder after whole hours, so a gap of 2
         * h 5 min gives "2 hour ago", 45 min gives "45 min ago", and 1 day 3 h gives "1 days ago".
         */
        fun twoDatesBetweenTime(oldtime: String): String {
            var timeAgo: String
            var days = 0
            var hours = 0
            var minute = 0
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            try {
                val oldDate = sdf.parse(oldtime)
                val currentDate = Date()
                val different = currentDate.time - oldDate.time
                days = TimeUnit.MILLISECONDS.toDays(different).toInt()
                hours = (TimeUnit.MILLISECONDS.toHours(different) - TimeUnit.DAYS.toHours(days.toLong())).toInt()
                minute = (TimeUnit.MILLISECONDS.toMinutes(different) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(different))).toInt()
            } catch (e: ParseException) {
                e.printStackTrace()
                // An unreadable time gives an empty text, as in DatesBetweenTime.
                return ""
            }

            if (days == 0) {
                if (hours == 0) {
                    timeAgo = minute.toString() + " min ago"
                } else {
                    timeAgo = hours.toString() + " hour ago"
                }
            } else {
                timeAgo = days.toString() + " days ago"
            }
            return timeAgo
        }

        /**
         * Parses the time as UTC and picks the largest fitting unit: 40 s gives "40 seconds ago",
         * 90 s gives "1 minutes ago", 5 h gives "5 hours ago", 30 h gives "1 days ago". Any
         * exception yields an empty string.
         */
        fun DatesBetweenTime(oldtime: String): String {
            var timeAgo: String
            try {
                var days = 0L
                var hours = 0L
                var minute = 0L
                var second = 0L
                val OLD_FORMAT = "yyyy-MM-dd HH:mm:ss"
                val sdf = SimpleDateFormat(OLD_FORMAT)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                val oldDate = sdf.parse(oldtime)
                val currentDate = Date()

                second = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime() - oldDate.getTime())
                minute = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime() - oldDate.getTime())
                hours = TimeUnit.MILLISECONDS.toHours(currentDate.getTime() - oldDate.getTime())
                days = TimeUnit.MILLISECONDS.toDays(currentDate.getTime() - oldDate.getTime())

                timeAgo = if (second < 60) {
                    second.toString() + " seconds ago"
                } else {
                    if (minute < 60) {
                        minute.toString() + " minutes ago"
                    } else {
                        if (hours < 24) {
                            hours.toString() + " hours ago"
                        } else {
                            days.toString() + " days ago"
                        }
                    }
                }
            } catch (e: Exception) {
                timeAgo = ""
                e.printStackTrace()
            }
            return timeAgo
        }

        /**
         * Callback for the OK button of the two-argument-plus-listener popup.
         */
        interface OkButtonClicklistner {
            fun OkButtonClick()
        }

        /**
         * Cancelable popup at 85% of screen width (1080 px gives 918 px) that closes itself after
         * 2000 ms; Handler() binds to the calling thread's Looper, so call this from a thread that
         * has one, normally the main thread.
         */
        fun showValidationPopup(mesaage: String, context: Context) {

            //get screen width
            val width = context.resources.displayMetrics.widthPixels

            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_validation_layout)
            dialog.setCancelable(true)

            var messageTv = dialog.findViewById(R.id.messageTv) as TextView

            messageTv.setText(mesaage)

            dialog.window!!.setLayout((width * .85).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            dialog.show()

            // The isShowing check avoids dismissing a dialog the user already closed.
            Handler().postDelayed({
                if (dialog.isShowing()) {
                    dialog.dismiss()
                }
            }, 2000)
        }

        /**
         * Not cancelable, so only the OK button closes it; the button dismisses first and then
         * calls the stored listener.
         */
        fun showValidationPopup(mesaage: String, context: Context, listner: OkButtonClicklistner) {

            //get screen width
            val width = context.resources.displayMetrics.widthPixels

            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_done_layout)
            dialog.setCancelable(false)
            okButtonClicklistner = listner
            val titleTv: TextView = dialog.findViewById(R.id.titleTv) as TextView
            val messageTv: TextView = dialog.findViewById(R.id.messageTv) as TextView
            val okBtn: TextView = dialog.findViewById(R.id.okBtn) as TextView

            // The layout's title is hidden; only the message is shown.
            titleTv.visibility = View.GONE
            messageTv.setText(mesaage)

            okBtn.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                if (okButtonClicklistner != null) {
                    okButtonClicklistner!!.OkButtonClick()
                }
            })
            dialog.window!!.setLayout((width * .85).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)

            dialog.show()
        }

        /**
         * Callback for the yes button of the confirmation popup.
         */
        interface UpDateButtonClicklistner {
            fun updateButtonClick()
        }

        /**
         * The message goes into the title view; the no button only dismisses, and the listener
         * runs only on yes.
         */
        fun showValidationPopupConfirmation(mesaage: String, context: Context, listner: UpDateButtonClicklistner) {

            //get screen width
            val width = context.resources.displayMetrics.widthPixels
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_confirmation_layout)
            dialog.setCancelable(false)
            upDateButtonClicklistner = listner
            val titleTv: TextView = dialog.findViewById(R.id.titleTv) as TextView
            val yesBtn: TextView = dialog.findViewById(R.id.yesBtn) as TextView
            val noBtn: TextView = dialog.findViewById(R.id.noBtn) as TextView

            titleTv.visibility = View.VISIBLE
            titleTv.setText(mesaage)

            yesBtn.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                if (upDateButtonClicklistner != null) {
                    upDateButtonClicklistner!!.updateButtonClick()
                }
            })
            noBtn.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            dialog.window!!.setLayout((width * .85).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)

            dialog.show()
        }

        /**
         * The context must be an Activity, since the login button casts it.
         */
        fun showLoginDialog(context: Context) {

            //get screen width
            val width = context.resources.displayMetrics.widthPixels

            val dialog = Dialog(context, R.style.loginCustomDialog)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_login_layout)
            dialog.setCancelable(false)

            dialog.window!!.setLayout(((width * .85).toInt()), (LinearLayout.LayoutParams.WRAP_CONTENT))
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val btnLogin: AppCompatTextView = dialog.findViewById(R.id.btnLogin) as AppCompatTextView
            val btnCancel: AppCompatTextView = dialog.findViewById(R.id.btnCancel) as AppCompatTextView

            // Clears the whole framework fragment back stack (null name with INCLUSIVE pops every
            // entry), opens MainActivity with the sign-in extras, then finishes the current
            // Activity.
            btnLogin.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                val intent = Intent(context as Activity, MainActivity::class.java)
                intent.putExtra("type", "SIGN IN")
                intent.putExtra("Is_From", "FirstAct")
                context.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                context.startActivity(intent)
                context.finish()
            })

            btnCancel.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            dialog.show()
        }

        /**
         * Any failure is rethrown as a Throwable carrying the original message, and the retriever
         * is released in both the success and failure paths.
         */
        @Throws(Throwable::class)
        fun retriveVideoFrameFromVideo(videoPath: String): Bitmap? {
            var bitmap: Bitmap? = null
            var mediaMetadataRetriever: MediaMetadataRetriever? = null
            try {
                mediaMetadataRetriever = MediaMetadataRetriever()
                // On API 14 and above the overload taking a header map is used, here with an empty
                // map.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    mediaMetadataRetriever.setDataSource(videoPath, HashMap<String, String>())
                else
                    mediaMetadataRetriever.setDataSource(videoPath)
                // frameAtTime with no argument returns a frame at whatever time position the
                // retriever chooses.
                bitmap = mediaMetadataRetriever.frameAtTime
            } catch (e: Exception) {
                e.printStackTrace()
                throw Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.message)
            } finally {
                mediaMetadataRetriever?.release()
            }
            return bitmap
        }

        /**
         * Measures the view at its parent's exact width with unbounded height to learn its natural
         * height; the parent must be a View or the cast throws.
         */
        fun expand(v: View) {
            val matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec((v.parent as View).width, View.MeasureSpec.EXACTLY)
            val wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
            val targetHeight = v.measuredHeight

            // Starts nearly collapsed so the view does not appear at full height before the first
            // frame.
            v.layoutParams.height = 1
            v.visibility = View.VISIBLE
            val animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // At the last frame the height becomes WRAP_CONTENT so later content changes
                    // can resize the view.
                    v.layoutParams.height = if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else (targetHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            // 1dp/ms
            animation.duration = (targetHeight / v.context.resources.displayMetrics.density).toInt().toLong()
            v.startAnimation(animation)
        }

        /**
         * Starts from the height measured in the last layout pass; a view not yet laid out has 0
         * and so the animation has zero length.
         */
        fun collapse(v: View) {
            val initialHeight = v.measuredHeight

            val animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    // On the last frame the view turns GONE and its layout height stays at the
                    // last animated value; expand resets it to 1 before growing.
                    if (interpolatedTime == 1f) {
                        v.visibility = View.GONE
                    } else {
                        v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                        v.requestLayout()
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }

            // 1dp/ms
            animation.duration = (initialHeight / v.context.resources.displayMetrics.density).toInt().toLong()
            v.startAnimation(animation)
        }

        /**
         * Whole megabytes by integer division, truncated: 1,500,000 bytes gives 1464 KB and then
         * "1"; a missing file has length 0 and gives "0".
         */
        fun calculateFileSize(filepath: String): String {
            val file = File(filepath)
            val size: Long = file.length() / 1024 / 1024
            return size.toString()
        }

        /**
         * Formats with the CommonUtilities decimal count for metal, diamond or amount, then parses
         * back; Locale.ENGLISH keeps "." as the separator so parseDouble accepts it. With two
         * decimals, 2.3456 becomes "2.35" and then 2.35.
         */
        fun commonRoundValues(setFor: String, value: Double): Double {
            return if (setFor == strMetalRounded) java.lang.Double.parseDouble(String.format(Locale.ENGLISH, "%." + CommonUtilities.decimalForMetalWt + "f", value)) else if (setFor == strDiamondRounded) java.lang.Double.parseDouble(String.format(Locale.ENGLISH, "%." + CommonUtilities.decimalForDiamondWt + "f", value)) else java.lang.Double.parseDouble(String.format(Locale.ENGLISH, "%." + CommonUtilities.decimalForAmt + "f", value))
        }
    }
}
