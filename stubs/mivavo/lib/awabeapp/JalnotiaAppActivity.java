/* Stand-in for the maker's cross-promotion screen (not served): a plain list of the maker's apps,
   each opening its store page. */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import mivavo.lib.common.UtilFunction;

public class JalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<AppEntry> apps = DefJalnotiaApp.appList == null
                ? new ArrayList<>() : DefJalnotiaApp.appList;
        ArrayList<String> names = new ArrayList<>();
        for (AppEntry app : apps) {
            names.add(app.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                UtilFunction.gotoAppMarket(this, apps.get(position).getStrpackage()));
        setContentView(list);
    }
}
