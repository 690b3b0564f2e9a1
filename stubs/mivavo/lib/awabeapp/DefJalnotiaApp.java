/* Stand-in for the maker's library class (not served): the maker's app list, once read. */
package mivavo.lib.awabeapp;

import java.util.ArrayList;

public class DefJalnotiaApp {
    public static ArrayList<AppEntry> appList;
}
