/*
 * Shows the price breakup of a jewellery item built from several detail records. The records
 * arrive as a serialized list in the fragment arguments. The header shows the first record's group
 * name and the sum of every record's mrp, and the records fill a horizontal list. When the adapter
 * reports a tap of type 0, the callback fills the metal, diamond, stone, charge, tax and total
 * fields with that record's values. View lookup in initviews runs before the bundle is read,
 * because loading writes straight into the view fields.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterPriceBreakUpMainList
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.custom.SquareImageView
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.ProductDetailsClass

import kotlin.math.roundToInt

/**
 * The fragment is its own AdapterItemTypeCallback, so it passes itself to the adapter and receives
 * the tapped position and type back.
 */
class PriceBreakupFragment : Fragment(), AdapterItemTypeCallback {

    lateinit var txtMetalQly: AppCompatTextView
    lateinit var txtMetalWt: AppCompatTextView
    lateinit var txtMetalAmt: AppCompatTextView
    lateinit var txtDiaQly: AppCompatTextView
    lateinit var txtDiaWt: AppCompatTextView
    lateinit var txtDiaAmt: AppCompatTextView
    lateinit var txtStoneWt: AppCompatTextView
    lateinit var txtStoneAmt: AppCompatTextView
    lateinit var imgProductImg: SquareImageView
    lateinit var txtProductName: AppCompatTextView
    lateinit var txtProductPrice: AppCompatTextView
    lateinit var txtMakingCharge: AppCompatTextView
    lateinit var txtOtherCharge: AppCompatTextView
    lateinit var txtGrandTotal: AppCompatTextView
    lateinit var txtTax: AppCompatTextView
    lateinit var rvCategoryList: RecyclerView
    lateinit var adapterPriceBreakUpMain: AdapterPriceBreakUpMainList
    /**
     * initviews starts this as an empty list, and it is replaced only when the arguments carry the
     * "IsFrom" key.
     */
    lateinit var jewelDetailList: ArrayList<ProductDetailsClass.JewelDetail>
    internal var isFrom: String? = ""
    /**
     * Used as Glide's load source and may be null when "ProductImage" is absent from the bundle.
     */
    internal var productImg: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_price_breakup, container, false)
        initviews(v)
        // Glide clears its disk cache off the main thread, so the work runs on a new thread. The
        // lock is the fragment itself, since this inside the lambda refers to the enclosing
        // fragment.
        val thread = Thread {
            synchronized(this) {
                try {
                    Glide.get(requireContext()).clearDiskCache()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        thread.start()
        return v
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Detaching and reattaching makes the fragment rebuild its view, so onCreateView inflates
        // the layout again and reloads from the same arguments.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadDataFromBundle() {
        try {
            val bundle = this.arguments
            // Without the "IsFrom" key nothing is loaded, and the views keep whatever the layout
            // shows.
            if (bundle != null && bundle.containsKey("IsFrom")) {
                isFrom =bundle.getString("IsFrom")
                productImg = bundle.getString("ProductImage")
                jewelDetailList = bundle.getSerializable("OrderDetails") as ArrayList<ProductDetailsClass.JewelDetail>

		// An empty list skips loading, because loadPriceBreakUP and loadDescriptionData both read
		// index 0.
		if (jewelDetailList.size > 0) {
                    loadPriceBreakUP()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadPriceBreakUP() {
        txtProductName.text =jewelDetailList[0].grpName

	val size = jewelDetailList.size
        // The headline price is the sum of all records' mrp, rounded once at the end. For example,
        // 1200.4 + 800.3 = 2000.7, which is shown as 2001.
        var total = 0.0
        for (i in 0 until size) {
            total += jewelDetailList[i].mrp
        }

        txtProductPrice.text = CommonUtilities.formattedCurrency(requireContext(), total.roundToInt())

	Glide.with(requireContext()).setDefaultRequestOptions(CommonUtilities.glideReqOptGrid300).load(productImg).into(imgProductImg)
        // The adapter gets this fragment as its callback, which routes taps to
        // onMethodItemTypeCallback.
        adapterPriceBreakUpMain = AdapterPriceBreakUpMainList(requireContext(), jewelDetailList, this)
        rvCategoryList.adapter = adapterPriceBreakUpMain

	// The first record's breakup is shown until the user taps another item.
	loadDescriptionData(0)

    }

    private fun initviews(view: View) {
        jewelDetailList = ArrayList()

        txtMetalQly = view.findViewById(R.id.tvMetalQlyFgPriceBreakUp)
        txtMetalWt = view.findViewById(R.id.tvMetalWtFgPriceBreakUp)
        txtMetalAmt = view.findViewById(R.id.tvMetalAmtFgPriceBreakUp)
        txtDiaQly = view.findViewById(R.id.tvDiaQlyFgPriceBreakUp)
        txtDiaWt = view.findViewById(R.id.tvDiaWtFgPriceBreakUp)
        txtDiaAmt = view.findViewById(R.id.tvDiaAmtFgPriceBreakUp)
        txtStoneWt = view.findViewById(R.id.tvStoneWtFgPriceBreakUp)
        txtStoneAmt = view.findViewById(R.id.tvStoneAmtFgPriceBreakUp)

        imgProductImg = view.findViewById(R.id.imgProductImgFgPriceBreakup)
        txtProductName = view.findViewById(R.id.tvProductNameFgPriceBreakup)
        txtProductPrice = view.findViewById(R.id.tvProductPriceFgPriceBreakup)
        txtMakingCharge = view.findViewById(R.id.tvMakingChargeFgPriceBreakUp)
        txtOtherCharge = view.findViewById(R.id.tvOtherChargeFgPriceBreakUp)
        txtGrandTotal = view.findViewById(R.id.tvGrandTotalFgPriceBreakUp)
        txtTax = view.findViewById(R.id.tvTaxFgPriceBreakUP)


        rvCategoryList = view.findViewById(R.id.rvCategoryListFgPriceBreakUp)
        // Items scroll sideways, one per record.
        rvCategoryList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

	loadDataFromBundle()
    }

    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        // 0 means no connection
        if ((NetworkUtil.getConnectivityStatus(requireContext()) != 0)) {
            // Only type 0 refreshes the breakup. Other types are ignored while online.
            if (mType == 0) {
                loadDescriptionData(mPos)
            }
        } else {
            // When offline, the no-internet screen opens and the displayed breakup is left
            // unchanged.
            startActivity(Intent(requireContext(), NoInternetActivity::class.java))
        }
    }

    /**
     * mPos must be a valid index into jewelDetailList.
     */
    private fun loadDescriptionData(mPos: Int) {

        // An empty metal quality is shown as a centred dash instead of blank text.
        if (jewelDetailList[mPos].metalQly.length == 0) {
            txtMetalQly.text = "-"
            txtMetalQly.gravity = Gravity.CENTER
        } else {
            txtMetalQly.text = jewelDetailList[mPos].metalQly
        }

        if (jewelDetailList[mPos].dmndQly.length == 0) {
            txtDiaQly.text = "-"
            txtDiaQly.gravity = Gravity.CENTER
        } else {
            txtDiaQly.text = jewelDetailList[mPos].dmndQly
        }

        // Weights are shown as the raw number with a unit appended. For example, netWt 4.25 gives
        // "4.25 gms".
        txtMetalWt.text = jewelDetailList[mPos].netWt.toString() + " gms"
        // Each amount is rounded to a whole number before formatting. For example, 1532.5 becomes
        // 1533.
        txtMetalAmt.text = CommonUtilities.formattedCurrency(requireContext(), jewelDetailList[mPos].totMtlAmt.roundToInt())

        txtDiaWt.text = jewelDetailList[mPos].dmndWt.toString() + " ct"
        txtDiaAmt.text = CommonUtilities.formattedCurrency(requireContext(), jewelDetailList[mPos].totDiaAmt.roundToInt())

        txtStoneWt.text = jewelDetailList[mPos].colorStoneWt.toString() + " ct"
        txtStoneAmt.text = CommonUtilities.formattedCurrency(requireContext(), jewelDetailList[mPos].stoneMrp.roundToInt())

        txtMakingCharge.text = CommonUtilities.formattedCurrency(requireContext(), jewelDetailList[mPos].totCPFAmt.roundToInt())  // MakingCharges
        txtOtherCharge.text = CommonUtilities.formattedCurrency(requireContext(), jewelDetailList[mPos].totXchgAmt.roundToInt())

        txtTax.text = CommonUtilities.formattedCurrency(requireContext(), jewelDetailList[mPos].taxAmout.roundToInt())  // Tax

        // The per-record grand total is that record's mrp, the same field that loadPriceBreakUP
        // sums for the headline price.
        txtGrandTotal.text = CommonUtilities.formattedCurrency(requireContext(), jewelDetailList[mPos].mrp.roundToInt())  // Final price

    }

}
