/*
 * Binds a list of WishListClass items into wish-list rows for a RecyclerView. Each row shows a
 * Glide-loaded image, the style code, weights, the price, and a metal tone looked up in the app's
 * tone list. onBindViewHolder stores the row position in the tags of the clickable views, and the
 * holder's onClick reads it back. Remove and add-to-cart taps go to the callback as the position
 * plus an action code. An image tap opens a full-screen dialog that pages through zoomable images.
 */
package com.talvazo.androidgolkunda.adapter

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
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
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.WishListClass
import com.talvazo.androidgolkunda.volley.TouchImageViewJava
import kotlin.math.roundToInt

class AdapterWishList(private val context: Context,
                      private val wishListClassArrayList: ArrayList<WishListClass>,
                      private val adapterItemTypeCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterWishList.AdapterViewHolder>() {

    /**
     * Inflates with attachToRoot false, so the RecyclerView itself attaches the row to the parent
     * later.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterWishList.AdapterViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_wish_list, parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val wishListClass: WishListClass = wishListClassArrayList[position]
            // The image URL is plain concatenation: base URL, then subfolder, "/", image name and
            // extension, with no separator added between name and extension.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300).load(CommonUtilities.getUrlProductDetailImageList()
                    + wishListClass.imageSubFolder + "/" + wishListClass.imageName + wishListClass.imageExt).into(holder.imgProduct)
            holder.tvStyleCode.text = wishListClass.styleCode
            // mrp is rounded to the nearest whole number before formatting, so 1499.6 is shown as
            // the formatted value of 1500.
            holder.tvProductPrice.text = CommonUtilities.formattedCurrency(context, (wishListClass.mrp).roundToInt())

            holder.tvMetalQly.text = wishListClass.metalQly
            holder.tvMetalWt.text = wishListClass.netwt.toString() + " gms"
            holder.tvDiaWt.text = wishListClass.dmndWt.toString() + " cts"

            // indexOfFirst returns -1 when no tone number matches, and that case takes the else
            // branch.
            val pos = CommonUtilities.getAppMetalToneList().indexOfFirst { it.toneNo == wishListClass.metalToneNo }
            if (pos != -1) {
                holder.imgMetalTone.visibility = View.VISIBLE
                holder.tvColor.text = CommonUtilities.getAppMetalToneList().get(pos).toneCode
                holder.imgMetalTone.setImageResource(CommonUtilities.metalToneColor(CommonUtilities.getAppMetalToneList().get(pos).toneName))
            } else {
                holder.imgMetalTone.visibility = View.GONE
                holder.tvColor.text = " - "
            }
            // These tags are the only source of the position for the remove and add-to-cart
            // clicks, and the zoom dialog's starting page.
            holder.imgProduct.tag = position
            holder.llProductRemove.tag = position
            holder.llProductAddToCart.tag = position
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return wishListClassArrayList.size
    }

    /**
     * An inner class, so it can reach the adapter's context, item list and callback directly.
     */
    inner class AdapterViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        var pref: SharedPreferences

        var imgProduct: SquareImageView = view.findViewById(R.id.imgProductImgClWishList)
        var tvStyleCode: AppCompatTextView = view.findViewById(R.id.tvStyleCodeClWishList)
        var tvMetalQly: AppCompatTextView = view.findViewById(R.id.tvMetalQlyClWishList)
        var tvMetalWt: AppCompatTextView = view.findViewById(R.id.tvMetalWtClWishList)
        var tvDiaWt: AppCompatTextView = view.findViewById(R.id.tvDiaWtClWishList)
        var tvProductPrice: AppCompatTextView = view.findViewById(R.id.tvProductPriceClWishList)
        var tvColor: AppCompatTextView = view.findViewById(R.id.tvColorClWishList)
        var imgMetalTone: AppCompatImageView = view.findViewById(R.id.imgMetalToneClWishList)
        var llProductRemove: LinearLayout = view.findViewById(R.id.llRemoveClWishList)
        var llProductAddToCart: LinearLayout = view.findViewById(R.id.llAddToCartClWishList)

        init {
            pref = PreferenceManager.getDefaultSharedPreferences(context)
            imgProduct.setOnClickListener(this)
            llProductRemove.setOnClickListener(this)
            llProductAddToCart.setOnClickListener(this)

            // The check ignores case. A missing key reads as "", which leaves the price visible.
            // This runs once per holder, so it is not re-read on each bind.
            if (pref.getString("IsShowPrice", "").equals("NoPrice", ignoreCase = true)) {
                tvProductPrice.visibility = View.GONE
            } else {
                tvProductPrice.visibility = View.VISIBLE
            }
        }

        override fun onClick(v: View) {
            try {
                when (v.id) {
                    // The zoom URL uses a different base from the thumbnail, leaves out the
                    // subfolder, and passes through removeSpace. The item comes from
                    // adapterPosition, but the starting page comes from the tag.
                    R.id.imgProductImgClWishList -> {
                        val productZoomImageList = ArrayList<String>()
                        productZoomImageList.add(CommonUtilities.removeSpace(
                                CommonUtilities.getUrlProductImgList() + wishListClassArrayList[adapterPosition].imageName + wishListClassArrayList[adapterPosition].imageExt))
                        openZoomImageDialog(productZoomImageList, v.tag as Int)
                    }
                    R.id.llRemoveClWishList -> {
                        // Action code 0 tells the callback to remove the item at the tagged
                        // position.
                        adapterItemTypeCallback.onMethodItemTypeCallback(v.tag as Int, 0)
                    }
                    R.id.llAddToCartClWishList -> {
                        // Action code 1 tells the callback to add the item at the tagged position
                        // to the cart.
                        adapterItemTypeCallback.onMethodItemTypeCallback(v.tag as Int, 1)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun openZoomImageDialog(productZoomImageList: ArrayList<String>, imgViewPagerItemPos: Int) {
        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val popupView = inflater.inflate(R.layout.popup_zoom_image_detail, null)              // Inflate the custom layout/view for dialog
            // Theme_Light together with the fullscreen window flag makes the dialog cover the
            // screen. The transparent background lets the popup layout control the look.
            val dialog = Dialog(context, android.R.style.Theme_Light)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            // If the dialog has no window, no content is set, but the dialog is still shown below.
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)
                window.setWindowAnimations(R.style.CustomAnimCenterZoomInOut)
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                dialog.setContentView(popupView)
                dialog.setCancelable(true)
                // The dialog closes on back, on a tap outside, or on the close view's listener.
                dialog.setCanceledOnTouchOutside(true)

                val imgClosePopUp = popupView.findViewById<AppCompatTextView>(R.id.imgClosePopUpFgProductDetail)
                val viewPagerZoomImagePopUp = popupView.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
                viewPagerZoomImagePopUp.adapter = PopUpMainImageViewPagerAdapter(context, productZoomImageList)
                // Sets the page the pager opens on, using the position passed by the caller.
                viewPagerZoomImagePopUp.currentItem = imgViewPagerItemPos
                imgClosePopUp.setOnClickListener { dialog.dismiss() }
            }
            // The isShowing check stops show() from running on a dialog that is already visible.
            if (!dialog.isShowing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView only
     * reuses a holder for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Builds one page per URL. Each page is a zoomable image view inflated fresh, without page
     * reuse.
     */
    private class PopUpMainImageViewPagerAdapter(internal var context: Context, internal var productZoomImageList: ArrayList<String>) : PagerAdapter() {

        override fun getCount(): Int {
            return productZoomImageList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough.
            return view == `object`
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val layoutInflater = LayoutInflater.from(context)
            val view = layoutInflater.inflate(R.layout.cell_product_zoom_image, collection, false)
            val imgZoomImg = view.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300)
                    .load(productZoomImageList[position]).into(imgZoomImg)
            view.tag = position
            // The page is added to the container here, and the same view is returned so
            // isViewFromObject can match it.
            collection.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the exact view returned by instantiateItem for that position.
            container.removeView(`object` as View)
        }

        override fun saveState(): Parcelable? {
            // Returning null means no adapter state is saved, so pages are rebuilt from the URL
            // list.
            return null
        }
    }
}
