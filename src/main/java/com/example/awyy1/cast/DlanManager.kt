/*
 * Finds DLNA/UPnP media renderers on the local network and sends a video URL to one of them.
 * bind() takes a Wi-Fi multicast lock and binds the Android UPnP service. When the service
 * connects, a registry listener is attached and a search starts. The listener keeps a UDN-keyed
 * map of devices that offer AVTransport and passes a fresh snapshot to the callback after every
 * change. castPlay sets the transport URI with DIDL-Lite metadata and sends Play only after that
 * succeeds, while unbind() undoes everything bind() set up.
 */
package com.example.awyy1.cast

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.wifi.WifiManager
import android.os.IBinder
import android.util.Log

import org.vellerio.android.AndroidUpnpService
import org.vellerio.android.AndroidUpnpServiceImpl
import org.vellerio.model.action.ActionInvocation
import org.vellerio.model.message.UpnpResponse
import org.vellerio.model.meta.Device
import org.vellerio.model.meta.LocalDevice
import org.vellerio.model.meta.RemoteDevice
import org.vellerio.model.meta.Service
import org.vellerio.model.types.UDAServiceType
import org.vellerio.registry.Registry
import org.vellerio.registry.RegistryListener
import org.vellerio.support.avtransport.callback.Play
import org.vellerio.support.avtransport.callback.SetAVTransportURI

class DlanManager(private val context: Context) {

    companion object {
        private const val TAG = "DlnaCast(velleRio)"
    }

    /**
     * Pairs a discovered device with its display name, which falls back to "DLNA设备" when the
     * device details carry no friendly name.
     */
    data class RenderDevice(
        val device: Device<*, *, *>,
        val name: String
    )

    private var upnp: AndroidUpnpService? = null
    private var bound = false
    /**
     * Set as soon as bindService is requested and cleared only in unbind, so it decides whether
     * unbindService is owed, whether or not the connection ever came up.
     */
    private var bindRequested = false
    /**
     * Gets a new copy of the list on each add, update and removal, and an empty list from unbind;
     * unbind does not clear it.
     */
    private var onDevicesChanged: ((List<RenderDevice>) -> Unit)? = null

    // 维护“当前发现到的设备列表”
    private val devices = LinkedHashMap<String, RenderDevice>() // key=UDN

    private var multicastLock: WifiManager.MulticastLock? = null

    private val listener = object : RegistryListener {

        override fun remoteDeviceAdded(registry: Registry, device: RemoteDevice) {
            if (!isRenderer(device)) return
            val name = device.details?.friendlyName ?: "DLNA设备"
            // Keying by UDN makes an update replace the entry in place, and LinkedHashMap keeps
            // the original insertion position, so list order stays stable.
            synchronized(devices) { devices[device.identity.udn.identifierString] = RenderDevice(device, name) }
            notifyChanged()
        }

        override fun remoteDeviceUpdated(registry: Registry, device: RemoteDevice) {
            if (!isRenderer(device)) return
            val name = device.details?.friendlyName ?: "DLNA设备"
            synchronized(devices) { devices[device.identity.udn.identifierString] = RenderDevice(device, name) }
            notifyChanged()
        }

        override fun remoteDeviceRemoved(registry: Registry, device: RemoteDevice) {
            // Runs for every remote device, including non-renderers; those were never stored, so
            // the remove changes nothing but a callback still fires.
            synchronized(devices) { devices.remove(device.identity.udn.identifierString) }
            notifyChanged()
        }

        // 不用的回调（保持空实现）
        override fun remoteDeviceDiscoveryFailed(registry: Registry, device: RemoteDevice, ex: Exception) {}
        override fun beforeShutdown(registry: Registry) {}
        override fun afterShutdown() {}
        override fun remoteDeviceDiscoveryStarted(registry: Registry, device: RemoteDevice) {}
        override fun localDeviceAdded(registry: Registry, device: LocalDevice) {}
        override fun localDeviceRemoved(registry: Registry, device: LocalDevice) {}
    }

    private val conn = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            upnp = service as AndroidUpnpService
            bound = true
            // The listener is attached before search() so that responses to this search reach it.
            upnp?.registry?.addListener(listener)
            upnp?.controlPoint?.search()
            Log.d(TAG, "UPnP connected")
        }

        override fun onServiceDisconnected(name: ComponentName) {
            bound = false
            upnp = null
            Log.d(TAG, "UPnP disconnected")
        }
    }

    fun bind(onDevicesChanged: (List<RenderDevice>) -> Unit) {
        this.onDevicesChanged = onDevicesChanged
        acquireMulticast()
        val intent = Intent(context, AndroidUpnpServiceImpl::class.java)
        bindRequested = true
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE)
    }

    fun unbind() {
        try { upnp?.registry?.removeListener(listener) } catch (_: Exception) {}
        // unbindService is called whenever bind was requested, whether or not the service
        // connected or was later disconnected.
        if (bindRequested) {
            try {
                context.unbindService(conn)
            } catch (_: Exception) {}
        }
        bindRequested = false
        bound = false
        upnp = null
        // Clearing and then notifying hands the callback an empty list, so any shown device list
        // is emptied on unbind.
        synchronized(devices) { devices.clear() }
        notifyChanged()
        releaseMulticast()
    }

    fun refreshSearch() {
        upnp?.controlPoint?.search()
    }

    /**
     * Copies the values under the same lock the listener uses, so callers get a snapshot they can
     * iterate while discovery keeps changing the map.
     */
    fun getDevices(): List<RenderDevice> = synchronized(devices) { devices.values.toList() }

    fun castPlay(target: RenderDevice, mediaUrl: String, title: String = "Video") {
        val d = target.device
        val avTransport = findService(d, "AVTransport") ?: run {
            Log.e(TAG, "AVTransport not found: ${target.name}")
            return
        }

        val metadata = buildDidlLite(title, mediaUrl)

        // Returns silently when the service has not connected, after the AVTransport check has
        // already passed.
        val cp = upnp?.controlPoint ?: return

        // 1) SetAVTransportURI
        cp.execute(object : SetAVTransportURI(avTransport, mediaUrl, metadata) {
            override fun success(invocation: ActionInvocation<out Service<*, *>>?) {
                super.success(invocation)
                // 2) Play
                cp.execute(object : Play(avTransport) {
                    override fun success(invocation: ActionInvocation<out Service<*, *>>?) {
                        super.success(invocation)
                    }

                    override fun failure(
                        invocation: ActionInvocation<out Service<*, *>>,
                        operation: UpnpResponse,
                        defaultMsg: String
                    ) {
                        Log.e(TAG, "Play failure: $defaultMsg")
                    }
                })
            }

            override fun failure(
                invocation: ActionInvocation<out Service<*, *>>?,
                operation: UpnpResponse?,
                defaultMsg: String?
            ) {
                // Failures are only logged, so the caller of castPlay gets no signal that casting
                // failed.
                Log.e(TAG, "SetAVTransportURI failure: $defaultMsg")
            }
        })
    }

    private fun notifyChanged() {
        onDevicesChanged?.invoke(getDevices())
    }

    private fun isRenderer(device: Device<*, *, *>): Boolean {
        // 只要支持 AVTransport 就当作可投屏渲染器
        return findService(device, "AVTransport") != null
    }

    private fun findService(device: Device<*, *, *>, serviceId: String): Service<*, *>? {
        // Every branch builds a UDAServiceType from the same name, so any id gives the same result
        // as device.findService(UDAServiceType(serviceId)).
        return when (serviceId) {
            "AVTransport" -> device.findService(UDAServiceType("AVTransport"))
            "RenderingControl" -> device.findService(UDAServiceType("RenderingControl"))
            else -> device.findService(UDAServiceType(serviceId))
        }
    }

    // 转义 XML 特殊字符，避免标题/地址破坏 DIDL-Lite 结构
    private fun escapeXml(text: String): String {
        // The ampersand must be replaced first; otherwise the ampersands added by the later
        // replacements would be escaped again, turning "<" into "&amp;lt;".
        return text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
    }

    /**
     * 生成最简 DIDL-Lite 元数据
     */
    private fun buildDidlLite(title: String, url: String): String {
        // Blank titles, including whitespace-only ones, become "Video". A title such as "A&B" is
        // emitted as "A&amp;B".
        val safeTitle = escapeXml(if (title.isBlank()) "Video" else title)
        val safeUrl = escapeXml(url)
        // trimIndent removes the common leading whitespace, so the XML declaration starts at the
        // very first character of the string.
        return """
            <?xml version="1.0" encoding="UTF-8"?>
            <DIDL-Lite xmlns="urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/"
              xmlns:dc="http://purl.org/dc/elements/1.1/"
              xmlns:upnp="urn:schemas-upnp-org:metadata-1-0/upnp/">
              <item id="0" parentID="0" restricted="1">
                <dc:title>$safeTitle</dc:title>
                <upnp:class>object.item.videoItem</upnp:class>
                <res protocolInfo="http-get:*:*:*">$safeUrl</res>
              </item>
            </DIDL-Lite>
        """.trimIndent()
    }

    private fun acquireMulticast() {
        // Repeated bind calls without an unbind reuse the existing lock instead of acquiring a
        // second one.
        if (multicastLock != null) return
        try {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            multicastLock = wifi.createMulticastLock("dlna_multicast").apply {
                // With reference counting on, each acquire needs one release; here there is one
                // acquire per lock and one release in releaseMulticast.
                setReferenceCounted(true)
                acquire()
            }
        } catch (se: SecurityException) {
            // 缺 CHANGE_WIFI_MULTICAST_STATE 权限会抛异常
            Log.e(TAG, "缺少 CHANGE_WIFI_MULTICAST_STATE 权限，可能搜不到DLNA设备", se)
            // The failure is not rethrown, so bind still binds the service and discovery goes
            // ahead without the lock; the next bind tries to acquire it again.
            multicastLock = null
        } catch (e: Exception) {
            Log.e(TAG, "获取 MulticastLock 失败", e)
            multicastLock = null
        }
    }

    private fun releaseMulticast() {
        try {
            // Exceptions from release are swallowed, and the field is cleared either way, so a
            // later bind always creates a fresh lock.
            multicastLock?.release()
        } catch (_: Exception) {}
        multicastLock = null
    }
}
