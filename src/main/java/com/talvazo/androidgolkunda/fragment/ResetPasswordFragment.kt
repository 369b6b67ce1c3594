/*
 * Shows a reset screen with new-password and confirm-password fields and a change button. Tapping
 * the change layout first checks connectivity. With no connection it opens NoInternetActivity;
 * otherwise it leaves the screen through the activity's back handling. The code here binds the two
 * password fields but never reads them.
 */
package com.talvazo.androidgolkunda.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.talvazo.androidgolkunda.R
import com.talvazo.androidgolkunda.activity.NoInternetActivity
import com.talvazo.androidgolkunda.common.NetworkUtil

class ResetPasswordFragment : Fragment(), View.OnClickListener {



    lateinit var etNewPwd:AppCompatEditText
    lateinit var etConfirmPwd:AppCompatEditText
    lateinit var llChange:LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reset_password, container, false)
        initviews(view)
        return view
    }

    private fun initviews(view: View){
        etNewPwd = view.findViewById(R.id.etNewPwdFgResetPwd)
        etConfirmPwd = view.findViewById(R.id.etConfirmPwdFgResetPwd)
        llChange = view.findViewById(R.id.llChangeFgResetPwd)
        llChange.setOnClickListener(this)
    }

    /**
     * The view is non-null here, and a connected click with any ID other than the change layout
     * does nothing.
     */
    override fun onClick(v: View) {
        val id: Int = v.id
        if (NetworkUtil.getConnectivityStatus(requireContext()) != 0) {
            when (id) {
                R.id.llChangeFgResetPwd -> {
                    requireActivity().onBackPressed()
                }
            }
        } else {
            startActivity(Intent(context, NoInternetActivity::class.java))
        }
    }


}
