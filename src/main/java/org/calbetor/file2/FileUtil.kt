/*
 * Exposes file operations to a Cordova web layer. execute dispatches on an action name to open a
 * file, report the app's external files directory, upload a local file as multipart form data, or
 * download a URL to a local path. The callback context, action and arguments are stored in fields,
 * so that when a storage permission request finishes, onRequestPermissionResult can replay the
 * same action. Upload and download build their OkHttp requests on the Cordova thread pool and hand
 * the response to separate callback classes along with the captured callback context.
 * getTrueDowanloadPath decides where downloads land and uses requireInside to reject names that
 * resolve outside the chosen directory.
 */
package org.calbetor.file2

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import java.io.File
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PermissionHelper
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FileUtil : CordovaPlugin() {
    /**
     * Holds the callback context of the latest execute call. error, success, getAppPath and
     * viewFile default to it, and the next execute replaces it, which is why upload and download
     * copy it into a local before going async.
     */
    var cbCtx: CallbackContext? = null
    /**
     * action and args are kept only so that onRequestPermissionResult can rerun the pending action
     * after the user grants access.
     */
    private var action = ""
    private var args: JSONArray? = null

    /**
     * Both permissions must be held. hasPermisssion checks each in turn and requestPermissions
     * asks for the whole array at once.
     */
    private val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)


    companion object {
        const val ACTION_FILE_FILEOPEN = "fileOpen"

        const val ACTION_FILE_APPPATH = "getAppFilePath"

        const val ACTION_FILE_UPLOAD = "fileUpload"

        const val ACTION_FILE_DOWNLOAD = "fileDownload"

        private val MIME_MapTable = arrayOf(arrayOf<String>(".3gp", "video/3gpp"), arrayOf<String>(".apk", "application/vnd.android.package-archive"), arrayOf<String>(".asf", "video/x-ms-asf"), arrayOf<String>(".avi", "video/x-msvideo"), arrayOf<String>(".bin", "application/octet-stream"), arrayOf<String>(".bmp", "image/bmp"), arrayOf<String>(".c", "text/plain"), arrayOf<String>(".class", "application/octet-stream"), arrayOf<String>(".conf", "text/plain"), arrayOf<String>(".cpp", "text/plain"), arrayOf<String>(".doc", "application/msword"), arrayOf<String>(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"), arrayOf<String>(".xls", "application/vnd.ms-excel"), arrayOf<String>(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"), arrayOf<String>(".exe", "application/octet-stream"), arrayOf<String>(".gif", "image/gif"), arrayOf<String>(".gtar", "application/x-gtar"), arrayOf<String>(".gz", "application/x-gzip"), arrayOf<String>(".h", "text/plain"), arrayOf<String>(".htm", "text/html"), arrayOf<String>(".html", "text/html"), arrayOf<String>(".jar", "application/java-archive"), arrayOf<String>(".java", "text/plain"), arrayOf<String>(".jpeg", "image/jpeg"), arrayOf<String>(".jpg", "image/jpeg"), arrayOf<String>(".js", "application/x-javascript"), arrayOf<String>(".log", "text/plain"), arrayOf<String>(".m3u", "audio/x-mpegurl"), arrayOf<String>(".m4a", "audio/mp4a-latm"), arrayOf<String>(".m4b", "audio/mp4a-latm"), arrayOf<String>(".m4p", "audio/mp4a-latm"), arrayOf<String>(".m4u", "video/vnd.mpegurl"), arrayOf<String>(".m4v", "video/x-m4v"), arrayOf<String>(".mov", "video/quicktime"), arrayOf<String>(".mp2", "audio/x-mpeg"), arrayOf<String>(".mp3", "audio/x-mpeg"), arrayOf<String>(".amr", "audio/x-mpeg"), arrayOf<String>(".mp4", "video/mp4"), arrayOf<String>(".mpc", "application/vnd.mpohun.certificate"), arrayOf<String>(".mpe", "video/mpeg"), arrayOf<String>(".mpeg", "video/mpeg"), arrayOf<String>(".mpg", "video/mpeg"), arrayOf<String>(".mpg4", "video/mp4"), arrayOf<String>(".mpga", "audio/mpeg"), arrayOf<String>(".msg", "application/vnd.ms-outlook"), arrayOf<String>(".ogg", "audio/ogg"), arrayOf<String>(".pdf", "application/pdf"), arrayOf<String>(".png", "image/png"), arrayOf<String>(".pps", "application/vnd.ms-powerpoint"), arrayOf<String>(".ppt", "application/vnd.ms-powerpoint"), arrayOf<String>(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"), arrayOf<String>(".prop", "text/plain"), arrayOf<String>(".rc", "text/plain"), arrayOf<String>(".rmvb", "audio/x-pn-realaudio"), arrayOf<String>(".rtf", "application/rtf"), arrayOf<String>(".sh", "text/plain"), arrayOf<String>(".tar", "application/x-tar"), arrayOf<String>(".tgz", "application/x-compressed"), arrayOf<String>(".txt", "text/plain"), arrayOf<String>(".wav", "audio/x-wav"), arrayOf<String>(".wma", "audio/x-ms-wma"), arrayOf<String>(".wmv", "audio/x-ms-wmv"), arrayOf<String>(".wps", "application/vnd.ms-works"), arrayOf<String>(".xml", "text/plain"), arrayOf<String>(".z", "application/x-compress"), arrayOf<String>(".zip", "application/x-zip-compressed"), arrayOf<String>("", "*/*"))
    }

    /**
     * Returns true for the four known actions and false otherwise, so Cordova treats any other
     * name as invalid. fileOpen, download and upload first check storage permissions; if they are
     * missing, the action is deferred under request code 0 and resumes in
     * onRequestPermissionResult. getAppFilePath runs without a check.
     */
    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        cbCtx = callbackContext
        this.action = action
        this.args = args
        var ret = false
        when (action) {
            ACTION_FILE_FILEOPEN -> {
                if (hasPermisssion())
                    viewFile(args)
                else
                    requestPermissions(0)
                ret = true
            }
            ACTION_FILE_APPPATH -> {
                getAppPath()
                ret = true
            }
            ACTION_FILE_DOWNLOAD -> {
                if (hasPermisssion())
                    downloadFile(args)
                else
                    requestPermissions(0)
                ret = true
            }
            ACTION_FILE_UPLOAD -> {
                if (hasPermisssion())
                    uploadFile(args)
                else
                    requestPermissions(0)
                ret = true
            }
        }
        return ret
    }

    /**
     * Asks for the "temp" subdirectory of the external files dir and strips that suffix, so
     * ".../files/temp" becomes ".../files/" with its trailing separator. The !! sits outside the
     * try, so an unavailable directory throws instead of reporting an error. The JSON result keeps
     * the callback open.
     */
    fun getAppPath() {
        val file = this.cordova.activity.getExternalFilesDir("temp")
        var str = file!!.path
        str = str.removeSuffix("temp")
        val json = JSONObject()
        try {
            json.put("data", str)
            json.put("success", true)
            json.put("msg", "")
            val pluginResult = PluginResult(PluginResult.Status.OK, json)
            pluginResult.keepCallback = true
            cbCtx!!.sendPluginResult(pluginResult)
        } catch (e: Exception) {
            e.printStackTrace()
            error(e.message)
        }
    }

    /**
     * Arguments are the local path at index 0, the URL at index 1 and an optional options object
     * at index 2. All work, including reading the arguments, runs on the Cordova thread pool, and
     * failures are reported through the context captured here.
     */
    public fun uploadFile(aArgs: JSONArray?) {
        val callbackContext = cbCtx
        this.cordova.threadPool.execute(Runnable {
            try {
                val url = aArgs!!.getString(1)
                val filePath = aArgs.getString(0)
                var fileKey = "file"
                var fileName = ""
                var headers: JSONObject? = null
                var params: JSONObject? = null
                var mimeType = "application/octet-stream"
                var httpMethod = "post"
                // A missing or non-object index 2 is caught here and leaves the defaults: field
                // name "file", an empty file name, octet-stream and POST.
                try {
                    val jsonObject = aArgs.getJSONObject(2)
                    params = jsonObject.optJSONObject("params")
                    fileKey = jsonObject.optString("fileKey", fileKey)
                    fileName = jsonObject.optString("fileName", fileName)
                    mimeType = jsonObject.optString("mimeType", mimeType)
                    headers = jsonObject.optJSONObject("headers")
                    httpMethod = jsonObject.optString("httpMethod", httpMethod)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val BOUNDARY = "xx--------------------------------------------------------------xx"

                val builder = MultipartBody.Builder(BOUNDARY).setType(MultipartBody.FORM)
                val file = File(filePath)
                // A missing source file ends the task with an error before any request is built.
                if (!file.exists()) {
                    error("文件不存在", callbackContext)
                    return@Runnable;
                }
                val fileBody = RequestBody.create(MediaType.parse(mimeType), file)
                // With no fileName option, the last path segment is used, e.g. "/sdcard/a/b.pdf"
                // gives "b.pdf".
                if (TextUtils.isEmpty(fileName)) {
                    var splits = filePath.split("/")
                    fileName = splits.get(splits.size - 1)
                }
                // An explicit empty fileKey falls back to "file" instead of producing an unnamed
                // part.
                if (TextUtils.isEmpty(fileKey)) {
                    builder.addFormDataPart("file", fileName, fileBody)
                } else {
                    builder.addFormDataPart(fileKey, fileName, fileBody)
                }
                // Each params entry becomes an additional plain form field alongside the file
                // part.
                if (params != null) {
                    val keys = params.keys()
                    while (keys.hasNext()) {
                        val mapKey = keys.next()
                        val mapValue: String = params.getString(mapKey)
                        builder.addFormDataPart(mapKey, mapValue)
                    }
                }
                val requestBody = builder.build()

                val reqBuild: Request.Builder = Request.Builder()
                if (headers != null) {
                    val keys = headers.keys()
                    while (keys.hasNext()) {
                        val mapKey = keys.next()
                        val mapValue: String = headers.getString(mapKey)
                        reqBuild.addHeader(mapKey, mapValue)
                    }
                }
                // The method is uppercased, so "post" becomes "POST". OkHttp rejects a request
                // body on methods such as GET, and that exception reaches the outer catch and is
                // reported as an error.
                val request = reqBuild.url(url).method(httpMethod.uppercase(), requestBody).build()
                val okHttpClient = OkHttpClient.Builder().build()
                okHttpClient.newCall(request).enqueue(UploadFileCallback(this, callbackContext))
            } catch (e: Exception) {
                e.printStackTrace()
                error(e.message, callbackContext)
            }
        })
    }

    /**
     * All-or-nothing: a single missing permission returns false.
     */
    override fun hasPermisssion(): Boolean {
        for (p in permissions) {
            if (!PermissionHelper.hasPermission(this, p)) {
                return false
            }
        }
        return true
    }

    override fun requestPermissions(requestCode: Int) {
        PermissionHelper.requestPermissions(this,
                requestCode, permissions)
    }

    /**
     * Empty values and the literal text "null" are treated as absent for all three inputs, so a
     * JavaScript null passed through the arguments does not become a folder or file name.
     */
    public fun getTrueDowanloadPath(path: String, fileId: String, fileName: String): String {
        var mpath = if (TextUtils.isEmpty(path) || "null".equals(path)) {
            ""
        } else {
            path
        }

        var mfileId = if (TextUtils.isEmpty(fileId) || "null".equals(fileId)) {
            ""
        } else {
            fileId
        }

        var mfileName = if (TextUtils.isEmpty(fileName) || "null".equals(fileName)) {
            ""
        } else {
            fileName
        }


        // The default base is a fixed subfolder of the app's external files dir, with a trailing
        // separator, and is created below if missing.
        var filePath = cordova.activity.getExternalFilesDir("微应用文件")!!.path + File.separator
        val f: File = File(filePath)
        var fistType = "" //文件的首类型
        var strings = mfileName.split("\\.")
        if (strings.size == 2) {
            fistType = strings[1]
        }

        if (!f.exists()) {
            f.mkdirs()
        }

        // A caller-supplied path replaces the default and is concatenated as is. For example,
        // "/a/b/" with fileId "7" gives "/a/b/7/", while "/a/b" gives "/a/b7/", and in that case
        // baseDir becomes the parent "/a".
        val trueFilePath = if (TextUtils.isEmpty(mpath)) {
            filePath
        } else {
            mpath
        }
        // With a fileId, the result is base + fileId + separator + name, e.g. ".../dl/" with "42"
        // and "a.pdf" gives ".../dl/42/a.pdf". The same id and name always map to the same path,
        // which lets downloadFile return an existing file.
        if (!TextUtils.isEmpty(mfileId)) {
            val fileIdPath = trueFilePath + mfileId + File.separator
            val baseDir = if (trueFilePath.endsWith(File.separator)) {
                trueFilePath
            } else {
                File(trueFilePath).parent ?: ""
            }
            // These checks throw IllegalArgumentException when the id or name resolves outside its
            // parent, e.g. through "..". downloadFile's outer catch reports that as an error.
            requireInside(baseDir, fileIdPath)
            requireInside(fileIdPath, "$fileIdPath$mfileName")
            val fileIdFile = File(fileIdPath)
            if (!fileIdFile.exists()) {
                fileIdFile.mkdirs()
            }

            filePath = "$fileIdPath$mfileName"
        } else {
            // Without a fileId, the file goes in a new folder named by the current time in
            // milliseconds, so repeated downloads of the same name do not collide.
            filePath = trueFilePath + Calendar.getInstance(Locale.CHINA).timeInMillis + File.separator
            requireInside(filePath, filePath + mfileName)

            val file = File(filePath)
            if (!file.exists()) {
                file.mkdirs()
            }
            filePath = filePath + mfileName
        }

        return filePath
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops "/data/app2" from passing as inside "/data/app". Equal paths are accepted.
     */
    private fun requireInside(base: String, target: String) {
        val basePath = File(base).canonicalPath
        val targetPath = File(target).canonicalPath
        if (targetPath != basePath && !targetPath.startsWith(basePath + File.separator)) {
            throw IllegalArgumentException("Invalid file path: $target")
        }
    }

    /**
     * Arguments are the destination path at 0, the URL at 1, the file name at 2, an optional
     * fileId at 3 and an optional options object at 4 with params and headers. The method always
     * returns null; results arrive through the callback.
     */
    public fun downloadFile(aArgs: JSONArray?): OkHttpClient? {
        val callbackContext = cbCtx
        this.cordova.threadPool.execute(Runnable {
            try {
                val path = aArgs!!.getString(0)
                val url = StringBuilder(aArgs.getString(1))
                val fileName = aArgs.getString(2)
                var fileId = ""
                if (aArgs.length() > 3) {
                    fileId = aArgs.getString(3)
                }

                var headers: JSONObject? = null
                var params: JSONObject? = null
                try {
                    val jsonObject = aArgs.getJSONObject(4)
                    params = jsonObject.optJSONObject("params")
                    headers = jsonObject.optJSONObject("headers")
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                var trueFilePath = getTrueDowanloadPath(path, fileId, fileName)

                val file = File(trueFilePath)
                // An already-present target is reported at once as its path, with the callback
                // kept open, and no request is made.
                if (file.exists()) {
                    val pluginResult = PluginResult(PluginResult.Status.OK, trueFilePath)
                    pluginResult.keepCallback = true
                    callbackContext!!.sendPluginResult(pluginResult)
                    return@Runnable;
                }

                // The listener ignores progress, so the wrapping interceptor below installs
                // ProgressResponseBody without anything observing it.
                val listener: ProgressListener = object : ProgressListener {
                    override fun onProgress(currentBytes: Long, contentLength: Long, done: Boolean) {
                    }
                }
                val callback: Callback = DownloadFileCallback(this, trueFilePath, callbackContext)
                // The network interceptor replaces each response body with a ProgressResponseBody
                // around the original body and the listener.
                val okHttpClient = OkHttpClient.Builder()
                        .addNetworkInterceptor(Interceptor { chain ->
                            val originalResponse = chain.proceed(chain.request())
                            originalResponse.newBuilder().body(ProgressResponseBody(originalResponse.body(), listener)).build()
                        }).build()

                try {
                    //创建request
                    val builder: Request.Builder = Request.Builder()
                    if (params != null) {
                        val keys = params.keys()
                        while (keys.hasNext()) {
                            val mapKey = keys.next()
                            val mapValue: String = params.getString(mapKey)
                            url.append(if (url.toString().contains("?")) "&" else "?").append(URLEncoder.encode(mapKey, "UTF-8")).append("=").append(URLEncoder.encode(mapValue, "UTF-8"))
                        }
                    }
                    if (headers != null) {
                        val keys = headers.keys()
                        while (keys.hasNext()) {
                            val mapKey = keys.next()
                            val mapValue: String = headers.getString(mapKey)
                            builder.addHeader(mapKey, mapValue)
                        }
                    }

                    val request = builder.url(url.toString()).build();

                    //创建call
                    val call = okHttpClient.newCall(request)
                    //异步请求则需要回调,回调的方法不在主线程
                    call.enqueue(callback)
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                    // Errors while building or enqueuing the request, such as a malformed URL, go
                    // to the download callback's failure path with a null call and null exception
                    // instead of through error().
                    callback.onFailure(null, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                error(e.message, callbackContext)
            }
        })

        return null
    }


    /**
     * Does nothing without a stored callback context. Any denied permission ends the call with
     * ILLEGAL_ACCESS_EXCEPTION and nothing is replayed. Otherwise, request code 0 reruns the
     * stored action with its stored args.
     */
    @Throws(JSONException::class)
    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionResult(requestCode, permissions, grantResults)
        if (cbCtx == null)
            return
        for (r in grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                val result = PluginResult(PluginResult.Status.ILLEGAL_ACCESS_EXCEPTION)
                cbCtx!!.sendPluginResult(result)
                return
            }
        }
        if (requestCode == 0) {
            when (action) {
                ACTION_FILE_FILEOPEN -> viewFile(args)
                ACTION_FILE_APPPATH -> getAppPath()
                ACTION_FILE_DOWNLOAD -> downloadFile(args)
                ACTION_FILE_UPLOAD -> uploadFile(args)
            }
        }
    }


    /**
     * Sends a one-shot result without keepCallback, which completes the JavaScript call; the !!
     * throws if no context has been set.
     */
    fun error(errorMsg: String?, callbackContext: CallbackContext? = cbCtx) {
        val pluginResult = PluginResult(PluginResult.Status.ERROR, errorMsg)
        callbackContext!!.sendPluginResult(pluginResult)
    }

    fun success(errorMsg: String?, callbackContext: CallbackContext? = cbCtx) {
        val pluginResult = PluginResult(PluginResult.Status.OK, errorMsg)
        callbackContext!!.sendPluginResult(pluginResult)
    }

    /**
     * Opens the path at index 0 through an external openFile helper, then reports success as JSON
     * with the callback kept open. Any exception, including a missing argument, is reported as an
     * error.
     */
    fun viewFile(aArgs: JSONArray?) {
        try {
            val filePath = aArgs!!.getString(0)
            com.jxdinfo.mp.sdk.core.utils.FileUtil.openFile(filePath, cordova.activity)
            val json = JSONObject()
            json.put("success", true)
            json.put("msg", "")
            val pluginResult = PluginResult(PluginResult.Status.OK, json)
            pluginResult.keepCallback = true
            cbCtx!!.sendPluginResult(pluginResult)
        } catch (e: Exception) {
            e.printStackTrace()
            error(e.message)
        }
    }

    fun getMIMEType(file: File): String {
        var type = "*/*"
        val fName = file.name
        val dotIndex = fName.lastIndexOf(".")
        if (dotIndex < 0) {
            return type
        }
        val end = fName.substring(dotIndex, fName.length).toLowerCase(Locale.getDefault())
        if ("" == end) return type

        var i = 0
        // The scan does not stop at a match; if an extension appeared twice, the later entry would
        // win.
        while (i < MIME_MapTable.size) {
            if (end.equals(MIME_MapTable[i][0]))
                type = MIME_MapTable[i][1]
            i++
        }
        return type
    }
   /**
    * Receives bytes read so far, the total length and a completion flag; the only implementation
    * here is the no-op in downloadFile.
    */
   interface ProgressListener {
        fun onProgress(currentBytes: Long, contentLength: Long, done: Boolean)
    }
}
