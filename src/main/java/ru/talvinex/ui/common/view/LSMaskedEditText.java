package ru.talvinex.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import ru.talvinex.R;

/**
 * EditText that keeps the typed digits in the shape of its input mask (attribute "mask", '#' for
 * one digit; other characters of the mask must not be digits). For example "(###)###-##-##" turns
 * 9123456789 into (912)345-67-89. A mask character is put in only when a digit follows it, so
 * deleting works as usual and an empty field stays empty. Without a mask it is a plain EditText.
 */
public class LSMaskedEditText extends EditText implements TextWatcher {

    private static final char DIGIT = '#';

    private final String mMask;

    /**
     * Set while the text is being rewritten, so the rewrite does not format itself again.
     */
    private boolean mIsFormatting;

    public LSMaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray data = context.obtainStyledAttributes(attrs, R.styleable.LSMaskedEditText);
        mMask = data.getString(R.styleable.LSMaskedEditText_mask);
        data.recycle();

        if (!TextUtils.isEmpty(mMask)) {
            addTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if (mIsFormatting) {
            return;
        }
        String formatted = applyMask(s);
        if (!TextUtils.equals(formatted, s)) {
            mIsFormatting = true;
            s.replace(0, s.length(), formatted);
            mIsFormatting = false;
        }
    }

    /**
     * Digits beyond the mask's last '#' are dropped.
     */
    private String applyMask(CharSequence text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits.append(text.charAt(i));
            }
        }

        StringBuilder result = new StringBuilder();
        StringBuilder literals = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mMask.length() && next < digits.length(); i++) {
            char c = mMask.charAt(i);
            if (c == DIGIT) {
                result.append(literals).append(digits.charAt(next++));
                literals.setLength(0);
            } else {
                literals.append(c);
            }
        }
        return result.toString();
    }
}
