// Stand-in for Lokalise's Android SDK, which no registry here serves. The real wrapper serves the
// app's strings as updated over the air; here there are no remote strings, so wrap() gives a plain
// wrapper that hands every call on to the given context.
package com.lokalise.sdk;

import android.content.Context;
import android.content.ContextWrapper;

public class LokaliseContextWrapper extends ContextWrapper {

    private LokaliseContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context base) {
        return new LokaliseContextWrapper(base);
    }
}
