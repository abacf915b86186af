/*
 * Cordova plugin that shares a web link through the share SDK. execute turns the first argument
 * into a ShareParamBean with Gson. It builds a UMWeb with title, thumbnail and optional
 * description, then either shares straight to one platform picked by shareType or opens a panel of
 * four platforms. The outcome arrives later through a listener that reports through the static
 * cbCtx. Every result is sent with keepCallback, so the same JavaScript callback can receive later
 * answers. error and parsing use that same context, so execute sets cbCtx before it parses
 * anything.
 */
package org.calbetor.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jxdinfo.mp.sdk.pluginlib.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Share extends CordovaPlugin {

    public static final String ACTION_SHARE = "shareToPerform";

    /**
     * Static and replaced on every execute call, so a listener from an earlier share reports to
     * whichever callback was stored last.
     */
    public static CallbackContext cbCtx = null;

    private String action = "";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        cbCtx = callbackContext;
        this.action = action;
        boolean ret = false;

        if (action.equals(ACTION_SHARE)) {
            // On a parse failure the bean is null and error() has already been sent on cbCtx.
            final ShareParamBean paramBean = parseParamFromJasonArray(args);
            // parse failure has already been reported through error()
            if (paramBean == null) {
                return true;
            }
            UMWeb web = new UMWeb(paramBean.getUrl());
            web.setTitle(paramBean.getTilte());//标题
            if (!TextUtils.isEmpty(paramBean.getIcon())) {
                // Only the prefix is checked, so both http and https URLs load remotely; any other
                // non-empty icon is read as a local file path and compressed as JPEG.
                if (paramBean.getIcon().startsWith("http")) {
                    web.setThumb(new UMImage(cordova.getActivity(), paramBean.getIcon()));
                } else {
                    UMImage umImage = new UMImage(cordova.getActivity(), new File(paramBean.getIcon()));
                    umImage.compressFormat = Bitmap.CompressFormat.JPEG;
                    web.setThumb(umImage);
                }
            } else {
                // With no icon, the bundled mipmap resource is used as the thumbnail and
                // compressed as PNG.
                UMImage umImage = new UMImage(cordova.getActivity(), R.mipmap.eim_share_um);
                umImage.compressFormat = Bitmap.CompressFormat.PNG;
                web.setThumb(umImage);

            }

            if (!TextUtils.isEmpty(paramBean.getDescription())) {
                web.setDescription(paramBean.getDescription());
            }
            UMShareListener shareListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    // Success carries only true, not which platform was used; the kept callback
                    // stays open for further results.
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, true);
                    pluginResult.setKeepCallback(true);
                    cbCtx.sendPluginResult(pluginResult);
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    // The platform's failure message goes to the page as an ERROR result through
                    // the shared error().
                    error(t.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    // Cancelling is only logged, so the page receives no result for it.
                    Log.d("shareee", "取消了");
                }
            };
            // Matching is exact and case-sensitive: "wx" does not match "WX" and falls through to
            // default.
            switch (paramBean.getShareType()) {
                case "WX":
                    new ShareAction(cordova.getActivity()).withMedia(web)
                            .setCallback(shareListener)
                            .setPlatform(SHARE_MEDIA.WEIXIN).share();
                    break;
                case "WXCircle":
                    new ShareAction(cordova.getActivity()).withMedia(web)
                            .setCallback(shareListener)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                    break;
                case "WXQQ":
                    new ShareAction(cordova.getActivity()).withMedia(web)
                            .setCallback(shareListener)
                            .setPlatform(SHARE_MEDIA.QQ).share();
                    break;
                case "Sina":
                    new ShareAction(cordova.getActivity()).withMedia(web)
                            .setCallback(shareListener)
                            .setPlatform(SHARE_MEDIA.SINA).share();
                    break;
                // Any unrecognised shareType opens the share panel listing the four platforms
                // instead of sharing directly.
                default:
                    new ShareAction(cordova.getActivity()).withMedia(web)
                            .setCallback(shareListener)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA).open();
                    break;
            }
            // Returning true only means the action was accepted; the share result comes later
            // through the listener.
            ret = true;
        }
        return ret;
    }

    /**
     * keepCallback leaves the channel open, so an error does not stop later results reaching the
     * same callback.
     */
    void error(String errorMsg) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, errorMsg);
        pluginResult.setKeepCallback(true);
        cbCtx.sendPluginResult(pluginResult);
    }

    /**
     * Any failure, from a missing first argument to a Gson mismatch, is caught, sent through
     * error() and turned into a null return.
     */
    public ShareParamBean parseParamFromJasonArray(JSONArray jsonArray) {
        ShareParamBean shareParamBean = null;
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            shareParamBean = new Gson().fromJson(jsonObject.toString(), ShareParamBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            error(e.getMessage());
        }
        return shareParamBean;
    }
}
