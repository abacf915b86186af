package org.calbetor.file2

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.apache.cordova.CallbackContext

/**
 * Answers an upload to the call that started it: the server's body on success, else an error.
 */
class UploadFileCallback(private val plugin: FileUtil, private val callbackContext: CallbackContext?) : Callback {

    override fun onFailure(call: Call?, e: IOException?) {
        plugin.error(e?.message ?: "上传失败", callbackContext)
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        response.use {
            if (it.isSuccessful) {
                plugin.success(it.body()?.string() ?: "", callbackContext)
            } else {
                plugin.error("上传失败: " + it.code(), callbackContext)
            }
        }
    }
}
