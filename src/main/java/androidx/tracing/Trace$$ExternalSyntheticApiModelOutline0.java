/*
 * Static helpers that each forward one framework call or field write to the given EditorInfo,
 * DrawerLayout or AppBarLayout; all are overloads named m, so the argument types alone pick which
 * runs, and none keep state.
 */
package androidx.tracing;

import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Assigns the array reference directly, so later changes to the caller's array show through.
     */
    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    /**
     * Null when the drawer is not attached to a window.
     */
    public static WindowInsets m(DrawerLayout drawerLayout) {
        return drawerLayout.getRootWindowInsets();
    }

    public static void m(AppBarLayout appBarLayout, boolean keyboardNavigationCluster) {
        appBarLayout.setKeyboardNavigationCluster(keyboardNavigationCluster);
    }

    public static ViewOutlineProvider m(AppBarLayout appBarLayout) {
        return appBarLayout.getOutlineProvider();
    }

    public static void m(DrawerLayout drawerLayout, View.OnApplyWindowInsetsListener onApplyWindowInsetsListener) {
        drawerLayout.setOnApplyWindowInsetsListener(onApplyWindowInsetsListener);
    }
}
