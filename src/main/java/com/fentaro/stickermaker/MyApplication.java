/*
 * Creates one TypeFactory when the process starts and keeps the application object in a static
 * field, so custom text views with no Application reference can ask getInstance for a typeface by
 * its number.
 */
package com.fentaro.stickermaker;

import android.app.Application;
import android.graphics.Typeface;

import com.fentaro.stickermaker.custom.TypeFactory;

/**
 * Holds the app's typefaces for the custom text views, which reach them through getInstance.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private TypeFactory typeFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run, so no view may ask for a typeface
        // before the Application is created.
        instance = this;
        typeFactory = new TypeFactory(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    // 1 is bold, any other value regular
    public Typeface getTypeFace(int type) {
        return type == 1 ? typeFactory.getbold() : typeFactory.getRegular();
    }
}
