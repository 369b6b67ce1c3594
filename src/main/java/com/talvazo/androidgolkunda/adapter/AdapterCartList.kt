/*
 * Shows the cart's line items in a RecyclerView and sends every user change back through
 * AdapterItemQtyCallback as a row position, an action code and a quantity: 0 removes, 1 sets the
 * quantity, 2 edits. Each bind fills a row from the list and stores the position in the tags of
 * its clickable views. The click handler and the keyboard-done listener read that tag to say which
 * row changed. Tapping the product image opens a full-screen dialog whose ViewPager pages through
 * all cart images, starting at the tapped row. One quantity field is shared by every row and is
 * parsed again from the row's text before each use.
 */
package com.talvazo.androidgolkunda.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.custom.SquareImageView
import com.talvazo.androidgolkunda.interfaces.AdapterItemQtyCallback
import com.talvazo.androidgolkunda.model.CartListClass
import com.talvazo.androidgolkunda.volley.TouchImageViewJava
import kotlin.math.roundToInt

class AdapterCartList(
    private val context: Context,
    private val cartClassArrayListJava: ArrayList<CartListClass.Style>, private val adapterItemQtyCallback: AdapterItemQtyCallback
) :
    RecyclerView.Adapter<AdapterCartList.AdapterViewHolder>(){

    /**
     * Shared by all holders and reset to 1 whenever a holder is created; the edit action sends it
     * without parsing it again.
     */
    private var quantity = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_cart_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val cartStyle = cartClassArrayListJava[position]

            // The image URL is the base URL, then the subfolder, a slash, the image name and its
            // extension. The zoom pager builds its URLs the same way.
            val img = CommonUtilities.urlProductDetailImageList + cartStyle.imageSubFolder + "/" + cartStyle.imageName + cartStyle.imageExt

            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                .load(img)
                .into(holder.imgProduct)

            holder.tvProductName.text = cartStyle.styleCode
            holder.tvProductQty.setText(cartStyle.cartItemQty.toString())
            holder.tvProductWeight.text = cartStyle.qlyName + " - " + cartStyle.metalQly
            // The total is rounded to a whole number before formatting, so a total of 1234.6 shows
            // as 1235.
            holder.tvProductPrice.text =
                CommonUtilities.formattedCurrency(context,cartStyle.total.roundToInt())


            if (cartStyle.specialRemarks.isNullOrEmpty()) {
                holder.llRemark.visibility = View.GONE
            } else {
                holder.llRemark.visibility = View.VISIBLE
                holder.tvRemark.text = cartStyle.specialRemarks
            }

            // The non-null assertion throws when metalToneName is null. The catch at the end of
            // this method then skips the tags and the quantity listener for this row.
            holder.imgMetalTone.setImageResource(
                CommonUtilities.metalToneColor(
                    cartStyle.metalToneName!!
                )
            )

            // Any non-empty item type hides the edit icon. A null or empty one leaves the icon's
            // visibility as the recycled view had it.
            if (!cartStyle.itemType.isNullOrEmpty()) {
                if (cartStyle.itemType == "MakeOrder") {
                    holder.imgEdit.visibility = View.GONE
                } else {
                    holder.imgEdit.visibility = View.GONE
                }
            }

            // Tags are set again on every bind because holders are reused. The click handlers cast
            // them back to Int to find the row.
            holder.imgProduct.tag = position
            holder.llProductRemove.tag = position
            holder.tvProductQty.tag = position
            holder.btnAddQty.tag = position
            holder.btnLessQty.tag = position
            holder.tvRemark.tag = position
            holder.imgEdit.tag = position


            // The listener is replaced on each bind, so it always acts on this holder's field and
            // its current tag.
            holder.tvProductQty.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(
                    v: TextView?,
                    actionId: Int,
                    event: KeyEvent?
                ): Boolean {
                    var handled = false
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // An empty or non-numeric field counts as 0, which is out of range.
                        quantity = holder.tvProductQty.text.toString().toIntOrNull() ?: 0
                        // Typing accepts 1 through 50, the range the plus and minus buttons keep
                        // to. Anything else just hides the keyboard and sends no callback.
                        if (quantity in 1..50) {
                            // Action code 1 sets the row at the tagged position to the typed
                            // quantity.
                            adapterItemQtyCallback.onMethodItemQtyCallback(v?.tag as Int,1,quantity)
                        } else {
                            // Casts the context to Activity, so the adapter must be built with an
                            // Activity context for this branch to work.
                            CommonUtilities.hideSoftKeyboard(context as Activity)
                        }
                        // Done is consumed whether or not the typed value was in range.
                        handled = true
                    }
                    return handled
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return cartClassArrayListJava.size
    }

    /**
     * An inner class, so its listeners reach the adapter's list, callback, context and shared
     * quantity.
     */
    inner class AdapterViewHolder(view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        var imgProduct: SquareImageView
        var tvProductName: AppCompatTextView
        var tvProductWeight: AppCompatTextView
        var btnAddQty: AppCompatImageView
        var btnLessQty: AppCompatImageView
        var imgMetalTone: AppCompatImageView
        var tvProductQty: AppCompatEditText
        var tvProductPrice: AppCompatTextView
        var tvRemark: AppCompatTextView
        var llProductRemove: LinearLayout
        var imgEdit: AppCompatImageView
        var pref: SharedPreferences
        var llRemark: LinearLayout

        init {
            imgProduct = view.findViewById(R.id.imgProductImgClCartList)
            tvProductName = view.findViewById(R.id.tvProductNameClCartList)
            tvProductWeight = view.findViewById(R.id.tvProductWeightClCartList)
            tvProductQty = view.findViewById(R.id.edtQtyClCartList)
            tvProductPrice = view.findViewById(R.id.tvProductPriceClCartList)
            tvRemark = view.findViewById(R.id.tvRemarkClCartList)
            btnAddQty = view.findViewById(R.id.imgQtyPlusFgAddCart)
            btnLessQty = view.findViewById(R.id.imgQtyMinusFgAddCart)

            imgMetalTone =
                view.findViewById(R.id.imgMetalToneClCartList)
            imgEdit = view.findViewById(R.id.imgEditClCartList)
            llProductRemove = view.findViewById(R.id.llRemoveClCartList)
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            llRemark = view.findViewById(R.id.llRemarkClCartList)
            quantity = 1

            // A price mode of "NoPrice", in any letter case, hides the price. A missing preference
            // reads as an empty string and leaves the price visible.
            if(pref.getString("IsShowPrice","").equals("NoPrice",true)){
                tvProductPrice.visibility = View.GONE
            }else{
                tvProductPrice.visibility = View.VISIBLE
            }

            llProductRemove.setOnClickListener(this)
            imgProduct.setOnClickListener(this)
            btnAddQty.setOnClickListener(this)
            btnLessQty.setOnClickListener(this)
            imgEdit.setOnClickListener(this)

        }

        override fun onClick(view: View) {
            try {
                if (view.id == R.id.llRemoveClCartList) {
                    // Action code 0 removes the row, and the quantity sent is always 0.
                    adapterItemQtyCallback.onMethodItemQtyCallback(view.tag as Int,0,0)
                } else if (view.id == R.id.imgProductImgClCartList) {
                    // Logs only the relative image path, without the base URL.
                    Log.e("ImgURLData",  cartClassArrayListJava[view.tag as Int].imageSubFolder + "/" + cartClassArrayListJava[view.tag as Int].imageName + cartClassArrayListJava[view.tag as Int].imageExt )
                    openZoomImageDialog(cartClassArrayListJava, view.tag as Int)
                } else if (view.id == R.id.imgQtyPlusFgAddCart) {
                    // A non-numeric field throws here; the catch below swallows it and no callback
                    // is sent.
                    quantity = tvProductQty.text.toString().toInt()

                    // Only 1 to 49 step up, so the result never passes 50: 49 becomes 50, and 50
                    // does nothing.
                    if (quantity in 1..49) {
                        quantity++
                        adapterItemQtyCallback.onMethodItemQtyCallback(view.tag as Int,1,quantity)
                    }
                } else if (view.id == R.id.imgQtyMinusFgAddCart) {
                    quantity = tvProductQty.text.toString().toInt()
                    // Only 2 to 50 step down, so the result never drops below 1: 2 becomes 1, and
                    // 1 does nothing.
                    if (2 <= quantity && 50 >= quantity) {
                        quantity--
                        adapterItemQtyCallback.onMethodItemQtyCallback(view.tag as Int,1,quantity)
                    }
                } else if (view.id == R.id.imgEditClCartList) {
                    // Action code 2 sends the shared quantity as it stands, which was last set by
                    // whichever row parsed or reset it.
                    adapterItemQtyCallback.onMethodItemQtyCallback(view.tag as Int,2,quantity)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Each position gets its own view type, so RecyclerView only recycles a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * The page count comes from the list passed in, while each page reads the adapter's own list.
     * The only caller passes that same list, so the two agree.
     */
    private inner class PopUpMainImageViewPagerAdapter(
        internal var context: Context,
        internal var productZoomImageList: ArrayList<CartListClass.Style>
    ) : PagerAdapter() {

        override fun getCount(): Int {
            return productZoomImageList.size
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val cartStyle = cartClassArrayListJava[position]

            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.cell_product_zoom_image, collection, false)
            val imgMain = layout.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)

            val img = CommonUtilities.urlProductDetailImageList + cartStyle.imageSubFolder + "/" + cartStyle.imageName + cartStyle.imageExt

            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                .load(img)
                .into(imgMain)

            layout.tag = position
            // The page must be added to the container here, because the ViewPager only lays out
            // views that the adapter adds.
            collection.addView(layout, 0)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The inflated layout is also the key object returned by instantiateItem, so identity
            // is the match.
            return view == obj
        }
        /**
         * Returns null, so no pager state is saved.
         */
        override fun saveState(): Parcelable? {
            return null
        }
    }


    /**
     * Opens a full-screen, cancellable dialog that shows the cart images in a zoomable pager.
     */
    private fun openZoomImageDialog(
        productZoomImageList: ArrayList<CartListClass.Style>,
        mainImgViewPagerItemPos: Int
    ) {
        try {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent, since its parent is set by setContentView below.
            val view_popup = layoutInflater.inflate(R.layout.popup_zoom_image_detail, null)

            val dialog = Dialog(context, android.R.style.Theme_Light)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val window = dialog.window
            if (window != null) {

                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)
                window.setWindowAnimations(R.style.CustomAnimCenterZoomInOut)
                // Full-screen flags hide the status bar while the dialog is up.
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )

                dialog.setContentView(view_popup)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)

                val imgClose =
                    view_popup.findViewById<AppCompatTextView>(R.id.imgClosePopUpFgProductDetail)
                val viewPagerZoomImage =
                    view_popup.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)

                val adapter = PopUpMainImageViewPagerAdapter(context, productZoomImageList)
                viewPagerZoomImage.adapter = adapter
                // Starts the pager at the tapped row's image; the user can swipe to the other cart
                // items from there.
                viewPagerZoomImage.setCurrentItem(mainImgViewPagerItemPos)

                imgClose.setOnClickListener { dialog.dismiss() }
            }
            // Guards against showing the same dialog twice.
            if (!dialog.isShowing) {
                dialog.show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}
