/*
 * Singleton helpers for SDK screens. It sets window flags for immersive full screen and controls
 * font scale, either by changing a Resources in place or by building a new configuration context.
 * It also gives pixel sizes read from the system resources.
 */
package com.synofen.overseasdk.common.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen windows, a fixed font scale, and system bar sizes. The sizes come from the system
 * resources, so they need no Context.
 */
public class ScreenUtils {

    private static class ScreenUtilsHolder {
        private static final ScreenUtils INSTANCE = new ScreenUtils();
    }

    public static ScreenUtils getInstance() {
        return ScreenUtilsHolder.INSTANCE;
    }

    /**
     * Hides the status and navigation bars (immersive sticky).
     */
    public void setFullScreen(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky shows the bars briefly on a swipe and then hides them again by itself.
        // LAYOUT_STABLE keeps the layout from shifting while the bars are showing.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * A dialog window hides the system bars the same way, so showing it does not bring them back.
     */
    public void setDialogScreen(Window window) {
        setFullScreen(window);
    }

    /**
     * Forces fontScale on the given resources, so the system font size does not scale the SDK's
     * text.
     */
    public Resources getResources(Context activity, Resources resources, float fontScale) {
        // Skips the update when the scale already matches. Otherwise the Resources object is
        // changed in place, so every holder of it sees the new scale.
        if (resources.getConfiguration().fontScale != fontScale) {
            Configuration config = new Configuration(resources.getConfiguration());
            config.fontScale = fontScale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    public Context attachBaseContext(Context newBase, float fontScale) {
        // Works on a copy of the configuration, so newBase keeps its own scale and the caller must
        // use the returned context.
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = fontScale;
        return newBase.createConfigurationContext(config);
    }

    /**
     * Puts the activity's resources back to font scale 1.0 before a view is inflated into it.
     */
    public void invokeResource(Activity activity) {
        // Font scale 1.0 cancels any larger or smaller system font size for views inflated through
        // this activity's resources.
        getResources(activity, activity.getResources(), 1.0f);
    }

    public int dp2px(float dp) {
        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public int getNavBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    private int getSystemDimen(String name) {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier(name, "dimen", "android");
        // A dimension name missing on the device gives id 0, so the size comes back as 0 rather
        // than an exception.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
