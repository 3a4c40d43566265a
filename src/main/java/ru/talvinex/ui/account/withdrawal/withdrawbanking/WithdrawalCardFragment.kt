/*
 * Collects a withdrawal to a card. The presenter, created in onCreate and bound at the end of
 * onViewCreated, fills the fields through showPaymentContent and showSelectedCard and handles the
 * type, card and number clicks. Text changes of the raw card number, expiry and amount are
 * combined into one stream, and its result enables the send button. That stream lives from
 * onViewCreated to onDestroyView. Send parses the expiry with FORMATTER and passes it to the
 * presenter together with the amount text and the template flag.
 */
package ru.talvinex.ui.account.withdrawal.withdrawbanking

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jakewharton.rxbinding.widget.RxTextView

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

import ru.talvinex.R
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.ui.account.withdrawal.withdrawmoney.WithdrawalMoneyFragment
import ru.talvinex.ui.base.BaseViewFragment

import rx.Observable
import rx.Subscription

/**
 * Withdrawal to a bank card: the card is chosen in SelectCardFragment, its hidden digits are
 * typed in the presenter's dialog, then expiry and amount. The button is enabled only while the
 * full card number, a valid expiry and an amount are there (WithdrawalCardFieldsValidator).
 */
class WithdrawalCardFragment : BaseViewFragment(), WithdrawalCardView {

    private lateinit var presenter: WithdrawalCardPresenter

    private lateinit var typeImage: ImageView
    private lateinit var typeName: TextView
    private lateinit var cardSelect: TextView
    private lateinit var cardNumber: TextView
    /**
     * Holds the value passed as fakeText; its text, not the HTML shown in cardNumber, is what the
     * validator checks.
     */
    private lateinit var cardRawNumber: TextView
    private lateinit var expiryEdit: EditText
    private lateinit var amountEdit: EditText
    private lateinit var saveTemplate: CheckBox
    private lateinit var sendButton: Button

    /**
     * Kept so that onDestroyView can end the stream tied to this view's widgets.
     */
    private var fieldsSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WithdrawalCardPresenterImpl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_withdrawal_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setTitle(R.string.account_withdrawal_title)

        typeImage = view.findViewById(R.id.withdrawalCardTypeImage) as ImageView
        typeName = view.findViewById(R.id.withdrawalCardTypeName) as TextView
        cardSelect = view.findViewById(R.id.withdrawalCardSelect) as TextView
        cardNumber = view.findViewById(R.id.withdrawalCardNumber) as TextView
        cardRawNumber = view.findViewById(R.id.withdrawalCardRawNumber) as TextView
        expiryEdit = view.findViewById(R.id.withdrawalCardExpiry) as EditText
        amountEdit = view.findViewById(R.id.withdrawalCardAmount) as EditText
        saveTemplate = view.findViewById(R.id.withdrawalCardSaveTemplate) as CheckBox
        sendButton = view.findViewById(R.id.withdrawalCardBtn) as Button

        view.findViewById<View>(R.id.withdrawalCardType).setOnClickListener { presenter.onShowPaymentTypeClick() }
        cardSelect.setOnClickListener { presenter.onSelectCardClick() }
        cardNumber.setOnClickListener { presenter.onEditNumber() }

        // Both come from CardExpirationFormatter: the key listener limits what can be typed, and
        // the watcher formats the text as it changes.
        expiryEdit.keyListener = CardExpirationFormatter.keyListener
        expiryEdit.addTextChangedListener(CardExpirationFormatter())

        // combineLatest emits only once every source has emitted. textChanges emits the current
        // text on subscribing, so the button's state is set at once and again after each edit.
        fieldsSubscription = Observable.combineLatest(
                listOf(RxTextView.textChanges(cardRawNumber), RxTextView.textChanges(expiryEdit), RxTextView.textChanges(amountEdit)),
                WithdrawalCardFieldsValidator)
                .subscribe { sendButton.isEnabled = it }

        sendButton.setOnClickListener {
            // The expiry text must match FORMATTER's pattern or parseDateTime throws; the amount
            // goes on as the typed text.
            presenter.onWithdrawalClick(FORMATTER.parseDateTime(expiryEdit.text.toString()),
                    amountEdit.text.toString(), saveTemplate.isChecked)
        }

        presenter.bind(this)
        // Called after bind, so any content the presenter shows from the arguments has a view to
        // land in.
        presenter.onViewCreated(arguments)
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
        // The stream is unsubscribed before unbinding, since the widgets it watches belong to the
        // view being destroyed.
        fieldsSubscription?.unsubscribe()
        hideProgressDialog()
        presenter.unbind()
    }

    /**
     * A template keeps the card's expiry in additionalInfo as "MMyy"; the expiry formatter turns it
     * into "MM/yy".
     */
    override fun showPaymentContent(paymentInfo: WithdrawalPaymentInfo) {
        typeImage.setImageResource(paymentInfo.imageResource)
        typeName.text = paymentInfo.localizedName
        expiryEdit.setText(paymentInfo.additionalInfo)
        // Setting either field fires its text watchers and the combined stream, so the send button
        // is checked again; a null amount leaves the field empty.
        amountEdit.setText(paymentInfo.amount)
    }

    /**
     * value is HTML, its entered digits set off in a font tag.
     */
    override fun showSelectedCard(shortHint: String, value: String, fakeText: String?) {
        cardSelect.text = shortHint
        @Suppress("DEPRECATION")
        cardNumber.text = Html.fromHtml(value)
        // A null fakeText leaves the raw number empty, which keeps the send button disabled.
        cardRawNumber.text = fakeText
    }

    companion object {
        /**
         * The divider between month and year in FORMATTER's pattern.
         */
        const val DATE_DIVIDER = '/'

        /**
         * The card expiry as typed, e.g. "03/27".
         */
        val FORMATTER: DateTimeFormatter = DateTimeFormat.forPattern("MM" + DATE_DIVIDER + "yy")

        /**
         * The payment goes under WithdrawalMoneyFragment's key, where the presenter reads it.
         */
        fun newInstance(payment: WithdrawalPaymentInfo): WithdrawalCardFragment {
            val args = Bundle()
            // Stored as a Parcelable, so the payment comes back when the fragment is recreated
            // from its arguments.
            args.putParcelable(WithdrawalMoneyFragment.PARAM_PAYMENT_SYSTEM, payment)
            val fragment = WithdrawalCardFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
