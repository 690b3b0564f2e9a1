/* Stand-in for a toolbar helper the code uses (not served): joins the menu icon to the window's
   DrawerLayout, so the icon opens and closes the drawer and follows it when swiped. */
package other.extras.toolbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

public class BaseActivityHelper {
    private DrawerLayout drawerLayout;
    private MaterialMenuIconToolbar materialMenu;

    public void init(View root, MaterialMenuIconToolbar materialMenu) {
        this.materialMenu = materialMenu;
        drawerLayout = findDrawer(root);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                materialMenu.setState(MaterialMenuDrawable.IconState.X);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                materialMenu.setState(MaterialMenuDrawable.IconState.BURGER);
            }
        });
    }

    public MaterialMenuDrawable.IconState getState() {
        return materialMenu.getState();
    }

    /**
     * From the burger the drawer opens; from any other state it closes.
     */
    public void changeStatus(MaterialMenuDrawable.IconState state) {
        if (state == MaterialMenuDrawable.IconState.BURGER) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout found = findDrawer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
