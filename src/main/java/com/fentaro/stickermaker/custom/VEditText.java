/*
 * Edit text whose typeface comes from an integer XML attribute, resolved through the application's
 * getTypeFace.
 */
package com.fentaro.stickermaker.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.fentaro.stickermaker.MyApplication;
import com.fentaro.stickermaker.R;

public class VEditText  extends AppCompatEditText{
    private int typefaceType;

    public VEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.VTextView, 0, 0);
        try {
            // Index 0 is the first attribute declared in the VTextView styleable, and it falls
            // back to 0 when unset. Recycling in finally releases the array on any outcome.
            typefaceType = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }

        // Not applied in the editor preview, where the application instance is not available to
        // provide fonts.
        if (!isInEditMode()) {
            this.setTypeface(MyApplication.getInstance().getTypeFace(typefaceType));
        }
    }
}
