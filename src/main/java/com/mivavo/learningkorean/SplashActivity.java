/*
 * Starts one ServerDataController job with MESS_ID_CHECK_DB_ON_START_UP on the thread pool and
 * waits for its reply through handler. The reply's error code decides the next step. A storage
 * failure keeps the splash up with a message; any other code moves on to HomeActivity.
 */
package com.mivavo.learningkorean;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.zhcom.R;
import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.controller.ServerDataController;

import mivavo.lib.common.UtilMyToast;
import mivavo.lib.common.WebserviceMess;

/**
 * The launcher: copies the bundled data into storage, then opens HomeActivity.
 */
public class SplashActivity extends Activity {

    /**
     * Receives the controller's WebserviceMess in msg.obj. On the storage failure code it shows a
     * message and does not start HomeActivity.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess.getErrorCode() == Def.RST_CODE_FAIL_SDCARD) {
                UtilMyToast.showMyMessage(SplashActivity.this, getString(R.string.no_storage));
                return false;
            }
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            // finish takes the splash off the back stack, so Back from HomeActivity does not
            // return here.
            finish();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_CHECK_DB_ON_START_UP);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
