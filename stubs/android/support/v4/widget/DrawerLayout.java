/*
 * Stand-in for the support library's DrawerLayout, which no registry serves: a working
 * replacement. The child laid out with layout_gravity "start" is the drawer; it stays hidden
 * until openDrawer(Gravity.START) shows it over the content, and the listeners are told when it
 * opens and closes.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> mListeners = new ArrayList<>();

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(View.GONE);
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        mListeners.add(listener);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == View.VISIBLE;
    }

    public void openDrawer(int gravity) {
        setDrawerOpen(gravity, true);
    }

    public void closeDrawer(int gravity) {
        setDrawerOpen(gravity, false);
    }

    private void setDrawerOpen(int gravity, boolean open) {
        View drawer = findDrawer(gravity);
        // A gravity with no matching drawer is silently ignored here, whereas the library's
        // DrawerLayout throws IllegalArgumentException.
        if (drawer == null || isDrawerOpen(gravity) == open) {
            return;
        }
        // The drawer is shown or hidden at once, where the library's DrawerLayout animates it
        // sliding.
        drawer.setVisibility(open ? View.VISIBLE : View.GONE);
        // Each call gives listeners one slide at 0 or 1 and only the idle state, not gradual
        // offsets.
        for (DrawerListener listener : mListeners) {
            listener.onDrawerSlide(drawer, open ? 1f : 0f);
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    private View findDrawer(int gravity) {
        int side = gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child)
                    && (((LayoutParams) child.getLayoutParams()).gravity
                    & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == side) {
                return child;
            }
        }
        return null;
    }

    private static boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity != LayoutParams.UNSPECIFIED_GRAVITY
                && (gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) != 0;
    }
}
