/*
 * Cordova plugin that opens a contact picker and returns the chosen users. execute parses a
 * PickParam with Gson, sets its action type and maximum count, and registers this plugin for
 * activity results. It then routes to a user screen or an organisation screen under request code
 * RESULT_SELCETPERSON. onActivityResult reads the PickParam back from the result intent. It sends
 * each selected user's name, userid and type as a JSON array through the static cbCtx, which
 * error() also uses, with keepCallback.
 */
package org.calbetor.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.jxdinfo.mp.sdk.basebusiness.bean.PickParam;
import com.jxdinfo.mp.sdk.basebusiness.bean.UserInfoBean;
import com.jxdinfo.mp.sdk.core.utils.ToastUtil;
import com.jxdinfo.mp.sdk.pluginlib.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User extends CordovaPlugin {

    public static final String ACTION_SELECTUSER = "selectUser";

    /**
     * Static and replaced on every execute call, so a result arriving later goes to the most
     * recently stored callback.
     */
    public static CallbackContext cbCtx;
    /**
     * 选择一位人员
     */
    public static final int RESULT_SELCETPERSON = 1;
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        cbCtx = callbackContext;
        boolean ret = false;
        if (action.equals(ACTION_SELECTUSER)) {
            PickParam paramsBean = parseParamFromJasonArray(args);
            // parse failure has already been reported through error()
            if (paramsBean == null) {
                return true;
            }
            paramsBean.setActionType("ACTION_GET_PICKED_USER_INFO");
            paramsBean.setChooseMyself(true);
            // Parsing has already turned a non-positive maxCount into Integer.MAX_VALUE for
            // selectType "2", which keeps it here. Any other selectType is limited to one user:
            // "2" with 0 stays MAX_VALUE, "1" with 5 becomes 1.
            if("2".equals(paramsBean.getSelectType())){
                paramsBean.setMaxCount(paramsBean.getMaxCount());
            }else{
                paramsBean.setMaxCount(1);
            }
            // Registering before navigation makes the picker's result come back to this plugin.
            cordova.setActivityResultCallback(this);
            // A null, empty or "1" selectUserType opens the organisation screen; every other value
            // opens the user screen.
            if(!"1".equals(paramsBean.getSelectUserType()) && !TextUtils.isEmpty(paramsBean.getSelectUserType())){
                ARouter.getInstance().build("/contact/select_user")
                        .withSerializable("selectedpeopleparambean",paramsBean)
                        .navigation(cordova.getActivity(),RESULT_SELCETPERSON);
            }else{
                ARouter.getInstance().build("/contact/select_orgs")
                        .withSerializable("selectedpeopleparambean",paramsBean)
                        .navigation(cordova.getActivity(),RESULT_SELCETPERSON);
            }
            ret = true;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Non-OK results send nothing back to the page.
            if(resultCode == Activity.RESULT_OK){
                switch (requestCode) {
                    //选择一位人员
                    case RESULT_SELCETPERSON:
                        // Any exception here, including a missing intent or extra, is caught below
                        // and sent as an ERROR result.
                        PickParam bean = (PickParam) data.getSerializableExtra("selectedpeopleparambean");
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < bean.getSelectedUsers().size(); i++) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name", bean.getSelectedUsers().get(i).getName());
                            jsonObject.put("userid", bean.getSelectedUsers().get(i).getUserid());
                            jsonObject.put("type",bean.getSelectedUsers().get(i).getType());
                            // Writing at index i fills the array in order, because i rises by one
                            // from 0.
                            jsonArray.put(i, jsonObject);
                        }
                        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonArray);
                        pluginResult.setKeepCallback(true);
                        cbCtx.sendPluginResult(pluginResult);
                        break;
                    default:
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            error(e.getMessage());
        }
    }
    void error(String errorMsg) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMsg);
        pluginResult.setKeepCallback(true);
        cbCtx.sendPluginResult(pluginResult);
    }

    public PickParam parseParamFromJasonArray(JSONArray jsonArray) {
        PickParam selectedPeopleParamBean = null;
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            selectedPeopleParamBean = new Gson().fromJson(jsonObject.toString(), PickParam.class);
            // Pre-selected users are marked cancelable until the first one whose userid equals the
            // ALLId string resource. That one is removed, and the loop stops at once so the list
            // is not iterated after being modified; users after it are left unchanged.
            for(UserInfoBean userInfoBean:selectedPeopleParamBean.getSelectedUsers()){
                userInfoBean.setCancelable(true);
                if(cordova.getActivity().getResources().getString(R.string.ALLId).equals(userInfoBean.getUserid())){
                    selectedPeopleParamBean.getSelectedUsers().remove(userInfoBean);
                    break;
                }
            }
            if ("2".equals(selectedPeopleParamBean.getSelectType())){
                // For multi-select, zero or a negative maxCount means no limit, e.g. -1 becomes
                // Integer.MAX_VALUE.
                selectedPeopleParamBean.setMaxCount(selectedPeopleParamBean.getMaxCount() <=0 ? Integer.MAX_VALUE :selectedPeopleParamBean.getMaxCount() );
            }else{
                selectedPeopleParamBean.setMaxCount(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShortToast(cordova.getActivity(),e.getMessage());
            // A parse failure shows a toast, answers the error and returns null.
            error(e.getMessage());
            return null;
        }
        return selectedPeopleParamBean;
    }
}
