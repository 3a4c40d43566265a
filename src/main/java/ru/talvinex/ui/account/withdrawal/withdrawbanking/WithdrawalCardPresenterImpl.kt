/*
 * Presenter for withdrawing to a bank card. On view creation it checks that the client has
 * external accounts, showing an error dialog that pops the back stack if not. It then reads the
 * payment system from the fragment arguments and shows either the card carried by that payment or
 * the card already kept in the shared withdrawalData. The edit dialog stores the typed digits in
 * editedNumber, and formatNumber and rawNumber merge those digits into the card's masked part.
 * Navigation clicks swap selection fragments into the container, and the withdrawal click passes
 * the amount, expiration and template flag to sendWithdrawalRequest.
 */
package ru.talvinex.ui.account.withdrawal.withdrawbanking

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.jakewharton.rxbinding.widget.RxTextView
import java.util.LinkedList
import java.util.Queue
import org.joda.time.DateTime
import ru.talvinex.R
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.controller.model.withdrawal.WithdrawalCard
import ru.talvinex.controller.model.withdrawal.WithdrawalCard.Companion.CARD_SPACE
import ru.talvinex.controller.model.withdrawal.WithdrawalCard.Companion.CARD_SYMBOL
import ru.talvinex.di.DI
import ru.talvinex.ui.account.withdrawal.WithdrawalPresenterImpl
import ru.talvinex.ui.account.withdrawal.selectcard.SelectCardFragment
import ru.talvinex.ui.account.withdrawal.selectpayment.SelectPaymentFragment
import ru.talvinex.ui.account.withdrawal.withdrawmoney.WithdrawalMoneyFragment
import ru.talvinex.utils.LSDialog

class WithdrawalCardPresenterImpl : WithdrawalPresenterImpl<WithdrawalCardView>(), WithdrawalCardPresenter {

    /**
     * Digits typed in the edit dialog. It stays null until the first confirmation, prefills the
     * dialog on later openings, and fills the mask in formatNumber and rawNumber.
     */
    private var editedNumber: String? = null

    init {
        DI.componentProvider.accountComponent.inject(this)
    }

    override fun onViewCreated(arguments: Bundle?) {
        // This runs apart from the rest of the method, and both an empty account list and an error
        // lead to the no-card dialog.
        accountService.getClientExternalAccounts().subscribe(
            {
                if (it.isEmpty())
                    showNoCard()
            },
            { showNoCard() })
        // If the arguments hold no payment, nothing below is shown.
        payment = arguments?.getParcelable(WithdrawalMoneyFragment.PARAM_PAYMENT_SYSTEM)

        val innerPayment = payment
        if (innerPayment != null)
            // The else belongs to this inner if. With no card chosen yet, the payment's
            // bankingCard becomes the selection, and if that is null nothing is shown. Otherwise
            // the card chosen earlier is kept, and the payment's additional info and amount are
            // cleared first.
            if (withdrawalData.selectedCard == null)
                payment?.bankingCard?.let {
                    withdrawalData.selectedCard = it
                    view?.showPaymentContent(innerPayment)
                    view?.showSelectedCard(it.shortHint,
                            formatNumber(it), rawNumber(it))
                }
            else
                withdrawalData.selectedCard?.let { card ->
                    innerPayment.additionalInfo = ""
                    innerPayment.amount = ""
                    view?.showPaymentContent(innerPayment)
                    view?.showSelectedCard(card.shortHint, formatNumber(card), rawNumber(card))
                }
    }

    override fun onShowPaymentTypeClick() {
        payment?.let {
            // Tablet and phone layouts host the content in different containers.
            val containerId = if (isTablet()) R.id.main_content_container else R.id.mainContainer
            activity.supportFragmentManager.beginTransaction()
                    .replace(containerId, SelectPaymentFragment.newInstance(it))
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
        }
    }

    override fun onSelectCardClick() {
        val containerId = if (isTablet()) R.id.main_content_container else R.id.mainContainer
        activity.supportFragmentManager.beginTransaction()
                .replace(containerId, SelectCardFragment.newInstance())
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }

    override fun onWithdrawalClick(expiration: DateTime, amount: String, saveTemplate: Boolean) {
        sendWithdrawalRequest(amount, expiration = expiration, saveTemplate = saveTemplate)
    }

    override fun onEditNumber() {
        if (withdrawalData.selectedCard != null) {
            val density = context.resources.displayMetrics.density
            val padding = (10 * density).toInt()
            val padding20 = (20 * density).toInt()

            // The input is limited to the number of mask symbols in the card, so a card with six
            // mask symbols accepts at most six digits.
            val cardHintLength = withdrawalData.selectedCard?.card?.count { it == CARD_SYMBOL } ?: 0

            val ll = LinearLayout(activity)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(padding20, padding, padding20, padding)

            val editText = EditText(activity)
            with(editText) {
                inputType = InputType.TYPE_CLASS_NUMBER
                setTextColor(Color.BLACK)
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(cardHintLength))
                setPadding(padding, padding, padding, padding)
                setText(editedNumber)
                // The whole prefilled text is selected so that typing replaces it.
                setSelection(0, editedNumber?.length ?: 0)
            }
            ll.addView(editText, layoutParams)

            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            val alertDialog = LSDialog.Builder(activity)
                    .title(R.string.withdrawal_card_description_short)
                    .view(ll)
                    .buttons(android.R.string.ok, R.string.cancel)
                    .positiveHandler(DialogInterface.OnClickListener { _, _ ->
                        imm?.hideSoftInputFromWindow(editText.windowToken, 0)

                        // The text is stored before rawNumber and formatNumber run, so both read
                        // the new digits.
                        editedNumber = editText.text.toString()

                        withdrawalData.selectedCard?.let { selectedCard ->
                            val rawNumber = rawNumber(selectedCard)
                            // If fewer digits were entered than there are mask symbols, some
                            // symbols remain and additionalInfo is cleared. With six symbols and
                            // four digits, two remain, so it becomes null.
                            if (!rawNumber.contains(CARD_SYMBOL, true))
                                payment?.additionalInfo = rawNumber
                            else
                                payment?.additionalInfo = null

                            view?.showSelectedCard(selectedCard.shortHint,
                                    formatNumber(selectedCard), rawNumber)
                        }
                    })
                    .negativeHandler(DialogInterface.OnClickListener { _, _ ->

                        imm?.hideSoftInputFromWindow(editText.windowToken, 0)
                    })
                    .show()

            val dialogOkButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            // OK starts disabled. The subscription below enables it only while the text is
            // non-empty, and RxTextView emits the current text on subscribe, so a prefilled number
            // enables it at once.
            dialogOkButton.isEnabled = false
            editText.requestFocus()
            // The keyboard is forced open here and hidden again by both dialog buttons.
            imm?.toggleSoftInputFromWindow(editText.windowToken, InputMethodManager.SHOW_FORCED, 0)

            RxTextView.textChanges(editText).subscribe { dialogOkButton.isEnabled = !TextUtils.isEmpty(it) }
        }
    }

    // Card number for display: the masked part is filled with the entered digits and highlighted
    fun formatNumber(selectedCard: WithdrawalCard?): String {
        // The span from the first to the last mask symbol is rewritten, and each character except
        // CARD_SPACE takes the next entered digit until the digits run out. Writing the mask
        // symbol as M, "1234 56MM MMMM 7890" with "123" gives the span "12 3MMM", wrapped in a
        // font tag between "1234 56" and " 7890".
        return selectedCard?.card?.let { selectedCardNumber ->
            val firstSymbol = selectedCardNumber.indexOfFirst { it == CARD_SYMBOL }
            val lastSymbol = selectedCardNumber.indexOfLast { it == CARD_SYMBOL } + 1

            fun Queue<Char>.replaceXtoChar(): String =
                    selectedCardNumber.substring(firstSymbol, lastSymbol)
                            .asSequence()
                            .map {
                                if (it == CARD_SPACE)
                                    it
                                else
                                    poll() ?: it
                            }
                            .joinToString("")

            // Only the masked span gets the font tag, and the prefix and suffix are kept as they
            // are.
            selectedCardNumber.substring(0, firstSymbol) +
                    "<font color=\"000000\">${LinkedList(editedNumber?.toList() ?: emptyList()).replaceXtoChar()}</font>" +
                    selectedCardNumber.substring(lastSymbol)
        } ?: ""
    }

    // Card number without spaces, with the masked part filled with the entered digits
    fun rawNumber(selectedCard: WithdrawalCard?): String {
        // Unlike formatNumber, CARD_SPACE is removed everywhere, and no markup is added. Each
        // remaining span character takes the next digit, and once the queue is empty the original
        // character is kept. With the mask symbol written as M, "1234 56MM MMMM 7890" with "123"
        // gives "123456123MMM7890".
        return selectedCard?.card?.let { selectedCardNumber ->
            val firstSymbol = selectedCardNumber.indexOfFirst { it == CARD_SYMBOL }
            val lastSymbol = selectedCardNumber.indexOfLast { it == CARD_SYMBOL } + 1

            fun LinkedList<Char>.replaceXtoChar(): String =
                    selectedCardNumber.substring(firstSymbol, lastSymbol)
                            .asSequence()
                            .filter { it != CARD_SPACE }
                            .map {
                                if (this.isEmpty())
                                    it
                                else
                                    poll()
                            }
                            .joinToString("")

            // The prefix, the filled span and the suffix are joined without spaces. This is the
            // value that onEditNumber checks for leftover mask symbols.
            selectedCardNumber.substring(0, firstSymbol)
                    .filter { it != CARD_SPACE }
                                    .plus(LinkedList(editedNumber?.toList() ?: emptyList()).replaceXtoChar())
                    .plus(selectedCardNumber.substring(lastSymbol)
                            .filter { it != CARD_SPACE })
        } ?: ""
    }

    /**
     * The only button pops the back stack and so leaves the screen when there is no card to
     * withdraw to.
     */
    private fun showNoCard() {
        LSDialog.Builder(activity)
                .title(R.string.error)
                .message(R.string.withdrawal_empty)
                .positiveHandler(DialogInterface.OnClickListener { _, _ ->
                    activity.supportFragmentManager.popBackStack()
                })
                .show()
    }
}
