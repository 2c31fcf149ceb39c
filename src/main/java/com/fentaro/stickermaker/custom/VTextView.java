/*
 * Text view that sets its typeface from an integer XML attribute, resolved through the
 * application's getTypeFace at construction.
 */
package com.fentaro.stickermaker.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.fentaro.stickermaker.MyApplication;
import com.fentaro.stickermaker.R;

public class VTextView extends AppCompatTextView {
    private int typefaceType;

    public VTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.VTextView, 0, 0);
        try {
            // Takes the styleable's first attribute, defaulting to 0 when the layout omits it. The
            // finally block always recycles the TypedArray.
            typefaceType = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }

        // The lookup is skipped in the layout editor preview, so the preview renders with the
        // default font.
        if (!isInEditMode()) {
            this.setTypeface(MyApplication.getInstance().getTypeFace(typefaceType));
        }
    }
}
