/* Stand-in for the maker's library class (not served): folders in the app's storage dirs, and
   copying assets there. */
package mivavo.lib.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UtilStorage {

    private static List<File> getStorageDirs(Context context) {
        List<File> dirs = new ArrayList<>();
        File[] external = context.getExternalFilesDirs(null);
        if (external != null) {
            Collections.addAll(dirs, external);
        }
        dirs.add(context.getFilesDir());
        dirs.removeAll(Collections.singleton(null));
        return dirs;
    }

    /**
     * Returns folder under the first storage dir with minFree bytes usable, or null.
     */
    public static File getStorageDirByMinFreeSpace(Context context, String folder, long minFree, boolean create) {
        for (File dir : getStorageDirs(context)) {
            // File.getUsableSpace, as StatFs gives 0 under some hosts.
            if (dir.getUsableSpace() >= minFree) {
                File result = new File(dir, folder);
                if (create) {
                    result.mkdirs();
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Returns folder/name where it exists in one of the storage dirs, else null.
     */
    public static File getCacheFile(Context context, String folder, String name) {
        for (File dir : getStorageDirs(context)) {
            File file = new File(new File(dir, folder), name);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Copies the asset file or folder at assetPath to destDir/assetPath.
     */
    public static void copyFileOrDir(AssetManager assets, Context context, String assetPath, String destDir) {
        try {
            String[] children = assets.list(assetPath);
            if (children == null || children.length == 0) {
                copyFile(assets, assetPath, new File(destDir, assetPath));
                return;
            }
            new File(destDir, assetPath).mkdirs();
            for (String child : children) {
                copyFileOrDir(assets, context, assetPath + "/" + child, destDir);
            }
        } catch (IOException e) {
            // The caller checks for the copied file.
        }
    }

    private static void copyFile(AssetManager assets, String assetPath, File dest) throws IOException {
        File tmp = new File(dest.getPath() + ".tmp");
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!tmp.renameTo(dest)) {
            tmp.delete();
        }
    }
}
