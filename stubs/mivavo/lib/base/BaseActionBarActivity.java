/* Stand-in for the maker's library class (not served): an AppCompatActivity with image loading
   (Universal Image Loader) and the maker's app list, read from the database HomeActivity
   downloads. */
package mivavo.lib.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.common.UtilStorage;

public class BaseActionBarActivity extends AppCompatActivity {
    /** The folder the app database is downloaded to, and its file name's string resource. */
    public static final String APP_DB_FOLDER = "com.jalnotia";
    public static final String APP_DB_NAME_RES = "sdcard_jalnotia_db_new";

    public static void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static void displayImage(String url, ImageView view) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    /**
     * Reads the apps table (package_name, name, description) of the downloaded app database into
     * DefJalnotiaApp.appList. A missing or unreadable file leaves the list as it was.
     */
    public void getAppList() {
        String name = getString(getResources().getIdentifier(APP_DB_NAME_RES, "string", getPackageName()));
        File file = UtilStorage.getCacheFile(this, APP_DB_FOLDER, name);
        if (file == null) {
            return;
        }
        ArrayList<AppEntry> list = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
             Cursor c = db.rawQuery("SELECT package_name, name, description FROM apps", null)) {
            while (c.moveToNext()) {
                list.add(new AppEntry(c.getString(0), c.getString(1), c.getString(2)));
            }
        } catch (Exception e) {
            return;
        }
        DefJalnotiaApp.appList = list;
    }
}
