/*
 * Shows a loyalty balance and lets the user exchange points for a freebet through
 * LoyaltyExchangePresenter. newInstance packs the balance into the fragment arguments.
 * onActivityCreated hands those arguments to presenter.loadData and wires the buttons and the
 * points field. The presenter answers through showExchange, showSuccessExchange and
 * inputAllPoints. As the user types, the points field keeps the confirm button state and the
 * freebet preview matched to the entered number.
 */
package ru.talvinex.ui.account.loyality.exchange

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.jakewharton.rxbinding.widget.RxTextView

import ru.talvinex.R
import ru.talvinex.api.model.client.loyalty.LoyaltyBalance
import ru.talvinex.api.model.client.loyalty.tierNameIcon
import ru.talvinex.api.model.client.loyalty.tierNameLocalized
import ru.talvinex.ui.base.moxy.BaseFragment

class LoyaltyExchangeFragment : BaseFragment(), LoyaltyExchangeView {
    /**
     * Each getter calls findViewById again on every access and uses view!!, so it throws if used
     * before onCreateView or after the view is destroyed.
     */
    private val loyaltyExchangeComplete get() = view!!.findViewById<View>(R.id.loyaltyExchangeComplete)
    private val loyaltyExchangeAll get() = view!!.findViewById<View>(R.id.loyaltyExchangeAll)
    private val loyaltyExchangePointEdit get() = view!!.findViewById<EditText>(R.id.loyaltyExchangePointEdit)
    private val loyaltyExchangeFreebetEdit get() = view!!.findViewById<EditText>(R.id.loyaltyExchangeFreebetEdit)
    private val loyaltyExchangeStatusValue get() = view!!.findViewById<TextView>(R.id.loyaltyExchangeStatusValue)
    private val loyaltyExchangePointValue get() = view!!.findViewById<TextView>(R.id.loyaltyExchangePointValue)
    private val loyaltyExchangeCourse get() = view!!.findViewById<TextView>(R.id.loyaltyExchangeCourse)

    /**
     * Returns null when no inflater is given.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater?.inflate(R.layout.fragment_loyalty_exchange, container, false)

    @InjectPresenter
    lateinit var presenter: LoyaltyExchangePresenter

    companion object {
        const val PARAM_LOYALTY = "param_loyalty"

        fun newInstance(loyaltyBalance: LoyaltyBalance): LoyaltyExchangeFragment {
            return LoyaltyExchangeFragment().apply {
                val args = Bundle().apply { putParcelable(PARAM_LOYALTY, loyaltyBalance) }
                arguments = args
            }
        }
    }

    /**
     * Upper bound for the enable check below; at Long.MAX_VALUE the check reduces to "at least one
     * point".
     */
    private val maxPoint: Long = Long.MAX_VALUE

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        presenter.loadData(arguments)

        loyaltyExchangeComplete.setOnClickListener { presenter.onExchangeLoyaltyClick(loyaltyExchangePointEdit.text.toString()) }

        loyaltyExchangeAll.setOnClickListener { presenter.onAllClick() }

        // RxTextView.textChanges emits the current text as soon as it is subscribed, so the button
        // state and the preview are set at once.
        RxTextView.textChanges(loyaltyExchangePointEdit)
                .subscribe {
                    // Empty or unparsable text counts as 0: "12a" gives 0 and disables the button,
                    // while "15" gives 15 and enables it.
                    val currentPoint = if (it.isNullOrEmpty()) 0L else it.toString().toLongOrNull() ?: 0L
                    loyaltyExchangeComplete.isEnabled = currentPoint in 1..maxPoint
                    // Any non-empty text gets a preview, even unparsable text: "12a" asks the
                    // presenter for calculateFreebet("0").
                    val freebetText = if (it.isNotEmpty()) presenter.calculateFreebet(currentPoint.toString()) else ""
                    loyaltyExchangeFreebetEdit.setText(freebetText)
                }
    }


    override fun onPause() {
        super.onPause()
        // The keyboard is hidden only when the fragment is being removed, not on every pause.
        if (isRemoving) hideKeyboard(loyaltyExchangePointEdit)
    }

    override fun showExchange(info: LoyaltyBalance, course: String) {
        loyaltyExchangeStatusValue.setText(getString(info.tierNameLocalized()))
        with(R.drawable.icon_empty) {
            // The tier icon goes on the left; icon_empty fills the top, right and bottom.
            loyaltyExchangeStatusValue.setCompoundDrawablesWithIntrinsicBounds(info.tierNameIcon(), this, this, this)
        }
        loyaltyExchangePointValue.text = formatManager.formatFloat(info.balance)
        loyaltyExchangeCourse.text = course
    }

    override fun showSuccessExchange(info: LoyaltyBalance, course: String) {
        showExchange(info, course)
        // Clearing the field fires the text watcher, which disables the button and empties the
        // freebet preview.
        loyaltyExchangePointEdit.text.clear()
    }

    override fun inputAllPoints(points: Float) {
        loyaltyExchangePointEdit.apply {
            // toLong truncates, so 12.9 points becomes "12". The cursor is then placed after the
            // last digit, and setText fires the watcher, which refreshes the preview.
            val text = points.toLong().toString()
            setText(text)
            setSelection(text.length)
        }
    }
}
