/*
 * Encrypts or decrypts a string for JavaScript. Argument 0 is the data, argument 1 is the
 * algorithm name and argument 2 is the key. After the inputs are checked, the algorithm name is
 * matched case-insensitively and the work is handed to the cipher helper classes. Encrypt accepts
 * MD5, AES, DES, HMACSHA1, HMACSHA256 and SHA1, while decrypt accepts only AES and DES. Any empty
 * result is reported as an error instead of success.
 */
package org.calbetor.dataencrypt;

import android.text.TextUtils;

import com.jxdinfo.mp.sdk.core.utils.StringUtil;

import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.calbetor.dataencrypt.cipher.AESUtil;
import org.calbetor.dataencrypt.cipher.DESUtil;
import org.calbetor.dataencrypt.cipher.HMAC;
import org.calbetor.dataencrypt.cipher.MD5;
import org.calbetor.dataencrypt.cipher.SHA;

public class DataEncrypt extends CordovaPlugin{

	public static final String ACTION_ENCRYPT = "encrypt";
	public static final String ACTION_DECRYPT = "decrypt";
	/**
	 * Reassigned to the shared instance on each AES call, and given the current key before every
	 * use.
	 */
	public AESUtil aesUtil;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		if(ACTION_ENCRYPT.equals(action)){
			
			String data = args.getString(0);
			String encryptType = "";
            String key = "";
			
			try {
				// A missing argument 1 or 2 leaves an empty string, so the checks below report it.
				// A missing argument 0 throws out of execute instead.
				encryptType = args.getString(1);
				key = args.getString(2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(TextUtils.isEmpty(data)){
				callbackContext.error("\u8981\u52a0\u5bc6\u7684\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				return true;
			}
			
			if(TextUtils.isEmpty(encryptType)){
				callbackContext.error("\u8bf7\u9009\u62e9\u52a0\u5bc6\u65b9\u5f0f\uff01");
				return true;
			}
			
			// MD5 and SHA1 need no key
			if(!encryptType.equalsIgnoreCase("MD5") && !encryptType.equalsIgnoreCase("SHA1") && TextUtils.isEmpty(key)){
				callbackContext.error("\u52a0\u5bc6\u4f7f\u7528\u7684\u79d8\u94a5\u4e3a\u7a7a\uff01");
				return true;
			}
			
			String encryptResult = "";

			// Names are uppercased, so "aes" matches. An unknown name leaves the result empty and
			// falls through to the generic error.
			switch (encryptType.toUpperCase()) {
				case "MD5":
					encryptResult = MD5.getStringMD5(data);
					break;

				case "AES":
					aesUtil = AESUtil.getInstance();
					// The key text is turned into hex and then back into bytes, so a 16-character
					// ASCII key yields a 16-byte AES key.
					String aesKeyStr = generateAesKey(key);
					SecretKey aesKey = new SecretKeySpec(StringUtil.parseHexStr2Byte(aesKeyStr), "AES");
					aesUtil.setKey(aesKey);
					encryptResult = aesUtil.AESEncode(data);
					break;
				
				case "DES":		
					// A DES failure is swallowed here, which leaves the result empty so the check
					// below reports it.
					try {
						encryptResult = DESUtil.encrypt(data,DESUtil.CHARSET,key);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case "HMACSHA1":
					encryptResult = HMAC.hmacSha1(key,data);
					break;
					
				case "HMACSHA256":
					encryptResult = HMAC.hmacSha256(key,data);
					break;
				
				case "SHA1":
					try {
						encryptResult = SHA.sha1(data);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
					break;
		
				default:
					break;
			}
			
			// An empty result covers unknown algorithms as well as swallowed exceptions.
			if(TextUtils.isEmpty(encryptResult)){
				callbackContext.error("\u6570\u636e\u52a0\u5bc6\u51fa\u9519");
			}else{
				callbackContext.success(encryptResult);
			}
			
			return true;
		}else if(ACTION_DECRYPT.equals(action)){
			
			String data = args.getString(0);
			String encryptType = "";
            String key = "";
			
			try {
				encryptType = args.getString(1);
				key = args.getString(2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(TextUtils.isEmpty(data)){
				callbackContext.error("\u8981\u89e3\u5bc6\u5bc6\u7684\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a\uff01");
				return true;
			}
			
			if(TextUtils.isEmpty(encryptType)){
				callbackContext.error("\u8bf7\u9009\u62e9\u89e3\u5bc6\u65b9\u5f0f\uff01");
				return true;
			}
			
			// Unlike encrypt, every decrypt type needs a key.
			if(TextUtils.isEmpty(key)){
				callbackContext.error("\u52a0\u5bc6\u4f7f\u7528\u7684\u79d8\u94a5\u4e3a\u7a7a\uff01");
				return true;
			}
			
			String encryptResult = "";
			
			switch (encryptType.toUpperCase()) {

			case "AES":
					aesUtil = AESUtil.getInstance();
					String aesKeyStr = generateAesKey(key);
					SecretKey aesKey = new SecretKeySpec(StringUtil.parseHexStr2Byte(aesKeyStr), "AES");
					aesUtil.setKey(aesKey);
					encryptResult = aesUtil.AESDncode(data);
					break;
			case "DES":
					
					try {
						encryptResult = DESUtil.decrypt(data, DESUtil.CHARSET, key);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				
				// Unsupported types, including the hash names, are answered at once and skip the
				// empty-result check.
				default:
					callbackContext.error("\u4e0d\u652f\u6301\u7684\u89e3\u5bc6\u65b9\u5f0f");
					return true;
			}
			
			if(TextUtils.isEmpty(encryptResult)){
				callbackContext.error("\u6570\u636e\u89e3\u5bc6\u51fa\u9519");
			}else{
				callbackContext.success(encryptResult);
			}
			
			return true;
		}
		
		// Actions other than encrypt and decrypt return false.
		return false;
	}

	// Hex-encodes the raw key bytes so they can be parsed back into an AES key
	private String generateAesKey(String key) {
		byte[] raw = key.getBytes();
		return StringUtil.parseByte2HexStr(raw);
	}
}
