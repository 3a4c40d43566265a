/*
 * RecyclerView holder base; the second constructor inflates a layout into the parent unattached,
 * since RecyclerView attaches item views itself.
 */
package ru.talvinex.ui.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseViewHolder : RecyclerView.ViewHolder {

    constructor(view: View) : super(view)

    constructor(view: ViewGroup?, id: Int) : this(LayoutInflater.from(view?.context).inflate(id, view, false))

}
