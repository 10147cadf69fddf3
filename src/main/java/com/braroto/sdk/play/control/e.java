/*
 * Supplies values for the h interface from the live state of the PlayController it wraps. Each
 * value is computed when asked for, so it reflects the controller's fields at that moment. Some
 * getters return fixed strings, and several return null when their source object or marker is
 * absent. a(String) and l() share one slot in the controller's g.
 */
package com.braroto.sdk.play.control;

import android.text.TextUtils;

import com.braroto.sdk.bi.h;

final class e implements h {

    final PlayController a;

    e(PlayController controller) {
        this.a = controller;
    }

    @Override
    public String b() {
        // Reads the total duration from c and caps it at 6000, so 7500 gives "6000" and 4200 gives
        // "4200"; the result is null when c is null.
        String duration = null;
        if (a.c != null) {
            long totalDuration = a.c.playerGetTotalDuration();
            if (totalDuration > 6000) {
                totalDuration = 6000;
            }
            duration = totalDuration + "";
        }
        return duration;
    }

    @Override
    public String c() {
        return a.o;
    }

    @Override
    public String d() {
        return null;
    }

    @Override
    public String e() {
        if (a.r != null) {
            return a.r.isAp() ? "1" : "0";
        }
        return null;
    }

    @Override
    public String f() {
        // Only B values of 0 and 1 map to "0" and "1"; -1 and any other value leave the result
        // null.
        String islocal = null;
        if (a.B != -1) {
            if (a.B == 0) {
                islocal = "0";
            } else if (a.B == 1) {
                islocal = "1";
            }
        }
        return islocal;
    }

    @Override
    public String g() {
        return "0";
    }

    @Override
    public String h() {
        return "100";
    }

    @Override
    public String i() {
        String paymentId = null;
        if (a.I != -1) {
            paymentId = String.valueOf(a.I);
        }
        return paymentId;
    }

    @Override
    public String j() {
        String userUnique = null;
        // A non-empty i selects k_2; otherwise the value comes from r, or stays null when r is
        // null.
        boolean directLiving = !TextUtils.isEmpty(a.i);
        if (!directLiving) {
            if (a.r != null) {
                userUnique = a.r.getUserUnique();
            }
        } else {
            userUnique = a.k_2;
        }
        return userUnique;
    }

    @Override
    public long a() {
        long position = 0;
        if (a.c != null) {
            boolean didLiving = !TextUtils.isEmpty(a.i);
            // When i is empty this returns c's current position; otherwise it returns the current
            // epoch seconds; it returns 0 when c is null.
            position = !didLiving ? a.c.playerGetCurrentPosition() : System.currentTimeMillis() / 1000;
        }
        return position;
    }

    @Override
    public String k() {
        return null;
    }

    @Override
    public void a(String url) {
        // Stores the value in g under "lc_key", the same key that l() reads back.
        a.g.putString("lc_key", url);
    }

    @Override
    public String l() {
        return a.g.getString("lc_key");
    }

    @Override
    public String m() {
        return String.valueOf(a.J);
    }

    @Override
    public String n() {
        return String.valueOf(a.K);
    }

    @Override
    public String o() {
        return a.q;
    }

    @Override
    public String p() {
        return a.getCurrentStreamId();
    }

    @Override
    public String q() {
        return a.mAcitvityId;
    }

    @Override
    public String r() {
        // Both null and empty k_2 yield null.
        return !TextUtils.isEmpty(a.k_2) ? a.k_2 : null;
    }
}
