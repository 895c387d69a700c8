/*
 * Sends a stored job's body to the server as JSON over HTTP and returns the response status code.
 * postJob and putJob both turn a relative uri into a full URL with ServerConfig.getBaseUrl() and
 * attach the X-VC2 and X-GEN values given by the caller. postJob also adds productId and rstime
 * fields to the body and sends the full header set from buildHeaders, while putJob sends only
 * those two headers. Exceptions from the request itself are caught, so the caller then gets the
 * code of a default HttpResponse.
 */
package app.job

import android.text.TextUtils
import app.ServerConfig
import com.brivanix.kuaiya.ws.base.device.DeviceUtil
import com.brivanix.kuaiya.ws.base.log.Logger
import com.brivanix.kuaiya.ws.base.network.NetworkUtils
import app.channel.ChannelUtil
import ws.lib.core.common.feature.device.DeviceInfo
import app.http.HttpResponse
import app.http.HttpSession
import com.brivanix.kuaiya.ws.base.app.PackageUtils
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

class JobRequestApi {
    companion object {
        @Throws(IOException::class)
        fun postJob(uri: String, body: String?, vc: String, gent: String): Int {
            val url: String =
                if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                    ServerConfig.getBaseUrl() + uri
                } else {
                    uri
                }

            var bodyObject: JSONObject? = null
            try {
                // If body is not a JSON object the parse fails, bodyObject stays null and null is
                // passed to HttpSession.post; the log below still prints the unmodified body
                // string.
                bodyObject = JSONObject(body)
                bodyObject.put(this.productIdKey, PackageUtils.getCurrentAppType())
                bodyObject.put(this.rsTimeKey, System.currentTimeMillis())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // The URL, the body and every header, including X-MI and X-CM, are logged at debug
            // level.
            Logger.debug("pcm", "httpAction, do:$url,str:$body")
            val map = buildHeaders()
            map.put("X-VC2", vc)
            map.put("X-GEN", gent)
            Logger.debug("pcm", "header:$map")
            // If HttpSession.post throws, response keeps this default instance and its code is
            // returned.
            var response = HttpResponse()
            try {
                response = HttpSession.post(url, map, bodyObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            Logger.debug("pcm", "httpAction, result:" + response.code)
            return response.code
        }

        fun putJob(uri: String, body: String?, vc: String, gent: String): Int {
            val url: String =
                if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                    ServerConfig.getBaseUrl() + uri
                } else {
                    uri
                }

            var bodyObject: JSONObject? = null
            try {
                bodyObject = JSONObject(body)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Unlike postJob, no buildHeaders values and no productId or rstime fields are added.
            val headers = HashMap<String, String>()
            headers["X-VC2"] = vc
            headers["X-GEN"] = gent
            var response = HttpResponse()

            try {
                response = HttpSession.put(url, headers, bodyObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return response.code
        }

        /**
         * DeviceInfo values are added only when non-empty and pass through DeviceUtil.encode; the
         * rest come from PackageUtils, ChannelUtil and NetworkUtils. A copy of the map is
         * returned, which postJob then extends.
         */
        @Throws(IOException::class)
        fun buildHeaders(): HashMap<String, String> {
            val builder = HashMap<String, String>()
            val imei = DeviceInfo.getImei()
            if (!TextUtils.isEmpty(imei)) {
                builder["X-MI"] = DeviceUtil.encode(imei)
            }

            val mac = DeviceInfo.getMac()
            if (!TextUtils.isEmpty(mac)) {
                builder["X-CM"] = DeviceUtil.encode(mac)
            }

            builder["X-VC"] = "" + PackageUtils.getCurrentVersionCode()
            builder["X-VN"] = "" + PackageUtils.getCurrentVersionName()
            builder["X-CHN"] = ChannelUtil.getChannel()
            builder["X-PID"] = "" + PackageUtils.getCurrentAppType()
            val network = NetworkUtils.getNetworkType()
            builder["X-Network"] = network
            return HashMap(builder)
        }

        /**
         * Body field names that postJob adds, set once in the companion's init block.
         */
        private val productIdKey: String
        private val rsTimeKey: String

        init {
            productIdKey = "productId"
            rsTimeKey = "rstime"
        }
    }
}
