/*
 * Opens a native contact picker for the "selectContacts" action and returns the chosen contacts to
 * JavaScript as a JSON array. The first argument is parsed with Gson into a ContactParamBean, and
 * the plugin checks that both contact permissions are granted, asking for them if not. Once
 * permission is granted, the bean is sent as a Serializable extra to the "/plugin/select_contact"
 * route under request code 112. onActivityResult reads the bean back, turns its chosen contacts
 * into JSON and sends them through the stored callback. The callback, the action and the bean are
 * kept in fields, so the permission and activity callbacks answer the most recent execute call.
 */
package org.calbetor.contactselect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.calbetor.contactselect.bean.ContactBean;
import org.calbetor.contactselect.bean.ContactParamBean;
import org.calbetor.contactselect.bean.PhoneBean;

public class ContactSelect extends CordovaPlugin {

	/**
	 * Any other action name makes execute return false.
	 */
	public static final String ACTION_SELECTCONTACTS = "selectContacts";
	/**
	 * This value is passed to navigation and matched in onActivityResult, so the two must stay the
	 * same.
	 */
	public static final int RESULT_SELCETCONTACT = 112;
	/**
	 * Static, so every instance shares it, and each execute call overwrites it. Permission and
	 * picker results reply to whichever callback was stored last.
	 */
	public static CallbackContext cbCtx = null;
	/**
	 * Kept so onRequestPermissionResult can tell which action to resume after the permission
	 * dialog.
	 */
	private String action = "";

	/**
	 * Both permissions must be granted; a single missing one sends execute down the
	 * permission-request path.
	 */
	private final String[] permissions = { Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS };

	/**
	 * Holds the parsed parameters while the permission dialog is open, so the picker can open with
	 * them once access is granted.
	 */
	ContactParamBean paramBean;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Stored first so that error() has a callback even if parsing fails.
		cbCtx = callbackContext;
		this.action = action;
		boolean ret = false;

		if(ACTION_SELECTCONTACTS.equals(action)){
			paramBean = parseParamFromJasonArray(args);
			// parse failure has already been reported through error()
			if (paramBean == null) {
				return true;
			}

			// Request code 0 here is the one handled by case 0 in onRequestPermissionResult.
			if (hasPermisssion()) {
				getContacts(paramBean);
			}else{
				requestPermissions(0);
			}
			
			// Returning true only tells Cordova the action was accepted; the result arrives later
			// through cbCtx.
			ret = true;
			
		}

		return ret;
	}
	
	/**
     * 检查权限
     *
     * @return
     */
    @Override
    public boolean hasPermisssion() {
        for (String p : permissions) {
            if (!PermissionHelper.hasPermission(this, p)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public void requestPermissions(int requestCode) {
        PermissionHelper.requestPermissions(this, requestCode, permissions);
    }
    
    /**
     * 返回鉴权后结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     * @throws JSONException
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (cbCtx == null) {
            return;
        }

        // One denied permission is enough to send ILLEGAL_ACCESS_EXCEPTION and skip the picker.
        // For example, READ granted but WRITE denied still fails.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                PluginResult result = new PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION);
                cbCtx.sendPluginResult(result);
                return;
            }
        }

        switch (requestCode) {
            case 0:
                if (ACTION_SELECTCONTACTS.equals(action)) {
				getContacts(paramBean);
			}
                break;
            default:
                break;
        }
    }
    
    // Opens the contact picker; the selection comes back in onActivityResult
    void getContacts(ContactParamBean paramBean){
    	
    	// This must be set before navigation so Cordova sends the picker's result to this plugin's
    	// onActivityResult.
    	cordova.setActivityResultCallback(this);
    	
    	ARouter.getInstance()
    			.build("/plugin/select_contact")
    			.withSerializable("selectedpeopleparambean", paramBean)
    			.navigation(cordova.getActivity(),RESULT_SELCETCONTACT);
    }
    
    public ContactParamBean parseParamFromJasonArray(JSONArray jsonArray) {
   
        ContactParamBean bean = null;
        try {
            // The first argument must be a JSON object; a missing or non-object value throws and
            // is reported by the catch below.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Gson gson = new Gson();
            bean = gson.fromJson(jsonObject.toString(), ContactParamBean.class);
            // Single selection allows only one contact
            if (bean.getSelectType().equals(ContactParamBean.SELECTTYPE_SINGLE)) {
                bean.setMaxCount(1);
            }

            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }

        return null;
    }
    
    /**
     * Sends an error result and keeps the callback open.
     * 
     * @param msg
     */
    void error(String msg) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, msg);
        // Keeping the callback lets the same JavaScript callback receive later results.
        pluginResult.setKeepCallback(true);
        cbCtx.sendPluginResult(pluginResult);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        try {
        	// A cancelled picker or any other result code sends no reply at all.
        	if(resultCode == Activity.RESULT_OK){
        		switch (requestCode) {
                case RESULT_SELCETCONTACT:

                	// Read back from the same extra key used in getContacts.
                	ContactParamBean paramBean = (ContactParamBean) intent.getSerializableExtra("selectedpeopleparambean");

                	JSONArray allArray = new JSONArray();
                	
                	// Each chosen contact becomes one JSON object, in list order.
                	for(ContactBean bean:paramBean.getSelectContacts()){
                		JSONObject json = new JSONObject();
                		
                		if(paramBean.isNeedImage()){
                			json.put("image", bean.getImage());
                		}
                		json.put("name", bean.getName());
                		json.put("qq", bean.getQq());
                		json.put("email", bean.getEmail());
	                 	json.put("postal", "");
	                 	json.put("deptName", bean.getDeptName());
	                 	json.put("birthday", bean.getBirthday());
	                 	json.put("note", bean.getNote());
	                 	json.put("orgName", bean.getOrgName());
	                 	json.put("jobTitle", bean.getJobTitle());
	                 	
	                 	// Each phone becomes an object with number and type, collected into the
	                 	// contact's "phone" array.
	                 	JSONArray phoneArray = new JSONArray();
	                 	for(PhoneBean phone:bean.getPhone()){
	                 		JSONObject phoneObject = new JSONObject();
	                 		phoneObject.put("number", phone.getNumber());
	                 		phoneObject.put("type", phone.getType());
	                 		phoneArray.put(phoneObject);
	                 	}
	                 	json.put("phone", phoneArray);
	                 	
	                 	if(paramBean.isNeedImage()){
            			json.put("image", bean.getImage());
                		}
                		allArray.put(json);
                	}
                	
                	// Success also keeps the callback open, the same as error().
                	PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,allArray);
                	pluginResult.setKeepCallback(true);
                	cbCtx.sendPluginResult(pluginResult);
                	break;
                default:
            }
        	}
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
    }
	
}
