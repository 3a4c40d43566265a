/*
 * Keeps a card expiry field as two digits, a slash and two digits while the user types. After each
 * change it checks for at most five symbols, with a slash third and digits elsewhere. If the check
 * fails, it keeps up to four digits and rewrites the whole text with the slash put back.
 * keyListener limits typed characters to digits, slash and space.
 */
package ru.talvinex.ui.account.withdrawal.withdrawbanking

import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.KeyListener

class CardExpirationFormatter : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        if (s != null) {
            // For example, typing "123" fails because index 2 must be '/', so the digits 1, 2, 3
            // are rewritten as "12/3". The text "12/3" then passes and is left alone.
            if(!isInputCorrect(s, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                val mon = getDigitArray(s, TOTAL_DIGITS)
                val newText = concatString(mon, DIVIDER_POSITION, DIVIDER)
                // Replacing the text fires this watcher again, which then finds the rewritten text
                // already in the correct form.
                s.replace(0, s.length, newText)
            }
        }
    }

    private fun isInputCorrect(s: Editable, size: Int, dividerPosition: Int, divider: Char): Boolean {
        var isCorrect = s.length <= size
        for (i in 0..s.length - 1) {
            if (i > 0 && (i + 1) % dividerPosition == 0) {
                isCorrect = isCorrect and (divider == s[i])
            } else {
                isCorrect = isCorrect and Character.isDigit(s[i])
            }
        }
        return isCorrect
    }

    private fun concatString(digits: CharArray, dividerPosition: Int, divider: Char): String {
        val formatted = StringBuilder()

        for (i in digits.indices) {
            // Unfilled slots in the digit array hold zero chars and are skipped, so fewer than
            // four digits give a shorter string.
            if (digits[i].toInt() != 0) {
                formatted.append(digits[i])
                // The slash goes after the second digit but never after the last slot, so "1225"
                // becomes "12/25".
                if (i > 0 && i < digits.size - 1 && (i + 1) % dividerPosition == 0) {
                    formatted.append(divider)
                }
            }
        }

        return formatted.toString()
    }

    private fun getDigitArray(s: Editable, size: Int): CharArray {
        val digits = CharArray(size)
        var index = 0
        var i = 0
        while (i < s.length && index < size) {
            val current = s[i]
            if (Character.isDigit(current)) {
                digits[index] = current
                index++
            }
            i++
        }
        return digits
    }

    companion object {

        private val ACCEPTED_CHARACTERS = "0123456789/ "
        private val TOTAL_SYMBOLS = 5
        private val TOTAL_DIGITS = 4
        private val DIVIDER_MODULO = 3
        private val DIVIDER_POSITION = DIVIDER_MODULO - 1
        private val DIVIDER = '/'

        val keyListener: KeyListener
            get() = DigitsKeyListener.getInstance(ACCEPTED_CHARACTERS)
    }
}
