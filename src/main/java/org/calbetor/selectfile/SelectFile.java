/*
 * Cordova plugin that answers the "selectFile" action by opening a routed file-selection screen
 * and returning the picked files to the page as a JSON array. execute keeps the callback and
 * registers this plugin for activity results. It then navigates with the caller's path, maxCount
 * and fileType under request code 1. onActivityResult takes three string lists from the result
 * intent and joins them by index into one object per file.
 */
package org.calbetor.selectfile;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFile extends CordovaPlugin {

    /**
     * Only this action is handled; any other returns false, which Cordova reports to the page as
     * an invalid action.
     */
    private final String SELECT_FILE = "selectFile";

    private JSONArray args;
    /**
     * Kept from execute so that onActivityResult, which runs later, can answer the same JavaScript
     * call.
     */
    private CallbackContext callback;
    /**
     * These lists are replaced by the lists from each OK result intent.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private  ArrayList<String> names = new ArrayList<>();
    private  ArrayList<String> sizes = new ArrayList<>();
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.args = args;
        this.callback = callbackContext;
        if(SELECT_FILE.equals(action)){
            // This must come before navigation, or the selection screen's result would not be
            // delivered to this plugin's onActivityResult.
            cordova.setActivityResultCallback(this);
            // getJSONObject(0) throws JSONException out of execute if there is no first argument
            // or it is not an object; the opt* reads default a missing key to "" or 0, so {} gives
            // path "", maxCount 0, fileType "".
            JSONObject jsonObject = args.getJSONObject(0);
            String  path= jsonObject.optString("path");
            int maxCount = jsonObject.optInt("maxCount");
            String fileType = jsonObject.optString("fileType");
            ARouter.getInstance().build("/plugin/fileselectionlistactivity")
                    .withString("path",path)
                    .withInt("maxCount",maxCount)
                    .withString("fileType",fileType)
                    .navigation(cordova.getActivity(),1);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed pick answers the error.
        if(resultCode != Activity.RESULT_OK){
            callback.error("已取消");
            return;
        }
        if(requestCode == 1){
            names = intent.getStringArrayListExtra("fileName");
            paths = intent.getStringArrayListExtra("filePath");
            sizes = intent.getStringArrayListExtra("fileSize");
            JSONArray jsonArray = new JSONArray();
            try {
                // Entry i pairs the i-th name, path and size, so the screen is expected to return
                // all three lists in the same order; an empty names list produces an empty array.
                for(int i  = 0 ; i < names.size() ; i ++){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fileName",names.get(i));
                    jsonObject.put("filePath",paths.get(i));
                    jsonObject.put("fileSize",sizes.get(i));
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The page gets the array even when it is empty.
            callback.success(jsonArray);
        }
    }
}
