/*
 * Sets up the application by installing MultiDex right after the superclass attaches the base
 * context.
 */
package com.welvanor.salavatzekr;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class Apps extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


}
