/*
 * Shows catalogue styles as a RecyclerView list, one row per CartListClass.Style, with image,
 * style code, price, quality and metal tone, and an optional remark. Binding stores each row's
 * position in the tags of its remove area and image, and the holder's single click handler reads
 * it back from the tapped view. A tap on remove reports that position to adapterItemQtyCallback. A
 * tap on the image builds a one-URL list and opens a full-screen dialog, whose ViewPager uses the
 * private pager adapter to load that image with Glide. Whether the price shows is decided once per
 * holder from the default SharedPreferences.
 */
package com.talvazo.androidgolkunda.adapter

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Parcelable
import android.util.Log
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
import com.talvazo.androidgolkunda.interfaces.AdapterItemQtyCallback
import com.talvazo.androidgolkunda.model.CartListClass
import com.talvazo.androidgolkunda.volley.TouchImageViewJava

import kotlin.math.roundToInt

/**
 * The style list is taken by reference, not copied, so changes the caller makes to it appear only
 * after the adapter is notified.
 */
class AdapterCatalogList(
    private val context: Context,
    private val cartClassArrayListJava: ArrayList<CartListClass.Style>,
    private val adapterItemQtyCallback: AdapterItemQtyCallback
) :
    RecyclerView.Adapter<AdapterCatalogList.AdapterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cell_catalog_list, parent, false)
        return AdapterViewHolder(view)
    }

    /**
     * Fills a holder from the style at position. Any exception, such as roundToInt failing on a
     * NaN price, is printed, and the rest of the row keeps its old content.
     */
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {
            val nStyleVal = cartClassArrayListJava[position]

            // The image URL is the name and extension joined, so "ring01" plus ".jpg" gives
            // "ring01.jpg". It loads with the shared grid-300 request options.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.getGlideReqOptGrid300())
                .load(nStyleVal.imageName + nStyleVal.imageExt)
                .into(holder.imgProduct)

            holder.tvProductName.text = nStyleVal.styleCode
            // The price is rounded to a whole number before formatting, so 1499.6 becomes 1500.
            holder.tvProductPrice.text =
                CommonUtilities.formattedCurrency(context, nStyleVal.mrp.roundToInt())
            holder.tvProductWeight.text = nStyleVal.qlyName + " - " + nStyleVal.metalToneName

            // Both branches set visibility because a holder can be bound more than once. A remark
            // hidden on one bind must be shown again when the next style has one.
            if (nStyleVal.specialRemarks.isNullOrEmpty()) {
                holder.llRemark.visibility = View.GONE
            } else {
                holder.llRemark.visibility = View.VISIBLE
                holder.tvRemark.text = nStyleVal.specialRemarks
            }
            // The tags are the only way onClick finds its row, and they are rewritten on every
            // bind so they follow the current position.
            holder.llProductRemove.tag = position
            holder.imgProduct.tag = position

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return cartClassArrayListJava.size
    }

    /**
     * One holder per row. It looks up its views once and serves as the click listener for the
     * remove area and the image.
     */
    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener { // view objects are defined here
        var imgProduct: SquareImageView
        var tvProductName: AppCompatTextView
        var tvProductWeight: AppCompatTextView
        var tvProductPrice: AppCompatTextView
        var imgMetalTone: AppCompatImageView
        var llProductRemove: LinearLayout
        var llRemark: LinearLayout
        var tvRemark: AppCompatTextView
         var pref: SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(this@AdapterCatalogList.context)

        init {
//             initializing the view objects with their appropriate IDs
            imgProduct = itemView.findViewById(R.id.imgProductImgClCartList)
            tvProductName = itemView.findViewById(R.id.tvProductNameClCartList)
            tvProductWeight = itemView.findViewById(R.id.tvProductWeightClCartList)
            tvProductPrice = itemView.findViewById(R.id.tvProductPriceClCartList)
            llProductRemove = itemView.findViewById(R.id.llRemoveClCartList)
            imgMetalTone = itemView.findViewById(R.id.imgMetalToneClCartList)
            llRemark = itemView.findViewById(R.id.llRemarkClCatalogList)
            tvRemark = itemView.findViewById(R.id.tvRemarkClCatalogList)

            // This is read only when the holder is created. "NoPrice" in any letter case hides the
            // price, and any other stored value, or none, shows it. A later change to the
            // preference affects only holders created after it.
            if (pref.getString("IsShowPrice", "")
                    .equals("NoPrice", ignoreCase = true)
            ) {
                tvProductPrice.visibility = View.GONE
            } else {
                tvProductPrice.visibility = View.VISIBLE
            }

//             initialize the onClick events
            llProductRemove.setOnClickListener(this)
            imgProduct.setOnClickListener(this)
        }

        /**
         * Dispatches on the view id. The row position comes from the tag set in onBindViewHolder,
         * and a failure is printed rather than thrown.
         */
        override fun onClick(view: View) {
            try {
                if (view.id == R.id.llRemoveClCartList) {
                    // Passes the row position, with 0 and 0 as the other two arguments.
                    adapterItemQtyCallback.onMethodItemQtyCallback(view.tag as Int, 0, 0)
                    Log.e("AdapterCatalog", "Calling AdapterCatalog Data .")

                } else if (view.id == R.id.imgProductImgClCartList) {
                    // Only the tapped row's image goes into the list, so the zoom pager has a
                    // single page.
                    val productZoomImageList = ArrayList<String>()
                    productZoomImageList.add(cartClassArrayListJava[view.tag as Int].imageName + cartClassArrayListJava[view.tag as Int].imageExt)
                    openZoomImageDialog(productZoomImageList, view.tag as Int)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * A Theme_Light dialog with no title and a transparent, full-screen window serves as a zoom
     * overlay. It can be closed by the close view, back, or a touch outside.
     */
    private fun openZoomImageDialog(
        productZoomImageList: ArrayList<String>,
        mainImgViewPagerItemPos: Int
    ) {
        try {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView =
                layoutInflater.inflate(R.layout.popup_zoom_image_detail, null)
            val dialog = Dialog(context, android.R.style.Theme_Light)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            // All setup, including setting the content view, runs only when the dialog has a
            // window.
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)
                window.setWindowAnimations(R.style.CustomAnimCenterZoomInOut)
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                dialog.setContentView(dialogView)
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                val imgClosePopUp =
                    dialogView.findViewById<AppCompatTextView>(R.id.imgClosePopUpFgProductDetail)
                val viewPagerZoomImage =
                    dialogView.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
                viewPagerZoomImage.adapter =
                    PopUpMainImageViewPagerAdapter(context, productZoomImageList)
                // The row position is passed through as the starting page.
                viewPagerZoomImage.currentItem = mainImgViewPagerItemPos
                imgClosePopUp.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                    }
                })
            }
            // The isShowing check keeps show from being called on a dialog already on screen.
            if (!dialog.isShowing) {
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each page is an inflated zoom cell, and the cell view is also the key object.
     * isViewFromObject compares against it, and destroyItem removes it.
     */
    private class PopUpMainImageViewPagerAdapter(
        internal var context: Context,
        internal var productZoomImageList: ArrayList<String>
    ) : PagerAdapter() {
        override fun getCount(): Int {
            return productZoomImageList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            val layout =
                inflater.inflate(R.layout.cell_product_zoom_image, collection, false)
            val imgZoomImage = layout.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)

            Glide.with(context).setDefaultRequestOptions(CommonUtilities.getGlideReqOptGrid300())
                .load(productZoomImageList[position])
                .into(imgZoomImage)

            layout.tag = position
            // The page goes in at index 0 of the container. The layout returned here is the object
            // ViewPager later passes to isViewFromObject and destroyItem.
            collection.addView(layout, 0)
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Returning null means the pager saves no adapter state to restore.
         */
        override fun saveState(): Parcelable? {
            return null
        }
    }

    /**
     * Each position is its own view type, so RecyclerView hands a recycled holder back only to the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    private var quantity = 1
}
