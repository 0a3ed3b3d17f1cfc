/*
 * Base for the app's screens, with a fixed start-up order in onCreate: the subclass sets its
 * layout, then the action bar is shown with or without an up arrow, or it is hidden. A one-shot
 * layout listener then calls onDelayedAdLoad. Subclasses answer abstract questions (toolbar,
 * parent reachability, parent class names) that this order reads. ParentNavigationHelper finds the
 * up arrow's target by walking getParentClassNamesArray() and skipping the screen's own class.
 * onOptionsItemSelected opens that target with CLEAR_TOP and finishes the current screen.
 */
package com.mideno.btswallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Base of the app's screens: sets the subclass's layout, the action bar and its up arrow, and tells the
 * subclass when its window has been laid out.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * A screen's parent is the first class named by its getParentClassNamesArray() that exists and is not
     * the screen itself.
     */
    static class ParentNavigationHelper {
        /**
         * Reachable means parentClass finds a class, so a screen whose only listed name is its own
         * class gets no up arrow.
         */
        boolean isParentReachable(Activity activity, String theme) {
            return parentClass(activity) != null;
        }

        static Class<?> parentClass(Activity activity) {
            // The cast requires an AndromoActivity. Names are tried in array order, and the first
            // loadable one that is not the screen's own class wins:
            // {com.mideno.btswallpapers.Gallery170913} seen from Gallery170913_Content yields
            // Gallery170913.
            for (String name : ((AndromoActivity) activity).getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(name);
                    if (parent != activity.getClass()) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                    // Not part of this build: try the next name.
                }
            }
            // Reached when the array is empty, or when every name either fails to load or is the
            // screen itself.
            return null;
        }
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the action bar is looked up, and before subclasses
        // call findViewById after super.onCreate returns.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                // Removing the listener first makes onDelayedAdLoad run once per onCreate;
                // otherwise it would run again on every later layout pass.
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                onDelayedAdLoad();
            }
        });
    }

    /**
     * Empty by default; it runs on the main thread after the window's first layout.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> parent = ParentNavigationHelper.parentClass(this);
        // Without a parent, even the home item falls through to the superclass.
        if (item.getItemId() == android.R.id.home && parent != null) {
            // CLEAR_TOP returns to a parent instance already on the back stack instead of stacking
            // a new one, and finish() removes this screen.
            startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
