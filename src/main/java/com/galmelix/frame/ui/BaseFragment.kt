/*
 * Fragment base that inflates the layout from getResId() and runs initData() then initView() once
 * the activity is created. Its presenter is built on first use.
 */
package com.galmelix.frame.ui

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galmelix.frame.presenter.IPresenter
import com.galmelix.frame.presenter.PresenterImpl

abstract class BaseFragment : Fragment(), IBaseUi {
    protected val mPresenter: IPresenter by lazy { PresenterImpl(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Passing a null parent means the layout root's own layout parameters are not applied.
        return inflater.inflate(getResId(), null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        initData()
        initView()
        super.onActivityCreated(savedInstanceState)
    }
}
