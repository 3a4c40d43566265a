/*
 * Shows one withdrawal payment and sends it through WithdrawalMoneyPresenter. The presenter is
 * made in onCreate, bound to this view in onViewCreated, and handed the arguments bundle; it then
 * calls back showPaymentContent. Shown content fills the type row, the wallet number or shop
 * label, and the amount. Typed numbers, the chosen shop's id and the amount field's state keep the
 * presenter's payment and the send button current. onDestroyView releases the text subscriptions,
 * the host's progress dialog and the presenter binding, in that order.
 */
package ru.talvinex.ui.account.withdrawal.withdrawmoney

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding.widget.RxTextView

import ru.talvinex.LSAppHelper
import ru.talvinex.R
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.ui.base.BaseViewFragment

import rx.subscriptions.CompositeSubscription

/**
 * Withdrawal to an online wallet (its number is typed) or at a shop (chosen from the CSC list,
 * which returns here with the shop in LSAppHelper's selected CSC).
 */
class WithdrawalMoneyFragment : BaseViewFragment(), WithdrawalMoneyView {

    /**
     * Made once per fragment in onCreate, so the same presenter is bound again to each new view in
     * onViewCreated and unbound in onDestroyView.
     */
    private lateinit var presenter: WithdrawalMoneyPresenter

    private lateinit var typeImage: ImageView
    private lateinit var typeName: TextView
    private lateinit var numberEdit: EditText
    private lateinit var cscView: TextView
    private lateinit var amountEdit: EditText
    private lateinit var saveTemplate: CheckBox
    private lateinit var sendButton: Button

    /**
     * Null until the first onViewCreated; holds both text-change subscriptions so onDestroyView
     * can drop them together.
     */
    private var subscriptions: CompositeSubscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WithdrawalMoneyPresenterImpl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_withdrawal_money, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setTitle(R.string.account_withdrawal_title)

        typeImage = view.findViewById(R.id.withdrawalMoneyTypeImage) as ImageView
        typeName = view.findViewById(R.id.withdrawalMoneyTypeName) as TextView
        numberEdit = view.findViewById(R.id.withdrawalMoneyNumber) as EditText
        cscView = view.findViewById(R.id.withdrawalMoneyCsc) as TextView
        amountEdit = view.findViewById(R.id.withdrawalMoneyAmount) as EditText
        saveTemplate = view.findViewById(R.id.withdrawalMoneySaveTemplate) as CheckBox
        sendButton = view.findViewById(R.id.withdrawalMoneyBtn) as Button

        // The type row and the shop label only report clicks; the presenter decides what opens.
        view.findViewById<View>(R.id.withdrawalMoneyType).setOnClickListener { presenter.onShowPaymentTypeClick() }
        cscView.setOnClickListener { presenter.onShowCscClick() }
        sendButton.setOnClickListener {
            // Only the amount text and the template flag go with the click; the number or shop id
            // is already held by the presenter through updateSelectedPaymentInfo.
            presenter.onWithdrawalClick(amountEdit.text.toString(), saveTemplate.isChecked)
        }

        // Bound before onViewCreated so that the presenter's calls back to this view, such as
        // showPaymentContent, reach a bound view.
        presenter.bind(this)
        presenter.onViewCreated(arguments)

        // Subscribed after the content is shown, and the number's first (current) value is
        // skipped, so only what the user types changes the payment; the hidden number of a shop
        // payment (its text restored on return from the CSC list) leaves the chosen shop.
        subscriptions = CompositeSubscription(
                RxTextView.textChanges(numberEdit).skip(1).filter { presenter.isPaymentOnlineWallet() }.subscribe {
                    // Each typed wallet number replaces the presenter's selected payment info, and
                    // then the button state is checked again.
                    presenter.updateSelectedPaymentInfo(it.toString())
                    updateSendButton()
                },
                RxTextView.textChanges(amountEdit).subscribe { updateSendButton() })
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the watchers of the views being destroyed; a new pair is made on the next
        // onViewCreated.
        subscriptions?.unsubscribe()
        // Closes any progress dialog of the host activity so it does not outlive this screen.
        hideProgressDialog()
        presenter.unbind()
    }

    override fun showPaymentContent(paymentSystem: WithdrawalPaymentInfo?) {
        // With no payment, the views keep their layout defaults.
        if (paymentSystem == null) {
            return
        }
        typeImage.setImageResource(paymentSystem.imageResource)
        typeName.text = paymentSystem.localizedName

        // The payment kind decides which target is shown: the number field for a wallet, the shop
        // label otherwise.
        val isWallet = presenter.isPaymentOnlineWallet()
        numberEdit.visibility = if (isWallet) View.VISIBLE else View.GONE
        cscView.visibility = if (isWallet) View.GONE else View.VISIBLE
        if (isWallet) {
            // A non-empty additionalTitle is the hint; null or empty falls back to the payment
            // system's hint resource.
            numberEdit.hint = paymentSystem.additionalTitle.takeUnless { it.isNullOrEmpty() } ?: getString(paymentSystem.paymentSystem.hintResId)
            // The length filter is set before setText, so a restored number longer than maxLen is
            // cut too. For example, with maxLen 11 a 13-digit value keeps its first 11 digits.
            numberEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(paymentSystem.paymentSystem.maxLen))
            numberEdit.setText(paymentSystem.additionalInfo)
        } else {
            // The shop picked in the CSC list is the payment's target.
            LSAppHelper.getSelectedCsc()?.let {
                cscView.text = it.fullTitle
                // The shop's id, as text, becomes the payment's selected info, and its full title
                // is shown on the label.
                presenter.updateSelectedPaymentInfo(it.id.toString())
            }
        }
        amountEdit.setText(paymentSystem.amount)
        updateSendButton()
    }

    private fun updateSendButton() {
        // Both conditions are needed. For example, a filled number with an empty amount leaves the
        // button disabled.
        sendButton.isEnabled = presenter.isPaymentFilled() && amountEdit.text.isNotEmpty()
    }

    companion object {
        /**
         * Key of the Parcelable payment in the arguments; newInstance writes it, and the whole
         * bundle goes to presenter.onViewCreated.
         */
        const val PARAM_PAYMENT_SYSTEM = "param_payment_system"

        /**
         * Back stack name of the CSC list opened from here; the CSC screens pop it inclusive to
         * come back.
         */
        const val TAG_ACCOUNT_WITHDRAWAL = "ru.talvinex.fragment.AccountWithdrawalMoneyFragment"

        /**
         * The payment travels in the arguments bundle, so it is restored with the fragment.
         */
        fun newInstance(payment: WithdrawalPaymentInfo): WithdrawalMoneyFragment {
            val args = Bundle()
            args.putParcelable(PARAM_PAYMENT_SYSTEM, payment)
            val fragment = WithdrawalMoneyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
