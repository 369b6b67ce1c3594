/*
 * Shows a search screen with a vertical list of past searches, kept in shared preferences under
 * "HistoryArray", plus a horizontal trending list, and hands the chosen search on to
 * HomeActivity's product list. onCreateView inflates the layout and calls initviews, which binds
 * the views and sets up the lists, registers the search and clear handlers, and then calls
 * loadSearchHistory to fill arrayCategory. A submitted search is put at the head of arrayCategory,
 * the history is written back and the product list is opened. Taps on list rows return through
 * onMethodItemTypeCallback, which checks connectivity before opening the product list.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.HomeActivity
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.adapter.AdapterSearchList
import com.talvazo.androidgolkunda.common.CommonUtilities
import com.talvazo.androidgolkunda.common.NetworkUtil
import com.talvazo.androidgolkunda.interfaces.AdapterItemTypeCallback
import com.talvazo.androidgolkunda.model.CategoryClass

class SearchFragment : Fragment(), AdapterItemTypeCallback {

    lateinit var arrayCategory: ArrayList<CategoryClass>
    lateinit var arrayTrendingCategory: ArrayList<CategoryClass>
    lateinit var rvTrendingCategoryFgSearch: RecyclerView
    lateinit var edtSearchTextFgSearch: AppCompatEditText
    lateinit var imgClearFgSearch: AppCompatImageView
    lateinit var rvCategoryFgSearch: RecyclerView
    /**
     * Never cleared, so each search appends the whole of arrayCategory again: with history [a],
     * searching b gives [b, a], then searching c gives [b, a, c, b, a]. The HashSet built on save
     * collapses this to {a, b, c}.
     */
    var strarrayCategory = ArrayList<String>()
    lateinit var adapterCategory: AdapterSearchList
    private lateinit var pref: SharedPreferences

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_search, container, false)

        initviews(view)
        // The listener returns false, so touches on the root view still reach other handlers after
        // the keyboard is hidden.
        if (view is AppCompatEditText) {
            // do nothing
        } else {
            view.setOnTouchListener { _, _ ->
                CommonUtilities.hideSoftKeyboard(requireActivity())
                false
            }
        }
        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Both orientations detach and reattach the fragment in one transaction, so onCreateView
        // and initviews run again against the new configuration. Any exception is only printed.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            try {
                requireActivity().supportFragmentManager
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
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

    private fun loadSearchHistory() {
        // A null result means the key was never written, and then no adapter is set. The stored
        // set is a HashSet, so reloaded entries need not come back in search order.
        val historySet = pref.getStringSet("HistoryArray", null)
        if (historySet != null) {
            for (str in historySet) {
                val cc = CategoryClass()
                cc.categoryName = str
                arrayCategory.add(cc)
            }
            // Passing this as the callback is what routes row taps to onMethodItemTypeCallback.
            adapterCategory = AdapterSearchList(requireContext(), arrayCategory, this)
            rvCategoryFgSearch.adapter = adapterCategory
        }
    }

    private fun initviews(view: View) {
        // pref has to be assigned here because loadSearchHistory, called at the end of this
        // method, reads it.
        pref = PreferenceManager.getDefaultSharedPreferences(context)
        arrayCategory = ArrayList()
        arrayTrendingCategory = ArrayList()
        edtSearchTextFgSearch = view.findViewById(R.id.edtSearchTextFgSearch)
        imgClearFgSearch = view.findViewById(R.id.imgClearSearch)
        rvCategoryFgSearch = view.findViewById(R.id.rvCategoryFgSearch)
        rvTrendingCategoryFgSearch = view.findViewById(R.id.rvTrendingCategoryFgSearch)

        val verticalLayoutmanager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvCategoryFgSearch.setLayoutManager(verticalLayoutmanager)
        rvCategoryFgSearch.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))

        val trendingLayoutmanager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvTrendingCategoryFgSearch.setLayoutManager(trendingLayoutmanager)

        edtSearchTextFgSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                CommonUtilities.hideSoftKeyboard(requireActivity())
                val cc = CategoryClass()
                cc.categoryName = edtSearchTextFgSearch.text.toString()
                // Index 0 puts the newest search at the top of the list. The entry is added even
                // for empty text, since the emptiness check below only guards opening the product
                // list.
                arrayCategory.add(0, cc)
                for (i in arrayCategory.indices) {
                    // The !! throws if any entry has a null categoryName.
                    strarrayCategory.add(arrayCategory[i].categoryName!!)
                }
                adapterCategory = AdapterSearchList(requireContext(), arrayCategory, this)
                rvCategoryFgSearch.adapter = adapterCategory
                adapterCategory.notifyDataSetChanged()
                // A new set is written on each search rather than the stored one being changed in
                // place.
                val set: MutableSet<String> = HashSet()
                set.addAll(strarrayCategory)
                val editor = pref.edit()
                editor.putStringSet("HistoryArray", set)
                editor.apply()
                if (edtSearchTextFgSearch.text.toString().isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("IsFrom", "Search")
                    bundle.putString("SearchText", edtSearchTextFgSearch.text.toString())
                    // The text is cleared only after it has been copied into the bundle.
                    edtSearchTextFgSearch.setText("")
                    (activity as HomeActivity).openProductListFragment(bundle)
                }
            }
            // Returning false reports the editor action as not consumed.
            false
        })

        imgClearFgSearch.setOnClickListener {
            edtSearchTextFgSearch.setText("")
        }
        loadSearchHistory()
    }

    override fun onMethodItemTypeCallback(mPos: Int, mType: Int) {
        val context: Context = requireContext()

        // A status of 0 counts as offline. Any other value lets the tap go ahead.
        if (NetworkUtil.getConnectivityStatus(context) != 0) {
            // Type 0 comes from the history list and is looked up in arrayCategory. Type 1 is
            // looked up in arrayTrendingCategory. Any other type does nothing.
            if (mType == 0) {
                val cc: CategoryClass  = arrayCategory.get(mPos)
                val bundle = Bundle()
                bundle.putString("IsFrom", "Search")
                bundle.putString("SearchText", cc.categoryName)
                (getActivity() as HomeActivity).openProductListFragment(bundle)
            } else if (mType == 1) {
                val cc: CategoryClass  =arrayTrendingCategory.get(mPos)
                val bundle: Bundle = Bundle()
                bundle.putString("IsFrom", "IsFromCategory")
                // Trending taps open the product list by category number and name instead of by
                // search text.
                bundle.putString("CategoryNo", cc.categoryNo.toString())
                bundle.putString("CategoryName", cc.categoryName)
                (getActivity() as HomeActivity).openProductListFragment(bundle)
            }
        } else {
            // When offline, NoInternetActivity opens whatever the row type.
            startActivity(Intent(context, NoInternetActivity::class.java))
        }

    }
}
