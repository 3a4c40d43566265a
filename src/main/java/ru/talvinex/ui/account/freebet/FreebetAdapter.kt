/*
 * Shows freebets in a RecyclerView and keeps two positions across rebinding: lastCheckedPos for
 * the checked radio button and lastSelectedPos for the activated row. Both start at the
 * preselected freebet. Each holder binds its row from these positions and builds its conditions
 * text from whichever condition fields are filled. The click and check listeners receive the
 * holder, and its adapter property lets them reach these positions. Rows get a click listener only
 * when the adapter is selectable.
 */
package ru.talvinex.ui.account.freebet

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import ru.talvinex.R
import ru.talvinex.api.model.client.lottery.BetLottery
import ru.talvinex.api.model.client.lottery.opToString
import ru.talvinex.controller.manager.formatter.FormatManager
import ru.talvinex.ui.base.BaseRecyclerViewAdapter
import ru.talvinex.ui.base.BaseViewHolder

/**
 * The client's freebets: amount, expiry and conditions. When selectable, each row has a radio
 * button; the checked row is reported through the item click listener.
 */
class FreebetAdapter(private val context: Context,
                     private val formatManager: FormatManager,
                     private val selectable: Boolean,
                     list: List<BetLottery>,
                     selected: BetLottery?) : BaseRecyclerViewAdapter<BetLottery, FreebetAdapter.FreebetViewHolder>() {

    /** The row whose radio button is checked. */
    var lastCheckedPos = RecyclerView.NO_POSITION

    /** The row last clicked (activated). */
    var lastSelectedPos = RecyclerView.NO_POSITION

    /**
     * Items are added before the lookup. indexOf compares with equals and yields -1, which is
     * RecyclerView.NO_POSITION, for a freebet not in the list, so then nothing is checked.
     */
    init {
        addAll(list)
        lastCheckedPos = if (selected != null) list.indexOf(selected) else RecyclerView.NO_POSITION
        lastSelectedPos = lastCheckedPos
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FreebetViewHolder = FreebetViewHolder(parent)

    override fun onBindViewHolder(holder: FreebetViewHolder, position: Int) {
        // With no item at the position, the holder keeps whatever it showed before.
        val lottery = getItem(position) ?: return
        holder.bind(lottery, position)
    }

    inner class FreebetViewHolder(parent: ViewGroup) : BaseViewHolder(parent, R.layout.item_freebet) {

        /**
         * Gives code that holds only the holder, such as the listeners built here, access to the
         * enclosing adapter and its positions.
         */
        val adapter: FreebetAdapter
            get() = this@FreebetAdapter

        private val select = itemView.findViewById<RadioButton>(R.id.itemFreebetSelect)
        private val amount = itemView.findViewById<TextView>(R.id.itemFreebetAmount)
        private val endDate = itemView.findViewById<TextView>(R.id.itemFreebetEndDate)
        private val ext = itemView.findViewById<View>(R.id.itemFreebetExt)
        private val conditions = itemView.findViewById<TextView>(R.id.itemFreebetConditions)

        init {
            if (selectable) {
                itemView.setOnClickListener(FreebetViewHolderClickListener(itemView, this))
            }
        }

        fun bind(lottery: BetLottery, position: Int) {
            amount.text = lottery.value.localizedAmount
            endDate.text = formatManager.formatDate("dd.MM.yyyy", lottery.endDate)

            select.visibility = if (selectable) View.VISIBLE else View.GONE
            // The old listener is removed before isChecked is set, so binding a recycled row does
            // not report a check the user never made.
            select.setOnCheckedChangeListener(null)
            select.isChecked = position == lastCheckedPos
            select.setOnCheckedChangeListener(FreebetViewHolderCheckedListener(this))
            // Activation marks the clicked row apart from the radio button.
            itemView.isActivated = position == lastSelectedPos

            val lines = ArrayList<String>()
            // Lines follow a fixed order: title, bet type, factor, express factor, bet size. Each
            // condition is added only when both its operator and its value are present.
            lottery.lotteryTitle?.takeIf { it.isNotEmpty() }?.let { lines.add(it) }
            if (!lottery.betTypeVal.isNullOrEmpty()) {
                lines.add(context.getString(R.string.freebet_cond_type, lottery.localizedBetType(context)))
            }
            if (!lottery.factorOp.isNullOrEmpty() && lottery.factorVal != null) {
                lines.add(context.getString(R.string.freebet_cond_factor, opToString(lottery.factorOp, lottery.factorVal, context)))
            }
            if (!lottery.expressFactorOp.isNullOrEmpty() && lottery.expressFactorVal != null) {
                lines.add(context.getString(R.string.freebet_cond_express_factor,
                        opToString(lottery.expressFactorOp, lottery.expressFactorVal, context)))
            }
            if (!lottery.betSizeOp.isNullOrEmpty() && lottery.betSizeVal != null) {
                lines.add(context.getString(R.string.freebet_cond_bet_size, opToString(lottery.betSizeOp, lottery.betSizeVal, context)))
            }
            conditions.text = lines.joinToString("\n")
            // With no lines, the extra section is hidden; a freebet with only a title shows one
            // line.
            ext.visibility = if (lines.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
