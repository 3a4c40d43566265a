/*
 * Screen that lists loyalty history handed in by its caller. newInstance packs the records into
 * the fragment's arguments, and onActivityCreated sets up the list and passes those arguments to
 * the presenter. The presenter answers through showHistory, which puts a new adapter on the list.
 * No records are fetched here, so the list is only as current as what the caller supplied.
 */
package ru.talvinex.ui.account.loyality.history

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.arellomobile.mvp.presenter.InjectPresenter

import ru.talvinex.R
import ru.talvinex.api.model.client.loyalty.LoyaltyHistory
import ru.talvinex.ui.base.moxy.BaseFragment
import ru.talvinex.ui.event.srevent.SRDividerItemDecoration

/**
 * Screen - Loyalty history
 */
class LoyaltyHistoryFragment : BaseFragment(), LoyaltyHistoryView {

    companion object {

        /**
         * Parameter loyalty history items
         */
        const val PARAM_HISTORY = "param_history"

        /**
         * Get fragment instance
         */
        fun newInstance(
                historyItems: ArrayList<LoyaltyHistory>): LoyaltyHistoryFragment {
            val fragment = LoyaltyHistoryFragment()
            val args = Bundle()
            // The records are stored as parcelables under PARAM_HISTORY, the same key
            // LoyaltyHistoryPresenter.loadData looks up.
            args.putParcelableArrayList(PARAM_HISTORY, historyItems)
            fragment.arguments = args
            return fragment
        }

    }

    @InjectPresenter
    lateinit var presenter: LoyaltyHistoryPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_loyalty_history, container, false)
    }

    /**
     * Create Loyalty history list and pass arguments to presenter
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val eventsList = view.findViewById<RecyclerView>(R.id.loyaltyHistoryList)
        eventsList.layoutManager = LinearLayoutManager(activity)
        eventsList.addItemDecoration(SRDividerItemDecoration(activity))
        // Comes after the layout manager is set, so the list can lay out rows as soon as
        // showHistory attaches an adapter.
        presenter.loadData(arguments)
    }

    /**
     * Show loyalty history
     */
    override fun showHistory(historyItems: List<LoyaltyHistory>) {
        with(view.findViewById<RecyclerView>(R.id.loyaltyHistoryList)) {
            // Each call replaces the adapter, so a replayed command rebuilds the whole list rather
            // than adding rows to it.
            adapter = LoyaltyHistoryAdapter(historyItems, formatManager)
        }
    }

}
