package org.calbetor.file2

import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult

/**
 * Writes a downloaded body to filePath and answers the path to the call that started it, as FileUtil
 * does for a file that is already there; a failure or an unsuccessful status answers an error.
 */
class DownloadFileCallback(private val plugin: FileUtil, private val filePath: String,
                           private val callbackContext: CallbackContext?) : Callback {

    override fun onFailure(call: Call?, e: IOException?) {
        plugin.error(e?.message ?: "下载失败", callbackContext)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val body = it.body()
            if (!it.isSuccessful || body == null) {
                plugin.error("下载失败: " + it.code(), callbackContext)
                return
            }
            val file = File(filePath)
            try {
                body.byteStream().use { input -> file.outputStream().use { output -> input.copyTo(output) } }
            } catch (e: IOException) {
                file.delete()
                onFailure(call, e)
                return
            }
            val pluginResult = PluginResult(PluginResult.Status.OK, filePath)
            pluginResult.keepCallback = true
            callbackContext!!.sendPluginResult(pluginResult)
        }
    }
}
