/*
 * Lists the withdrawal cards and lets one be picked. The presenter is created with the fragment,
 * bound after the views are found, then asked for content, and it answers through showCardLis.
 * Every call builds a fresh adapter, and the apply button's enabled state follows whether a card
 * is selected.
 */
package ru.talvinex.ui.account.withdrawal.selectcard

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import ru.talvinex.R
import ru.talvinex.ui.base.BaseViewFragment

/**
 * The client's cards to withdraw to. A click stores the card in the withdrawal data; the button
 * returns to the card withdrawal screen.
 */
class SelectCardFragment : BaseViewFragment(), SelectCardView {

    private val presenter: SelectCardPresenter = SelectCardPresenterImpl()
    private lateinit var listView: RecyclerView
    private lateinit var applyButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_withdrawal_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setTitle(R.string.withdrawal_card_select)

        listView = view.findViewById(R.id.withdrawalSelectList) as RecyclerView
        listView.layoutManager = LinearLayoutManager(activity)
        applyButton = view.findViewById(R.id.withdrawalSelectApply) as Button
        applyButton.setOnClickListener { presenter.onApplySelection() }

        presenter.bind(this)
        // Called after bind, so the presenter can already answer with showCardLis.
        presenter.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
        // Any progress dialog is dismissed when the screen leaves the foreground.
        hideProgressDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbind()
    }

    override fun showCardLis(cards: List<String>, selectedCard: String?) {
        // With no stored card, the button stays disabled until a row is clicked.
        applyButton.isEnabled = selectedCard != null
        listView.adapter = SelectCardAdapter(cards, selectedCard).apply {
            setOnSelectCardItemClickListener { card: String ->
                presenter.onSelectCard(card)
                // A click records the card in the presenter first, then enables the button.
                applyButton.isEnabled = true
            }
        }
    }

    companion object {
        fun newInstance(): SelectCardFragment = SelectCardFragment()
    }
}
