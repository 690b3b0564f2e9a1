/* Stand-in for the maker's rating screen (not served): asks for a rating and records it. */
package mivavo.lib.awabeapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivavo.lib.common.UtilFunction;
import mivavo.lib.controler.ReferenceControl;

public class RatingJalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("Do you like this app? Please rate it.");
        Button rate = new Button(this);
        rate.setText("Rate");
        rate.setOnClickListener(v -> {
            ReferenceControl.setRatedApp(this, true);
            UtilFunction.gotoAppMarket(this, getPackageName());
            finish();
        });
        Button later = new Button(this);
        later.setText("Later");
        later.setOnClickListener(v -> finish());
        layout.addView(text);
        layout.addView(rate);
        layout.addView(later);
        setContentView(layout);
    }
}
