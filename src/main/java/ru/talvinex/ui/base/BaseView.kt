/*
 * Contract for views exposing their host activity and showing or hiding a progress dialog.
 */
package ru.talvinex.ui.base

import android.support.v7.app.AppCompatActivity

interface BaseView {

    val baseActivity: BaseActivity?

    val compatActivity: AppCompatActivity

    fun showProgressDialog(resId: Int)

    fun showProgressDialog(text: String)

    fun hideProgressDialog()

}
