/*
 * Shows products as cards in a RecyclerView. Each card binds its string flags (wishlist, cart,
 * like, dislike), code, price, weights, a Glide image and a nested horizontal tone list. Each bind
 * stores the row position as a tag on the clickable views. Clicks read that tag and reach
 * adapterItemCallback with an integer action code, except that an image tap opens a full-screen
 * zoom dialog with a one-page ViewPager. A tone tap comes back through onItemClicked, which
 * rewrites the row's tone fields and rebinds all rows; quantity and selectMetalTonePos are
 * adapter-wide and shared by every holder.
 */
package com.talvazo.androidgolkunda.adapter

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.SquareImageView
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.interfaces.OnItemClickListener
import com.talvazo.androidgolkunda.model.ProductClass
import com.talvazo.androidgolkunda.volley.TouchImageViewJava

class AdapterProductList(private var context: Context, private var productArrayList: ArrayList<ProductClass.ProductListData>,
                         private var adapterItemCallback: AdapterItemTypeCallback) : RecyclerView.Adapter<AdapterProductList.AdapterViewHolder>(), OnItemClickListener {

    /**
     * Scratch counter shared by all holders; the quantity branches of onClick reload it from the
     * tapped row's text before changing it, so its value between clicks is not relied on.
     */
    private var quantity: Int = 1
    /**
     * Recomputed on every bind from the row's toneNo; indexOfFirst yields -1 when appMetalToneList
     * has no entry with that toneNo.
     */
    private var selectMetalTonePos: Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.cell_product_list, parent, false)
        return AdapterViewHolder(v)
    }

    override fun getItemCount(): Int {
        return productArrayList.size
    }

    /**
     * Every visual state is set in both branches of each flag check, so a reused holder shows
     * nothing left over from an earlier row.
     */
    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {
        try {

            holder.llMain.visibility = View.VISIBLE

            if (productArrayList.size >= position) {

                val data = productArrayList[position]

                //wishlist - isWishlist
                if (data.isWishlist.equals("true", true)) {
                    // Flags are strings compared ignoring case, so "true", "TRUE" and "True" all
                    // count as set.
                    holder.imgWishlist.setImageResource(R.drawable.ic_favorite)
                } else {
                    holder.imgWishlist.setImageResource(R.drawable.ic_favorite_border)
                }

                //Cart - isCart
                if (data.isCart.equals("true", true)) {
                    holder.txtAddCart.background = ContextCompat.getDrawable(context, R.drawable.border_rounded_blue)
                    holder.txtAddCart.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                    holder.txtAddCart.text = "Added in Order"
                } else {
                    holder.txtAddCart.background = ContextCompat.getDrawable(context, R.drawable.bg_corner_gray)
                    holder.txtAddCart.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                    holder.txtAddCart.text = "Add to Order"
                }

                //Like - islike
                if (data.isLike.equals("true", true)) {
                    holder.txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_icon, 0, 0, 0)
                } else {
                    holder.txtLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_disable_icon, 0, 0, 0)
                    // Clears the label only for a row that is not liked; the count check below
                    // then overwrites it when likeCount is 1 or more.
                    holder.txtLike.text = ""
                }

                // Picks singular or plural: likeCount 1 gives "1 Like", 3 gives "3 Likes"; 0 or
                // less leaves the text unchanged.
                if (data.likeCount == 1) {
                    holder.txtLike.text = data.likeCount.toString() + " Like"
                } else if (data.likeCount > 1) {
                    holder.txtLike.text = data.likeCount.toString() + " Likes"
                }

                //Dislike - isDisLike
                if (data.isDisLike.equals("true", true)) {
                    holder.txtDisLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dislike_icon, 0, 0, 0)
                } else {
                    holder.txtDisLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dislike_disable_icon, 0, 0, 0)
                }

                // jewelCode is preferred; styleCode is shown only when jewelCode is null or empty.
                if (data.jewelCode.isNullOrEmpty()) {
                    holder.txtSKU.text = data.styleCode
                } else {
                    holder.txtSKU.text = data.jewelCode
                }

                holder.txtProductPrice.text = CommonUtilities.formattedCurrency(context, data.mrp)
                holder.txtMetalWt.text = "Metal Qly : ${data.metalQly}"

                // Two decimals in the default locale: grossWt 5.126 and totDiaWt 0.5 give "Wts :
                // 5.13 gms/ 0.50 cts".
                val gWt = (String.format("%.2f", data.grossWt)) + " gms/ "
                val dWt = String.format("%.2f", data.totDiaWt) + " cts"
                val weight = gWt + dWt
                holder.txtWeights.text = "Wts : $weight"

                //Product Item Image
                Glide.with(context).setDefaultRequestOptions(CommonUtilities.getGlideReqOptGrid300()).load(CommonUtilities.getUrlProductImgList() + data.imageName + data.imageExt).into(holder.imgClProductList)

                // Index of this row's tone in the shared tone list, used below to scroll that tone
                // into view.
                selectMetalTonePos = CommonUtilities.appMetalToneList.indexOfFirst { it.toneNo == data.toneNo }

                holder.rvColor.apply {
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                    isNestedScrollingEnabled = false

                    // A new tone adapter is built on each bind with the row's current toneNo. This
                    // adapter is passed as its OnItemClickListener, and onItemClicked expects the
                    // RecyclerView it receives to carry the row-position tag set on rvColor below.
                    adapter = AdapterMetalToneList(context, data.toneNo, holder.rvColor, CommonUtilities.appMetalToneList, this@AdapterProductList)

                }
                holder.rvColor.scrollToPosition(selectMetalTonePos)

                //Set tags for AdapterPosition
                holder.llMain.setTag(R.string.product_adapter_key, position)
                // The same key holds the bind position on every clickable view; onClick and
                // onItemClicked read it back to find the product in productArrayList.
                holder.imgClProductList.setTag(R.string.product_adapter_key, position)
                holder.imgWishlist.setTag(R.string.product_adapter_key, position)
                holder.txtProductPrice.setTag(R.string.product_adapter_key, position)

                holder.txtAddCart.setTag(R.string.product_adapter_key, position)
                holder.txtLike.setTag(R.string.product_adapter_key, position)
                holder.txtDisLike.setTag(R.string.product_adapter_key, position)

                // This tag is the one onItemClicked reads to know which product's tone changed.
                holder.rvColor.setTag(R.string.product_adapter_key, position)

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * imageUrl is a relative image name; the pager adapter prefixes it with the product image base
     * URL before loading.
     */
    private fun openZoomImageDialog(imageUrl: String, mainImgViewPagerItemPos: Int) {
        try {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = inflater.inflate(R.layout.popup_zoom_image_detail, null)
            // A light full-screen theme with no title, a transparent background, fullscreen window
            // flags and a zoom animation. Touching outside or tapping the close view dismisses it.
            val dialog = Dialog(context, android.R.style.Theme_Light)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

            val window: Window? = dialog.window
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.CENTER)
                setWindowAnimations(R.style.CustomAnimCenterZoomInOut)
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

                dialog.apply {
                    setContentView(v)
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)

                    val imgColse = v.findViewById<AppCompatTextView>(R.id.imgClosePopUpFgProductDetail)

                    // The list holds only the tapped image, so the pager has a single page.
                    val productZoomImageViews = ArrayList<String>()

                    productZoomImageViews.add(imageUrl)

                    val viewPager = v.findViewById<ViewPager>(R.id.viewPagerZoomImagePopUpFgProductDetail)
                    viewPager.adapter = PopUpMainImageViewPagerAdapter(this@AdapterProductList.context, productZoomImageViews)
                    viewPager.currentItem = mainImgViewPagerItemPos
                    imgColse.setOnClickListener {
                        dismiss()
                    }
                }
            }

            // Guards against calling show on a dialog that is already visible.
            if (!dialog.isShowing)
                dialog.show()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * position indexes CommonUtilities.appMetalToneList. The row index comes from the tag on the
     * nested RecyclerView. The product's toneName and toneNo are updated in place, and
     * notifyDataSetChanged rebinds every row, so each row's tone adapter is rebuilt with the new
     * toneNo.
     */
    override fun onItemClicked(recyclerView: RecyclerView?, position: Int, v: View?) {
        val viewHolderPosition = recyclerView!!.getTag(R.string.product_adapter_key) as Int
        val newMetalTone = CommonUtilities.appMetalToneList[position]
        productArrayList[viewHolderPosition].toneName = newMetalTone.toneName
        productArrayList[viewHolderPosition].toneNo = newMetalTone.toneNo
        notifyDataSetChanged()
    }

    /**
     * Inner so it can reach the adapter's list, callback and shared counters; one OnClickListener
     * (this holder) serves every clickable view and tells them apart by id.
     */
    inner class AdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var llMain: CardView = itemView.findViewById(R.id.llMainClProductList)

        var imgWishlist: AppCompatImageView = itemView.findViewById(R.id.imgWishlistClProductList)
        var imgClProductList: SquareImageView = itemView.findViewById(R.id.imgClProductList)
        var txtProductPrice: AppCompatTextView = itemView.findViewById(R.id.txtProductPriceClProductList)
        var txtSKU: AppCompatTextView = itemView.findViewById(R.id.txtSKUClProductList)
        var txtMetalWt: AppCompatTextView = itemView.findViewById(R.id.txtMetalWtClProductList)
        var txtWeights: AppCompatTextView = itemView.findViewById(R.id.txtWeightClProductList)
        var txtLike: AppCompatTextView = itemView.findViewById(R.id.txtLikeClProductList)
        var txtDisLike: AppCompatTextView = itemView.findViewById(R.id.txtDisLikeClProductList)
        var txtAddCart: AppCompatTextView = itemView.findViewById(R.id.txtAddCartClProductList)

        var txtProductQty: AppCompatTextView = itemView.findViewById(R.id.txtQtyClProductList)
        var btnAddQty: AppCompatImageView = itemView.findViewById(R.id.imgQtyPlusClProductList)
        var btnLessQty: AppCompatImageView = itemView.findViewById(R.id.imgQtyMinusClProductList)

        var rvColor: RecyclerView = itemView.findViewById(R.id.rvColorClProductList)

        /**
         * Runs once per created holder and resets the adapter-wide counters each time.
         */
        init {
            quantity = 1
            selectMetalTonePos = 0
            llMain.setOnClickListener(this)
            imgWishlist.setOnClickListener(this)
            imgClProductList.setOnClickListener(this)
            txtLike.setOnClickListener(this)
            txtDisLike.setOnClickListener(this)
            txtAddCart.setOnClickListener(this)
            btnAddQty.setOnClickListener(this)
            btnLessQty.setOnClickListener(this)
        }

        /**
         * Action codes sent with the row position: 0 card, 1 wishlist, 2 like, 3 add to order, 6
         * dislike. Any exception, including a missing tag or non-numeric quantity text, is caught
         * and printed.
         */
        override fun onClick(view: View) {
            try {
                when {
                    (view.id == R.id.llMainClProductList || view.id == R.id.txtProductPriceClProductList) -> {
                        adapterItemCallback.onMethodItemTypeCallback(view.getTag(R.string.product_adapter_key) as Int, 0)
                    }
                    view.id == R.id.imgClProductList -> {
                        // The zoom dialog opens only when NetworkUtil.getConnectivityStatus
                        // returns non-zero.
                        if (NetworkUtil.getConnectivityStatus(context) != 0) {
                            openZoomImageDialog(productArrayList[view.getTag(R.string.product_adapter_key) as Int].imageName + productArrayList[view.getTag(R.string.product_adapter_key) as Int].imageExt, view.getTag(R.string.product_adapter_key) as Int)
                        }
                    }
                    view.id == R.id.imgWishlistClProductList -> {
                        adapterItemCallback.onMethodItemTypeCallback(view.getTag(R.string.product_adapter_key) as Int, 1)
                    }
                    view.id == R.id.txtLikeClProductList -> {
                        adapterItemCallback.onMethodItemTypeCallback(view.getTag(R.string.product_adapter_key) as Int, 2)
                    }
                    view.id == R.id.txtDisLikeClProductList -> {
                        adapterItemCallback.onMethodItemTypeCallback(view.getTag(R.string.product_adapter_key) as Int, 6)
                    }
                    view.id == R.id.txtAddCartClProductList -> {
                        adapterItemCallback.onMethodItemTypeCallback(view.getTag(R.string.product_adapter_key) as Int, 3)
                    }

                    view.id == R.id.imgQtyPlusClProductList -> {
                        // Raises the count by one only from 1 to 49, so it stops at 50: 49 becomes
                        // 50, and 50 stays 50. The value lives only in txtProductQty.
                        quantity = txtProductQty.text.toString().toInt()
                        if (quantity in 1..49) {
                            quantity += 1
                            txtProductQty.text = quantity.toString()
                        }
                    }

                    view.id == R.id.imgQtyMinusClProductList -> {
                        quantity = txtProductQty.text.toString().toInt()
                        // Lowers the count by one only from 2 to 50, so it never drops below 1: 2
                        // becomes 1, and 1 stays 1.
                        if (quantity in 2..50) {
                            quantity -= 1
                            txtProductQty.text = quantity.toString()
                        }
                    }

                    else -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Pages are the views themselves: instantiateItem returns the inflated view, and
     * isViewFromObject compares by equality.
     */
    private inner class PopUpMainImageViewPagerAdapter(internal var context: Context, internal var productZoomImageList: ArrayList<String>) : PagerAdapter() {
        override fun getCount(): Int {
            return productZoomImageList.size
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {

            // Inflated with attachToRoot false, because the page is added to the container
            // explicitly below.
            val view = LayoutInflater.from(context).inflate(R.layout.cell_product_zoom_image, collection, false)

            val imgDisplay = view.findViewById<TouchImageViewJava>(R.id.imgZoomImgClZoomImage)
            // Loads the base product image URL plus the stored name into the TouchImageViewJava,
            // using the banner request options.
            Glide.with(context).setDefaultRequestOptions(CommonUtilities.getGlideReqOptBanner()).load(CommonUtilities.getUrlProductImgList() + productZoomImageList[position]).into(imgDisplay)

            // Tags the page with its index in productZoomImageList.
            view.tag = position
            collection.addView(view, 0)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the page view that instantiateItem added.
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun saveState(): Parcelable? {
            // Returns null, so no pager state is saved.
            return null
        }
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for the same position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
