/* Stand-in for the maker's cross-promotion screen (not served): shows one of the maker's apps
   (EXTRA_APP_ENTRY) and counts that it was shown. */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

public class AdmodJalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppEntry app = (AppEntry) getIntent().getSerializableExtra("EXTRA_APP_ENTRY");
        ReferenceControl.setIntValue(this, app.getStrpackage(),
                ReferenceControl.getIntValue(this, app.getStrpackage()) + 1);
        ReferenceControl.setNumAdsApp(this, ReferenceControl.getNumAdsApp(this) + 1);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(app.getName() + "\n" + app.getDescription());
        Button install = new Button(this);
        install.setText("Install");
        install.setOnClickListener(v -> UtilFunction.gotoAppMarket(this, app.getStrpackage()));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        layout.addView(text);
        layout.addView(install);
        layout.addView(close);
        setContentView(layout);
    }
}
