/*
 * Adds a full-screen loading overlay, inflated from layout_loading, over one activity's content,
 * and later removes it. The single instance keeps the first activity passed to getInstance. show
 * and hide post their work to that activity's UI thread, so mLayout is changed only there.
 * onDestroy hides the overlay and drops the instance, so the next getInstance binds a new
 * activity.
 */
package jp.evrabex.nativegame.core.adr.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * The loading overlay (layout layout_loading): a turning image and, when asked for, an animated
 * loading text.
 */
public class UILoading {
    private static UILoading sInstance;
    private final Activity mActivity;
    private View mLayout;

    private UILoading(Activity activity) {
        mActivity = activity;
    }

    /**
     * Until onDestroy clears the instance, later calls ignore their activity argument.
     */
    public static synchronized UILoading getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new UILoading(activity);
        }
        return sInstance;
    }

    public void show(final boolean showText) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeated show calls reuse the overlay already added; they only restart the
                // rotation and update the text's visibility.
                if (mLayout == null) {
                    mLayout = LayoutInflater.from(mActivity).inflate(
                            Utilities.getResourceId(mActivity, "layout", "layout_loading"), null);
                    mActivity.addContentView(mLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                mLayout.findViewById(Utilities.getResourceId(mActivity, "id", "imgLoading")).startAnimation(
                        AnimationUtils.loadAnimation(mActivity, Utilities.getResourceId(mActivity, "anim", "clockwise_rotation")));
                ImageView text = mLayout.findViewById(Utilities.getResourceId(mActivity, "id", "imgLoadingText"));
                text.setVisibility(showText ? View.VISIBLE : View.GONE);
                // The text's drawable must be an AnimationDrawable, or this cast throws.
                if (showText) {
                    ((AnimationDrawable) text.getDrawable()).start();
                }
            }
        });
    }

    public void hide() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLayout != null) {
                    ((ViewGroup) mLayout.getParent()).removeView(mLayout);
                    mLayout = null;
                }
            }
        });
    }

    /**
     * Reads mLayout on the caller's thread, so the value changes only after the queued show or
     * hide has run.
     */
    public boolean isShowing() {
        return mLayout != null;
    }

    /** Hides the overlay and releases the instance. */
    public static synchronized void onDestroy() {
        if (sInstance != null) {
            sInstance.hide();
            sInstance = null;
        }
    }
}
