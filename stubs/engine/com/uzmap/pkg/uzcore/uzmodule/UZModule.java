/*
 * Stand-in for the hybrid-app engine's module base class. The engine creates one module object
 * per page; here the page is an Activity, and views put into the page go into its content view.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class UZModule {
    private final Activity mPage;

    public UZModule(Activity page) {
        mPage = page;
        UZResourcesIDFinder.init(page);
    }

    public Context getContext() {
        return mPage;
    }

    public void startActivity(Intent intent) {
        mPage.startActivity(intent);
    }

    /** fixedOn (a frame's name) and fixed (not scrolling with the page) have no meaning here. */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        ((ViewGroup) mPage.findViewById(android.R.id.content)).addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        ((ViewGroup) mPage.findViewById(android.R.id.content)).removeView(view);
    }
}
