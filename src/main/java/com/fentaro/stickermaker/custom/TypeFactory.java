/*
 * Loads two Typeface objects from the app's assets once, in the constructor, and returns those
 * same instances from its getters. A missing asset makes construction throw.
 */
package com.fentaro.stickermaker.custom;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFactory {
    final String REGULAR = "Exo2-Bold.otf";
    final String BOLD = "Exo2-Bold.otf";
    Typeface regular;
    Typeface bold;

    public TypeFactory(Context mcontext) {
        regular = Typeface.createFromAsset(mcontext.getAssets(), REGULAR);
        bold = Typeface.createFromAsset(mcontext.getAssets(), BOLD);

    }

    public Typeface getRegular() {
        return regular;
    }

    public Typeface getbold() {
        return bold;
    }
}
