/*
 * A TextView that loads a Roboto font from the app's assets, chosen by the android:textStyle value
 * in its XML attributes. With no attributes or no textStyle, the regular face is used.
 */
package ru.talvinex.ui.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LSTextView extends TextView {

    public LSTextView(final Context context) {
        this(context, null);
    }

    public LSTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // The value is read as a raw integer from the Android namespace. Views built in code pass
        // null attrs, and a missing attribute also yields -1, so both fall through to the regular
        // font.
        final int textStyle = attrs != null
                ? attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", -1)
                : -1;
        switch (textStyle) {
            case Typeface.BOLD:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.BOLD);
                break;
            case Typeface.ITALIC:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Italic.ttf"), Typeface.ITALIC);
                break;

            case Typeface.BOLD_ITALIC:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldItalic.ttf"), Typeface.BOLD);
                break;

            default:
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
                break;
        }
    }
}
