package org.calbetor.file2

import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.apache.cordova.PluginResult

/**
 * Writes a downloaded body to filePath and answers the path, as FileUtil does for a file that is
 * already there; a failure or an unsuccessful status answers an error.
 */
class DownloadFileCallback(private val plugin: FileUtil, private val filePath: String) : Callback {

    override fun onFailure(call: Call?, e: IOException?) {
        plugin.error(e?.message ?: "下载失败")
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val body = it.body()
            if (!it.isSuccessful || body == null) {
                plugin.error("下载失败: " + it.code())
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
            plugin.cbCtx!!.sendPluginResult(pluginResult)
        }
    }
}
