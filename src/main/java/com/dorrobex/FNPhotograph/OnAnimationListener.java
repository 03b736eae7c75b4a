package com.dorrobex.FNPhotograph;

import android.animation.Animator;

/**
 * An Animator.AnimatorListener whose users override only the events they need.
 */
public abstract class OnAnimationListener implements Animator.AnimatorListener {

    /**
     * Each event does nothing unless overridden, so subclasses can pick events freely.
     */
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
