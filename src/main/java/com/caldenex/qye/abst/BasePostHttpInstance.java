/*
 * Holds one lazily created Volley RequestQueue for the process. The synchronized getter builds the
 * queue from the Context of its first call and returns that same queue on every later call.
 */
package com.caldenex.qye.abst;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BasePostHttpInstance {
    private static RequestQueue mRequestQueue = null;

    private BasePostHttpInstance() {

    }

    public static synchronized RequestQueue getInstance(Context context) {

        if (mRequestQueue == null) {

            mRequestQueue = Volley.newRequestQueue(context);

        }

        return mRequestQueue;
    }

}
