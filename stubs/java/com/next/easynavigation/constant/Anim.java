/*
 * Stand-in for EasyNavigation's Anim enum (JitPack only, not on Maven Central).
 * Own small replacement: the two animations the app uses, mapped to daimajia Techniques.
 */
package com.next.easynavigation.constant;

import com.daimajia.androidanimations.library.Techniques;

public enum Anim {
    Swing(Techniques.Swing),
    BounceInUp(Techniques.BounceInUp);

    private final Techniques yoyo;

    Anim(Techniques yoyo) {
        this.yoyo = yoyo;
    }

    public Techniques getYoyo() {
        return yoyo;
    }
}
