/*
 * Shows the withdrawal payment options through a presenter that is created in onCreate, bound in
 * onViewCreated and unbound in onDestroyView. The fragment's arguments are handed to the presenter
 * after binding. The presenter answers with showPayments, which replaces the adapter, marks the
 * given payment and enables apply only when something is selected. Row clicks go to onPaymentClick
 * and the apply button goes to onSelectPayment.
 */
package ru.talvinex.ui.account.withdrawal.selectpayment

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import ru.talvinex.R
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.ui.base.BaseViewFragment

/**
 * First withdrawal screen: the payment systems and templates to withdraw to. A click only marks
 * the row; the button confirms it, and the presenter opens the card or money screen.
 */
class SelectPaymentFragment : BaseViewFragment(), SelectPaymentView {

    private lateinit var presenter: SelectPaymentPresenter
    private lateinit var listView: RecyclerView
    private lateinit var applyButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = SelectPaymentPresenterImpl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_withdrawal_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setTitle(R.string.account_withdrawal_title)

        listView = view.findViewById(R.id.withdrawalSelectList) as RecyclerView
        listView.layoutManager = LinearLayoutManager(activity)
        applyButton = view.findViewById(R.id.withdrawalSelectApply) as Button
        applyButton.setOnClickListener { presenter.onSelectPayment() }

        presenter.bind(this)
        // The arguments carry the payment under PARAM_PAYMENT_SYSTEM when the fragment was built
        // by newInstance; otherwise they are null.
        presenter.onViewCreated(arguments)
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

    override fun showPayments(payments: List<WithdrawalPaymentInfo?>, selected: WithdrawalPaymentInfo?) {
        // With no selection, the button stays disabled until a payment row is clicked.
        applyButton.isEnabled = selected != null
        listView.adapter = SelectPaymentAdapter(payments, selected).apply {
            setOnItemClickListener { item: WithdrawalPaymentInfo? ->
                item?.let {
                    presenter.onPaymentClick(it)
                    applyButton.isEnabled = true
                }
            }
        }
    }

    companion object {
        /**
         * The key under which newInstance stores the payment in the arguments.
         */
        const val PARAM_PAYMENT_SYSTEM = "param_payment_system"

        /**
         * The payment of the withdrawal screen this one was opened from; it starts out checked.
         */
        fun newInstance(payment: WithdrawalPaymentInfo): SelectPaymentFragment {
            val args = Bundle()
            // Stored as a Parcelable, so the payment comes back when the fragment is recreated
            // from its arguments.
            args.putParcelable(PARAM_PAYMENT_SYSTEM, payment)
            val fragment = SelectPaymentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
