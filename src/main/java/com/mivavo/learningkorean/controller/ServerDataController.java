/*
 * Runs one local data request off the UI thread and hands the result back to a Handler. The caller
 * builds it with a context, a handler and a request WebserviceMess, may call a setProgressBar
 * overload before execute to show a non-cancelable dialog, and then executes it. doInBackground
 * switches on the request's message id: it either reads lists through ReadDB or makes sure the
 * bundled database has been copied from assets to storage. Each helper returns a new
 * WebserviceMess tagged with the request's id. onPostExecute sends that object to the handler
 * unless the task was cancelled, and then dismisses the dialog.
 */
package com.mivavo.learningkorean.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.database.ReadDB;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;

public class ServerDataController extends AsyncTask<Void, Void, Object> {
    protected final static String TAG = "ServerDataController";
    private final Context context;
    private final Handler handler;
    private final WebserviceMess reqMessage;
    private ProgressDialog progress = null;
    /**
     * Stays false until a setProgressBar overload runs, and onPreExecute reads it, so the overload
     * must be called before execute.
     */
    private Boolean showProgressBar;
    private String progressTitle;
    private String progressContent;

    public ServerDataController(Context context, Handler handler, WebserviceMess reqMess) {
        this.context = context;
        this.handler = handler;
        reqMessage = reqMess;
        showProgressBar = false;
        System.gc();
    }

    public void setProgressBar(String progressTitle, String progressContent) {
        this.showProgressBar = true;
        this.progressTitle = progressTitle;
        this.progressContent = progressContent;
    }

    /**
     * Resolves the message text from a string resource through the context at call time.
     */
    public void setProgressBar(String progressTitle, int resId) {
        this.showProgressBar = true;
        this.progressTitle = progressTitle;
        this.progressContent = context.getString(resId);
    }

    @Override
    protected void onPreExecute() {
        try {
            // If the dialog cannot be built with this context, the method returns early and
            // progress stays null, so dismissDialog later does nothing.
            progress = new ProgressDialog(context);
        } catch (Exception e) {
            return;
        }
        if (showProgressBar) {
            progress.setTitle(progressTitle);
            progress.setMessage(progressContent);
            progress.show();
            progress.setCancelable(false);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    // Cancelling with interrupt means onPostExecute posts nothing to the handler.
                    ServerDataController.this.cancel(true);
                    dismissDialog();
                }
            });
        }
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A cancelled request never reaches the handler.
        if (isCancelled()) {
            return;
        }
        if (handler != null) {
            // The message's what is the request's id, so one handler can tell several requests
            // apart; obj carries the response WebserviceMess.
            Message mess = handler.obtainMessage(reqMessage.getMessId());
            mess.obj = result;
            mess.sendToTarget();
        }
        dismissDialog();
    }

    private void dismissDialog() {
        // Skip dismissing when the owning activity is already finishing
        if (progress != null
                && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
            try {
                progress.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        WebserviceMess response = new WebserviceMess();

        // An unknown id falls to default and returns an empty WebserviceMess whose id was never
        // set.
        switch (reqMessage.getMessId()) {
            case Def.MESS_ID_CHECK_DB_ON_START_UP:
                response = homeCopyDB();
                break;
            case Def.MESS_ID_GET_LIST_CATEGORY:
                response = getListCategory();
                break;
            case Def.MESS_ID_GET_LIST_TOPIC:
                response = getListTopic();
                break;
            case Def.MESS_ID_GET_ALL_LIST_PHRASE:
                response = getAllListPharse();
                break;
            default:
                break;
        }

        return response;
    }

    private WebserviceMess getAllListPharse() {
        WebserviceMess response = new WebserviceMess();
        response.setMessId(reqMessage.getMessId());
        ReadDB rd = new ReadDB(context);
        response.setData(rd.getAllListPharse());
        return response;
    }


    private WebserviceMess getListTopic() {
        WebserviceMess response = new WebserviceMess();
        response.setMessId(reqMessage.getMessId());
        ReadDB rd = new ReadDB(context);
        // The request data is cast to Integer and unboxed as the category id, so null or
        // non-Integer data throws on the background thread.
        response.setData(rd.getListPharse((Integer) reqMessage.getData()));
        return response;
    }

    private WebserviceMess getListCategory() {
        WebserviceMess response = new WebserviceMess();
        response.setMessId(reqMessage.getMessId());
        ReadDB rd = new ReadDB(context);
        response.setData(rd.getListCategory());
        return response;
    }


    /**
     * Returns OK at once if the database file is already in the cache folder. Otherwise it picks a
     * storage directory with at least 2 * 1024 * 1024 = 2,097,152 bytes free, copies the assets
     * "data" folder into it and deletes the older file. It reports RST_CODE_FAIL_SDCARD when no
     * directory qualifies.
     */
    private WebserviceMess homeCopyDB() {
        WebserviceMess response = new WebserviceMess();
        response.setMessId(reqMessage.getMessId());
        response.setErrorCode(Def.RST_CODE_OK);
        if (UtilStorage.getCacheFile(context,
                ".jalnotia.zhcommunication" + File.separator + "data", "db_language_v9.db") != null) {
            return response;
        }
        File fDirectory = UtilStorage.getStorageDirByMinFreeSpace(context,
                ".jalnotia.zhcommunication", 2 * 1024 * 1024, true);
        if (fDirectory == null) {
            response.setErrorCode(Def.RST_CODE_FAIL_SDCARD);
        } else {
            UtilStorage.copyFileOrDir(context.getAssets(), context, "data",
                    fDirectory.getAbsolutePath());
            // Runs only on the copy path, after the new file is in place; when the current file
            // already exists, this step is skipped.
            deleteDBOld();
        }
        return response;
    }

    private void deleteDBOld() {
        // Looks in the same cache subfolder that holds the current database file.
        File dbOld = UtilStorage.getCacheFile(context,
                ".jalnotia.zhcommunication" + File.separator + "data", "zh_cummunication_v0.db");
        if (dbOld != null) {
            dbOld.delete();
        }
    }
}
