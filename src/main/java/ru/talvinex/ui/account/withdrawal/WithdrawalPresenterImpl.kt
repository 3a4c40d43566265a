/*
 * Base presenter for withdrawal screens. A sticky UpdateWithdrawalEvent supplies the chosen
 * payment and queues a document-selection step to run on resume, after which subclasses call
 * sendWithdrawalRequest to submit through accountService and may save the payment as a template.
 * The shared withdrawalData keeps state across these steps: documentRequested stops the document
 * dialog from reappearing, document holds the user's pick, and selectedCard feeds card templates.
 * Every dialog is shown only while view is non-null, and cancelling the document choice, having no
 * documents or finishing successfully pops the back stack.
 */
package ru.talvinex.ui.account.withdrawal

import android.content.DialogInterface
import android.widget.AdapterView

import javax.inject.Inject
import javax.inject.Named

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import ru.talvinex.R
import ru.talvinex.api.model.client.banking.WithdrawalPaymentInfo
import ru.talvinex.api.model.client.banking.WithdrawalPaymentSystem
import ru.talvinex.api.model.client.user.LSAccountDocument
import ru.talvinex.controller.model.withdrawal.WithdrawalData
import ru.talvinex.controller.repository.templates.TemplateRepositoryI
import ru.talvinex.event.UpdateWithdrawalEvent
import ru.talvinex.ui.account.BaseAccountPresenterImpl
import ru.talvinex.ui.base.BaseView
import ru.talvinex.utils.LSDialog

abstract class WithdrawalPresenterImpl<ViewType : BaseView> : BaseAccountPresenterImpl<ViewType>() {

    @Inject @field:Named("withdrawal_data")
    lateinit var withdrawalData: WithdrawalData

    @Inject
    lateinit var repository: TemplateRepositoryI<WithdrawalPaymentInfo>

    var payment: WithdrawalPaymentInfo? = null
        protected set

    init {
        useEventBus = true
    }

    @Suppress("unused")
    @Subscribe(sticky = true)
    fun updatePayment(withdrawalEvent: UpdateWithdrawalEvent) {
        // Removing the sticky event makes it take effect once instead of being replayed each time
        // the presenter registers again.
        EventBus.getDefault().removeStickyEvent(withdrawalEvent)
        // While the document step is still queued, a later event neither replaces payment nor
        // queues the runnable a second time.
        if (!resumeRunnable.contains(requestDocumentRunnable)) {
            payment = withdrawalEvent.paymentInfo
            resumeRunnable.add(requestDocumentRunnable)
        }

    }

    /**
     * Runs from resumeRunnable and asks for a document only when a payment is set, its system
     * needs one and none has been requested yet.
     */
    private val requestDocumentRunnable = Runnable {
        if (payment != null && payment!!.paymentSystem.isNeedDocument && !withdrawalData.documentRequested) {
            requestDocument()
        }
    }

    /**
     * Отправка запроса о выводе средст
     */
    protected fun sendWithdrawalRequest(amount: String, doc: LSAccountDocument? = null, expiration: DateTime? = null,
                                        saveTemplate: Boolean = false) {
        // With no payment set, nothing is sent and no progress dialog appears.
        if (payment != null) {
            if (view != null) {
                view!!.showProgressDialog(R.string.account_withdrawal_progress)
            }
            // On success the returned id is put into the confirmation message; on failure the
            // throwable's message is shown as an error.
            accountService.sendWithdrawal(amount, payment!!, doc, expiration)
                    .subscribe({ id ->
                        if (view != null) {
                            view!!.hideProgressDialog()
                            LSDialog.Builder(activity)
                                    .message(context.getString(R.string.account_withdrawal_success, id))
                                    .positiveHandler { dialog, which ->
                                        if (saveTemplate) {
                                            // The template is saved only after the user confirms
                                            // success, and before withdrawalData is cleared,
                                            // because saveTemplate reads selectedCard from it.
                                            saveTemplate(payment!!, amount, expiration)
                                        }
                                        // Clearing resets document, documentRequested and card
                                        // state, so the next withdrawal starts fresh before the
                                        // screen is popped.
                                        withdrawalData.clear()
                                        activity.supportFragmentManager.popBackStack()
                                    }
                                    .show()
                        }
                    }) { throwable ->
                        if (view != null) {
                            view!!.hideProgressDialog()
                            LSDialog.Builder(activity)
                                    .title(R.string.error)
                                    .message(throwable.message)
                                    .show()
                        }
                    }
        }
    }

    /**
     * Вывод диалога выбора документа пользователя
     */
    protected fun requestDocument() {
        accountService.getUserDocument()
                .subscribe({ list ->
                    if (view != null) {
                        // An empty list goes to the branch that explains no document exists and
                        // leaves the screen, since the withdrawal cannot go on.
                        if (list.isNotEmpty()) {
                            // Отображение диалога
                            val items = list.map { it.localizedName }.toTypedArray()
                            // Select marks the document as requested so the resume step won't ask
                            // again; Cancel resets the flag and leaves the screen.
                            val dialog = LSDialog.Builder(activity)
                                    .title(R.string.account_document_select)
                                    .choice(items, -1, null)
                                    .buttons(R.string.select, R.string.cancel)
                                    .positiveHandler { dialog, which ->
                                        withdrawalData.documentRequested = true
                                        dialog.dismiss()
                                    }
                                    .negativeHandler { dialog, which ->
                                        withdrawalData.documentRequested = false
                                        dialog.dismiss()
                                        activity.supportFragmentManager.popBackStack()
                                    }
                                    .show()

                            // Установка слушателя
                            dialog.listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view1, position, id ->
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true)
                                // Tapping an item stores that document, which a later
                                // sendWithdrawalRequest can take, and enables Select.
                                withdrawalData.document = list[position]
                            }
                            // Select starts enabled only if a document was already picked earlier,
                            // so it cannot be confirmed with nothing chosen.
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(withdrawalData.document != null)
                        } else {
                            LSDialog.Builder(activity)
                                    .message(R.string.account_withdrawal_no_doc)
                                    .positiveHandler { dialog, which -> activity.supportFragmentManager.popBackStack() }
                                    .show()
                        }
                    }
                }) { throwable ->
                    if (view != null) {
                        LSDialog.Builder(activity)
                                .title(R.string.error)
                                .message(throwable.message)
                                .show()
                    }
                }
    }

    /**
     * Writes the given payment back to the repository with the amount and, for cards, card
     * details; the same object is updated in place.
     */
    private fun saveTemplate(paymentInfo: WithdrawalPaymentInfo, amount: String, expiration: DateTime?) {
        if (paymentInfo.paymentSystem == WithdrawalPaymentSystem.BANKINGCARD) {
            // The expiration becomes a four-digit month-year string, for example March 2027 gives
            // "0327".
            paymentInfo.additionalInfo = DateTimeFormat.forPattern("MMyy").print(expiration)
            paymentInfo.bankingCard = withdrawalData.selectedCard
        }
        // The amount is stored for every payment system, not only cards.
        paymentInfo.amount = amount
        repository.addOrUpdate(paymentInfo)
    }
}
