/*
 * Button whose typeface is picked by an integer attribute in its XML and resolved through the
 * application's getTypeFace.
 */
package com.fentaro.stickermaker.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.fentaro.stickermaker.MyApplication;
import com.fentaro.stickermaker.R;

public class VButton extends AppCompatButton {
    private int typefaceType;

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.VTextView, 0, 0);
        try {
            // Reads the first attribute of the VTextView styleable, with 0 as the default. The
            // finally block recycles the TypedArray even if reading fails.
            typefaceType = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }

        // Skipped in the layout editor preview, so the preview does not depend on the running
        // application instance.
        if (!isInEditMode()) {
            this.setTypeface(MyApplication.getInstance().getTypeFace(typefaceType));
        }
    }
}
