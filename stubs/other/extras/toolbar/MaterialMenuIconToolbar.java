/* Stand-in for a toolbar helper the code uses (not served): puts a MaterialMenuDrawable on the
   activity's toolbar as its navigation icon. */
package other.extras.toolbar;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

public abstract class MaterialMenuIconToolbar {
    private final MaterialMenuDrawable drawable;

    public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
        drawable = new MaterialMenuDrawable(activity.getResources().getDisplayMetrics().density, color, stroke);
        Toolbar toolbar = activity.findViewById(getToolbarViewId());
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationContentDescription("Menu");
    }

    public abstract int getToolbarViewId();

    /**
     * The icon draws no touch ripple of its own here, so this only keeps the caller's choice.
     */
    public void setNeverDrawTouch(boolean neverDrawTouch) {
    }

    public MaterialMenuDrawable.IconState getState() {
        return drawable.getIconState();
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }
}
