/*
 * Collects a jewellery design image plus email, colour and clarity, gold karat and a comment, then
 * uploads them to the server. Tapping the upload field opens a bottom dialog that offers camera or
 * gallery. The result comes back through onActivityResult, which stores selectedImageUri and
 * bitmapImg, shows the file name and enables the preview icon. Submit checks that an image was
 * chosen, builds JSON from the fields and runs UploadDesignTask, which reads the image from its
 * file path, sends it through UploadImageFile and turns the response code into a toast.
 * selectedImageUri is the shared state: results set it; close, cancel and reset clear it; submit
 * checks it.
 */
package com.talvazo.androidgolkunda.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.common.CommonConstants
import com.talvazo.androidgolkunda.common.CommonMethods
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.CustomProgressDialog
import com.talvazo.androidgolkunda.custom.CustomToast
import com.talvazo.androidgolkunda.custom.UploadImageFile

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Acts as the click listener for the three views registered in initviews, and onClick tells them
 * apart by view id.
 */
class CustomizeJewelleryFragment : Fragment(), View.OnClickListener {
    lateinit var etUploadImg: AppCompatEditText
    lateinit var etEmail: AppCompatEditText
    lateinit var etPreferredColorAndClarity: AppCompatEditText
    lateinit var etPreferredGoldKt: AppCompatEditText
    lateinit var etComment: AppCompatEditText
    lateinit var llSubmit: LinearLayout
    lateinit var imgVisible: AppCompatImageView
    /**
     * Null means no image is chosen, and validateUserData refuses to upload while it is null. A
     * camera capture sets a "file:" Uri and a gallery pick sets the provider's Uri.
     */
    var selectedImageUri: Uri? = null
    /**
     * Both result branches assign this before enabling imgVisible, and the preview dialog opens
     * only while imgVisible is enabled, so the preview never reads it unassigned.
     */
    lateinit var bitmapImg: Bitmap
    /**
     * createImageFile sets this with a "file:" prefix so that Uri.parse gives a file-scheme Uri
     * when the camera returns.
     */
    var imageFilePath: String = ""

    private val PICK_USING_CAMERA = 11
    private val PICK_FROM_GALLERY = 12
    /**
     * onActivityResult matches results by these codes: 1 for a camera capture and
     * PICK_FROM_GALLERY (12) for a gallery pick.
     */
    val REQUEST_IMAGE_CAPTURE = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_customize_jewelleryfragment, container, false)
        val window = requireActivity().window
        // Starts with the keyboard hidden, and the window resizes when the keyboard appears so
        // lower fields can still be reached.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        initviews(view)

        // to clear glide cache
        Thread {
            // Glide's clearDiskCache must run off the main thread, hence the separate thread; if
            // the fragment has no context by then, the thread returns without clearing.
            synchronized(this) {
                try {
                    Glide.get(context ?: return@Thread).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
        if (view !is AppCompatEditText) {
            // Touches on the root view hide the keyboard, and returning false leaves the event
            // unconsumed so normal touch handling continues.
            view.setOnTouchListener { v: View?, event: MotionEvent? ->
                CommonUtilities.hideSoftKeyboard(requireActivity())
                false
            }
        }
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detaching and reattaching destroys and recreates the fragment's view, so onCreateView
        // and initviews run again and the lateinit view fields are bound to the new views.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                requireActivity().supportFragmentManager.beginTransaction().detach(this)
                    .attach(this).commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initviews(view: View) {
        etUploadImg = view.findViewById(R.id.etUploadImgCustomize)
        etEmail = view.findViewById(R.id.etEmailCustomize)
        etPreferredColorAndClarity = view.findViewById(R.id.etColorClarityCustomize)
        etPreferredGoldKt = view.findViewById(R.id.etGoldKtCustomize)
        etComment = view.findViewById(R.id.etCommentCustomize)
        llSubmit = view.findViewById(R.id.llSubmitCustomize)
        imgVisible = view.findViewById(R.id.imgVisibleCustomize)

        // The preview stays disabled until an image is picked, and onClick checks isEnabled as
        // well before opening the preview.
        imgVisible.setEnabled(false)
        etUploadImg.setOnClickListener(this)
        imgVisible.setOnClickListener(this)
        llSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        try {
            val id = v.id
            // A status of 0 is treated as offline: every click then opens NoInternetActivity
            // instead of acting.
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                if (id == R.id.etUploadImgCustomize) {
                    openUploadImageDialog()
                } else if (id == R.id.imgVisibleCustomize) {
                    if (imgVisible.isEnabled()) {
                        imagePreviewDialog()
                    }
                } else if (id == R.id.llSubmitCustomize) {
                    validateUserData()
                }
            } else {
                startActivity(Intent(getContext(), NoInternetActivity::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the image is required; the text fields are sent exactly as typed, empty ones included,
     * and connectivity is checked again before the upload starts.
     */
    private fun validateUserData() {
        if (selectedImageUri == null) {
            CommonMethods.showValidationPopup("Choose your Design File.", requireContext())
        } else {
            // code call for send data to server
            if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
                // The JSON is built here, so the upload carries the form values as they are at the
                // moment of submit.
                UploadDesignTask(
                    selectedImageUri!!,
                    createCustomiseJewelleryJson()
                ).execute()
            } else {
                startActivity(
                    Intent(activity, NoInternetActivity::class.java)
                )
            }
        }
    }

    private fun imagePreviewDialog() {
        try {
            val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            var view: View? = null
            // If the service is not a LayoutInflater, view stays null and view!! throws below; the
            // catch then swallows it and no dialog appears.
            if (inflater is LayoutInflater) {
                view = inflater.inflate(R.layout.popup_image_preview, null)
            }
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(view!!)
            dialog.setCancelable(true)
            dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val displaymetrics = requireContext().resources.displayMetrics
            val screenWidth = displaymetrics.widthPixels
            // For example, a screen 1080 px wide gives a dialog 918 px wide, with the height
            // following the content.
            val dialogWidth = (screenWidth * 0.85).toInt()
            dialog.getWindow()!!.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
            val imgPreview = dialog.findViewById<ImageView>(R.id.img_send_thumb)
            // Glide loads the in-memory bitmap decoded in onActivityResult, not the Uri.
            Glide.with(requireContext()).setDefaultRequestOptions(
                CommonUtilities.getGlideReqOptGrid300()
            ).load(bitmapImg).into(imgPreview)
            if (!dialog.isShowing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openUploadImageDialog() {
        try {
            val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            var view: View? = null
            if (inflater is LayoutInflater) {
                view = inflater.inflate(R.layout.popup_upload_img_customize_jewellery, null)
            }
            val dialog = Dialog(requireContext())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(view!!)
            // The dialog cannot be cancelled from outside, so the user leaves through Camera,
            // Gallery or Close.
            dialog.setCancelable(false)
            dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val window = dialog.getWindow()
            // These attributes are changed before show, so the dialog appears at the bottom at
            // full width with its content's height.
            val layoutParams = window!!.attributes
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

            val txtCamera: AppCompatTextView = dialog.findViewById(R.id.txtCameraFgUploadDesign)
            val txtGallery: AppCompatTextView = dialog.findViewById(R.id.txtGalleryFgUploadDesign)
            val txtClose: AppCompatTextView = dialog.findViewById(R.id.txtCloseFgUploadDesign)

            // Each option dismisses the dialog before acting, so the dialog is gone when the
            // camera or gallery screen returns.
            txtCamera.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                openCamera()
            })
            txtGallery.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                val galleryIntent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                startActivityForResult(galleryIntent, PICK_FROM_GALLERY)
            })

            txtClose.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                // Close clears the current choice as well, so a later submit is refused until a
                // new image is picked.
                selectedImageUri = null
                etUploadImg.setText("")
                imgVisible.setImageResource(R.drawable.ic_visibility_gray)
            })
            if (!dialog.isShowing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openCamera() {
        val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (pictureIntent.resolveActivity(requireContext().packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                // If the file cannot be created, the camera is not launched.
                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
                return
            }
            if (photoFile != null) {
                val photoURI = FileProvider.getUriForFile(
                    requireContext(),
                    "com.talvazo.androidgolkunda.provider",
                    photoFile
                )
                // With EXTRA_OUTPUT the camera writes the full image into photoFile, so
                // onActivityResult reads the image from imageFilePath rather than from the
                // returned intent.
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(pictureIntent, REQUEST_IMAGE_CAPTURE)
            }
        }
    }

    private fun createImageFile(): File {
        // Create an image file name
        var timeStamp: String = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
        var imageFileName = "IMG_" + timeStamp + "_"
        // If this directory is null, File.createTempFile falls back to the system temporary
        // directory.
        val storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var imageFile = File.createTempFile(
            imageFileName, ".jpg", storageDir
        )
        // With the "file:" prefix, Uri.parse gives scheme "file" and getPath returns the absolute
        // path, which UploadDesignTask relies on when no provider answers.
        imageFilePath = "file:" + imageFile.getAbsolutePath()
        return imageFile
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is processed; an exception while decoding is printed, and fields already
        // assigned keep their new values.
        if (resultCode == AppCompatActivity.RESULT_OK) {
            try {
                if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    // The returned intent is ignored for a capture; the Uri comes from the path
                    // saved by createImageFile.
                    selectedImageUri = Uri.parse(imageFilePath)
                    bitmapImg = MediaStore.Images.Media.getBitmap(requireContext().contentResolver, selectedImageUri)
                    MediaScannerConnection.scanFile(
                        context,
                        arrayOf<String?>(selectedImageUri?.getPath()),
                        null
                    ) { path, uri ->
                        val file = File(path)
                        // The file name appears only when the media scan callback fires, not when
                        // the capture returns. The callback runs on a scanner thread, so the text is
                        // set on the main thread.
                        activity?.runOnUiThread { etUploadImg.setText(file.name) }
                    }
                    // The preview is enabled right away, even though the file name appears only
                    // later, from the scan callback.
                    imgVisible.isEnabled = true
                    imgVisible.setImageResource(R.drawable.ic_visibility_blue)
                }
                if (requestCode == PICK_FROM_GALLERY) {
                    // A missing result intent makes data!! throw, which the catch below swallows.
                    selectedImageUri = data!!.data
                    bitmapImg = MediaStore.Images.Media.getBitmap(requireContext().contentResolver, selectedImageUri)
                    // The name comes from the path in the DATA column, not from the Uri.
                    val file = File(getRealPathFromURI(selectedImageUri!!))
                    etUploadImg.setText(file.name)
                    imgVisible.isEnabled = true
                    imgVisible.setImageResource(R.drawable.ic_visibility_blue)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled camera or gallery screen drops any earlier choice, so submit then asks
            // for a file again.
            selectedImageUri = null
        }
    }

    private fun getRealPathFromURI(contentURI: Uri): String {
        val cursor: Cursor? =
            requireContext().contentResolver.query(contentURI, null, null, null, null)
        // With no cursor from any provider, the Uri's own path is used.
        return if (cursor == null) {
            contentURI.path!!
        } else {
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            // The first row's DATA column gives the path; if that column is absent, getColumnIndex
            // returns -1 and getString throws to the caller's catch.
            cursor.getString(idx).also { cursor.close() }
        }
    }

    /********** code to implement network call and handling response from server */
    inner class UploadDesignTask(var selectedImageUri: Uri, var customiseJewelleryJson: String) :
        AsyncTask<Void?, Void?, Void?>() {
        /**
         * This stays empty unless a known code is parsed, and onPostExecute treats empty as a
         * failure.
         */
        var responseCode: String = ""
        var responseData: String = ""
        /**
         * This is set on the main thread in onPreExecute, before doInBackground runs, and
         * dismissed in onPostExecute.
         */
        lateinit var dialog: Dialog

        override fun onPreExecute() {
            super.onPreExecute()
            dialog = CustomProgressDialog.progressDialogShow(requireContext())
        }

        override fun doInBackground(vararg params: Void?): Void? {

            try {
                // The endpoint is the base URL from CommonUtilities with "App_CustomeDesign"
                // appended.
                var strUrl: String = CommonUtilities.getUrl() + "App_CustomeDesign"
                var filePath = ""
                var inputStream: InputStream? = null
                // This policy applies to the background thread and only logs violations; it does
                // not stop the upload.
                var policy =
                    StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build()
                StrictMode.setThreadPolicy(policy)
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                // If the fragment has lost its context, nothing is sent, and onPostExecute returns
                // early for the same reason.
                if (context != null) {
                    var cursor =
                        requireContext().contentResolver.query(
                            selectedImageUri,
                            projection,
                            null,
                            null,
                            null
                        )
                    // The file is read from the path in the DATA column. A camera capture is a file
                    // Uri, which no provider answers (no cursor): its own path is the file.
                    if (cursor != null || selectedImageUri.scheme == "file") {
                        filePath = if (cursor == null) selectedImageUri.path!! else {
                            // For a provider Uri, the path is read from the DATA column of the
                            // first row.
                            cursor.moveToFirst()
                            cursor.getString(cursor.getColumnIndex(projection[0]))
                        }
                        // UploadImageFile streams the file under the fixed name "mydata.jpg"
                        // together with the JSON.
                        inputStream = FileInputStream(filePath)
                        var jsonReponse =
                            UploadImageFile(strUrl, "mydata.jpg", customiseJewelleryJson)
                                .Send_Now(inputStream)!!
                        // An empty response skips parsing and leaves responseCode empty.
                        if (jsonReponse.length > 0) {
                            val jresult = JSONObject(jsonReponse)
                            if (jresult.length() > 0) {
                                // Only "111", "222" and "333" are recorded. Any other code leaves
                                // responseCode empty, which onPostExecute reports as an error.
                                if (jresult.getString("ResponseCode") == CommonConstants.RespCode111) {
                                    responseCode = jresult.getString("ResponseCode")
                                } else if (jresult.getString("ResponseCode") == CommonConstants.RespCode222) {
                                    responseCode = jresult.getString("ResponseCode")
                                } else if (jresult.getString("ResponseCode") == CommonConstants.RespCode333) {
                                    responseCode = jresult.getString("ResponseCode")
                                    // Only code "333" carries ResponseData, and onPostExecute
                                    // shows that data as the toast text.
                                    responseData = jresult.getString("ResponseData")
                                }
                            }
                        }
                    }
                    // The cursor is closed here after the upload attempt; the file-Uri path never
                    // had a cursor to close.
                    if (cursor != null && !cursor.isClosed) {
                        cursor.close()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Results are passed to onPostExecute through the responseCode and responseData
            // fields, not through the return value.
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            // The progress dialog is dismissed before the context check, so it closes even when
            // the screen was left.
            dialog.dismiss()
            // The screen may have been left while the upload ran.
            context ?: return
            // An empty responseCode (a failed upload or an unknown code) is reported like "222".
            when (responseCode) {
                CommonConstants.RespCode333 ->
                    CustomToast.toast(requireContext(), responseData)

                CommonConstants.RespCode222, "" ->
                    CustomToast.toast(requireContext(), "Error in Sending Details.")

                // Only a success clears the form, so after an error the entries stay in place for
                // another try.
                CommonConstants.RespCode111 -> {
                    CustomToast.toast(requireContext(), "Your Details Submitted Successfully.")
                    resetFormValues()
                }
            }
        }
    }

    //create JSON to send to server to save user details
    private fun createCustomiseJewelleryJson(): String {
        // Each field's text is stored as a string under its server key; if put throws, the
        // exception is printed and the JSON holds the keys added so far.
        val jsonobject = JSONObject()
        try {
            jsonobject.put("UniqueAppKey", "YOUR_UNIQUE_APP_KEY")
            jsonobject.put("EmailId", etEmail.text.toString())
            jsonobject.put("DiamondColor", etPreferredColorAndClarity.text.toString())
            jsonobject.put("GoldKT", etPreferredGoldKt.text.toString())
            jsonobject.put("Comment", etComment.text.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonobject.toString()
    }

    /**
     * Clears every field and the image choice, and disables the preview. bitmapImg keeps the old
     * image, but it cannot be previewed until a new pick re-enables imgVisible.
     */
    fun resetFormValues() {
        CommonUtilities.hideSoftKeyboard(requireActivity())
        etEmail.setText("")
        etPreferredColorAndClarity.setText("")
        etPreferredGoldKt.setText("")
        etComment.setText("")
        imgVisible.setImageResource(R.drawable.ic_visibility_gray)
        imgVisible.setEnabled(false)
        etUploadImg.setText("")
        selectedImageUri = null
    }
}
