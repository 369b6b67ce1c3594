/*
 * Holds a set of product search and filter values and makes them Parcelable, so they can travel in
 * an Intent or Bundle. writeToParcel writes the ten fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. Android rebuilds instances through CREATOR.
 * Adding or reordering a field means changing both sides identically, or later reads pick up the
 * wrong bytes.
 */
package com.talvazo.androidgolkunda.model

import android.os.Parcel
import android.os.Parcelable

class ProductSwipeClass() : Parcelable {

    var collectionNo : String = ""
    var categoryNo : String = ""
    var itemInStockId : String = ""
    var searchText : String = ""
    var fromPrice : String = ""
    var toPrice : String = ""

    var diaWtFrom : Double = 0.0
    var diaWtTo : Double = 0.0

    var sortBy : Int = 0
    var DetailCode : String = ""

    constructor(parcel: Parcel) : this() {
        // The !! holds for parcels made by writeToParcel, since the fields are non-null; a parcel
        // with a null string here throws NullPointerException.
        collectionNo = parcel.readString()!!
        categoryNo = parcel.readString()!!
        itemInStockId = parcel.readString()!!
        searchText = parcel.readString()!!
        fromPrice = parcel.readString()!!
        toPrice = parcel.readString()!!
        // The two doubles, the Int and the detail code follow the six strings, matching
        // writeToParcel.
        diaWtFrom = parcel.readDouble()
        diaWtTo = parcel.readDouble()
        sortBy = parcel.readInt()
        DetailCode = parcel.readString()!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(collectionNo)
        parcel.writeString(categoryNo)
        parcel.writeString(itemInStockId)
        parcel.writeString(searchText)
        parcel.writeString(fromPrice)
        parcel.writeString(toPrice)
        parcel.writeDouble(diaWtFrom)
        parcel.writeDouble(diaWtTo)
        parcel.writeInt(sortBy)
        parcel.writeString(DetailCode)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * unparcel this class.
     */
    companion object CREATOR : Parcelable.Creator<ProductSwipeClass> {
        override fun createFromParcel(parcel: Parcel): ProductSwipeClass {
            return ProductSwipeClass(parcel)
        }

        /**
         * Returns null slots for the framework to fill.
         */
        override fun newArray(size: Int): Array<ProductSwipeClass?> {
            return arrayOfNulls(size)
        }
    }

}
