/*
 * Shows the lottery list and a use button, leaving the logic to FreebetPresenter through the
 * FreebetView callbacks. Once the activity is created, it wires the list, gives the presenter a
 * router and asks it to load from the host activity's intent. The presenter answers with
 * showContent and, when a daily cap applies, with showLimit. Selection mode controls the use
 * button, the radio spacing and the empty message.
 */
package ru.talvinex.ui.account.freebet

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.support.v7.widget.RecyclerView

import com.arellomobile.mvp.presenter.InjectPresenter

import ru.talvinex.R
import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.ui.base.moxy.BaseFragment
import ru.talvinex.ui.common.utils.setVisible
import ru.talvinex.ui.event.srevent.SRDividerItemDecoration
import ru.talvinex.utils.LSDialog

class FreebetFragment : BaseFragment(), FreebetView {

    /**
     * Each getter looks its view up again on every access, so they work only while the fragment's
     * view exists.
     */
    private val freebetUse get() = view!!.findViewById<View>(R.id.freebetUse)
    private val freebetRadioPadding get() = view!!.findViewById<View>(R.id.freebetRadioPadding)
    private val freebetList get() = view!!.findViewById<RecyclerView>(R.id.freebetList)
    private val freebetHeader get() = view!!.findViewById<View>(R.id.freebetHeader)
    private val freebetDivider2 get() = view!!.findViewById<View>(R.id.freebetDivider2)
    private val freebetEmptyMsg get() = view!!.findViewById<View>(R.id.freebetEmptyMsg)

    @InjectPresenter
    lateinit var presenter: FreebetPresenter

    private var selectable = false

    override fun onInflate(context: Context?, attrs: AttributeSet?, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)

        // onInflate runs only for fragments declared in XML layouts; fragments added in code keep
        // selectable false.
        selectable = true
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater?.inflate(R.layout.fragment_freebet, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setToolbarTitle(R.string.title_free_bet)

        freebetUse.setVisible(selectable)
        // INVISIBLE keeps the padding's space beside the radios in selection mode; GONE removes it
        // otherwise.
        freebetRadioPadding.visibility = if (selectable) View.INVISIBLE else View.GONE

        freebetUse.setOnClickListener {
            presenter.onUseClick()
        }

        freebetList.layoutManager = LinearLayoutManager(activity)
        freebetList.addItemDecoration(SRDividerItemDecoration(activity))

        // The router must be set before any use click, since the presenter's onUseClick goes
        // through it.
        presenter.initRouter(FreebetRouter(baseActivity))

        presenter.loadData(activity.intent)
    }

    override fun showContent(lotteries: List<BetLottery>, selectedLottery: BetLottery?) {
        freebetUse.isEnabled = selectedLottery != null
        // An empty list shows the message only in selection mode; otherwise an adapter with no
        // rows is set. The use button stays disabled until a selection exists or an item is
        // clicked.
        if (lotteries.isEmpty() and selectable) {
            freebetHeader.setVisible(false)
            freebetDivider2.setVisible(false)
            freebetList.setVisible(false)
            freebetEmptyMsg.setVisible(true)
        } else {
            freebetList.adapter = FreebetAdapter(activity, formatManager, selectable, lotteries, selectedLottery)
                    .apply { setOnItemClickListener { freebetUse.isEnabled = true; presenter.onItemClick(it) } }
        }
    }

    override fun showLimit(limit: Int) {
        LSDialog.Builder(activity)
                .message(context.getString(R.string.freebet_day_limit, limit))
                .show()
    }
}
