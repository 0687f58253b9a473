/*
 * Checks the basic layer the test application sets up: OEM config, logging, MMKV storage, token
 * keeping, routing, services, JSON, file paths, permissions, MD5 and click debouncing. Each test
 * calls the singletons directly and reads back what they stored or produced. The small nested
 * classes give the router and the service manager concrete types to create.
 */
package com.lorvivia.app.assistant

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.galrenex.app.common.tools.utils.GlobalConfig
import com.galrenex.app.common.tools.utils.QuecCommonManager
import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.click.SingleClickListener
import com.galrenex.basic.common.constant.QuecAppFileDir
import com.galrenex.basic.common.utils.QuecBridgeExt
import com.galrenex.basic.common.utils.QuecGsonUtil
import com.galrenex.basic.permission.QuecPermission
import com.galrenex.basic.queclog.QLog
import com.galrenex.basic.queclog.QLogManager
import com.galrenex.basic.quecEncypt.Md5Utils
import com.galrenex.basic.quecmmkv.MmkvManager
import com.galrenex.basic.router.service.ServiceManager
import com.galrenex.basic.router.service.iService.IService
import com.galrenex.basic.router.ui.RouteManager
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.oem.config.QuecOemConfigManager
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BasicLayerTest {

    @Test
    fun appSetsTheBasicLayerGoing() {
        assertNotNull(QuecBaseApp.getInstance())
        // These values come from the config and common manager that the application fills in at
        // start.
        assertEquals("china", QuecOemAppConfig.basic.area)
        assertEquals("http://127.0.0.1:18080", GlobalConfig.BASE_BASE_URL)
        assertEquals("local-login-stid", GlobalConfig.STID_LOGIN)
        assertEquals("C.DM.LOCAL", QuecCommonManager.getInstance().userDomain)
        assertEquals("local-domain-secret", QuecCommonManager.getInstance().domainSecret)
        MmkvManager.getInstance().put("uid", "u1")
        // A string put under a key reads back with the string default's type.
        assertEquals("u1", MmkvManager.getInstance().get("uid", ""))
    }

    @Test
    fun qlogWritesToConsoleAndLogFile() {
        ShadowLog.clear()
        QLogManager.consoleOpen = true
        QLog.i("T1", "hello file")
        // A long message is used to check how the log file splits it.
        QLog.w("T1", "x".repeat(5000))
        // Forces buffered entries to disk before the files are read.
        QLogManager.flush(true)
        assertTrue(ShadowLog.getLogsForTag("T1").any { it.msg == "hello file" })
        // All files in the log directory are joined, so the test need not know which file was
        // written.
        val text = File(QLogManager.logdir).listFiles()!!.joinToString("") { it.readText() }
        // Each entry is a header naming level and tag, then the message, then an end marker.
        assertTrue(text.contains("[logi][T1]\nhello file\n[LogEnd]"))
        // a long message is written once, in pieces, the first behind the header (runs of x: the
        // start's own lines name com.galrenex classes)
        assertEquals(5000, Regex("x{2,}").findAll(text).sumOf { it.value.length })
    }

    @Test
    fun mmkvKeepsTypedValuesAndScopes() {
        val mmkv = MmkvManager.getInstance()
        mmkv.put("i", 3); mmkv.put("b", true); mmkv.put("l", 5L); mmkv.put("s", setOf("a"))
        // The type comes from the default or the type argument: 0, false and 0L give Int, Boolean
        // and Long reads.
        assertEquals(3, mmkv.get<Int>("i", 0)); assertEquals(true, mmkv.get("b", false)); assertEquals(5L, mmkv.get("l", 0L))
        assertTrue(mmkv.contains("s"))
        mmkv.remove("i")
        assertFalse(mmkv.contains("i"))
        // A removed key gives back the default that was passed in.
        assertEquals(7, mmkv.get<Int>("i", 7))
        val scoped = MmkvManager.getInstance("scope1")
        scoped.put("k", "v")
        // getInstance returns one instance per scope name.
        assertSame(scoped, MmkvManager.getInstance("scope1"))
        mmkv.removeScope("scope1")
        // removeScope clears the scope's data, as seen through the instance already held.
        assertFalse(scoped.contains("k"))
    }

    @Test
    fun commonManagerKeepsTokens() {
        val manager = QuecCommonManager.getInstance()
        // The service type stored here reads back as serviceType.
        manager.saveToken("access"); manager.saveRefreshToken("refresh"); manager.configServiceType(2)
        assertEquals("access", manager.token)
        assertEquals("refresh", manager.refreshToken)
        assertEquals(2, manager.serviceType)
    }

    @Test
    fun oemConfigParseFallsBackToDefaultsAndKeepsTabs() {
        // A partial YAML file: the keys it names are taken and everything else keeps its default.
        // For example, the china base URL stays empty and the three default tabs remain.
        QuecOemConfigManager.parseConfigFile("configId: 5\nbasic:\n  area: europe\nbusiness:\n  isQuecApp: false\n".byteInputStream())
        assertEquals(5L, QuecOemAppConfig.configId)
        assertEquals("europe", QuecOemAppConfig.basic.area)
        assertFalse(QuecOemAppConfig.business.isQuecApp)
        assertEquals("", QuecOemAppConfig.network.china.baseUrl)
        assertEquals(listOf("quec_tab1_title", "quec_tab2_title_scene", "quec_tab3_title"), QuecOemAppConfig.appTab.tabs.map { it.title })
        // a broken file leaves the last good config
        QuecOemConfigManager.parseConfigFile("basic: [".byteInputStream())
        assertEquals("europe", QuecOemAppConfig.basic.area)
    }

    class Screen : Activity()
    class Page : Fragment()

    @Test
    fun routeManagerNavigatesAndFindsFragments() {
        val routes = RouteManager.getInstance()
        routes.register("screen", Screen::class.java)
        routes.registerFragment("page", Page::class.java)
        val context = RuntimeEnvironment.getApplication()
        /**
         * navigate starts the registered activity with the bundle as its extras.
         */
        routes.navigate(context, "screen", Bundle().apply { putString("k", "v") })
        /**
         * Robolectric records the started intent instead of launching it.
         */
        val started = shadowOf(context).nextStartedActivity
        assertEquals(Screen::class.java.name, started.component!!.className)
        assertEquals("v", started.getStringExtra("k"))
        /**
         * findFragment creates the registered fragment with the bundle as its arguments; an
         * unknown name gives null.
         */
        val page = routes.findFragment(context, "page", Bundle().apply { putInt("n", 1) })
        assertTrue(page is Page)
        assertEquals(1, page!!.arguments!!.getInt("n"))
        assertNull(routes.findFragment(context, "none", null))
    }

    class Counter : IService {
        /**
         * Counts init calls, so the test can see the service was initialised exactly once.
         */
        var inits = 0
        override fun init(context: android.content.Context) { inits++ }
    }

    @Test
    fun serviceManagerCreatesOneInitialisedService() {
        val services = ServiceManager.getInstance()
        // register returns true for a name not yet registered.
        assertTrue(services.register("counter", Counter::class.java))
        val service: Counter = services.getService(QuecBaseApp.getInstance(), "counter")
        // A second lookup returns the cached instance without calling init again.
        assertSame(service, services.getService<Counter>(QuecBaseApp.getInstance(), "counter"))
        assertEquals(1, service.inits)
        assertNull(services.getService<Counter>(QuecBaseApp.getInstance(), "missing"))
    }

    /**
     * A default on every field gives the class a no-argument constructor on the JVM.
     */
    data class Item(val name: String = "", val count: Int = 0)

    @Test
    fun gsonUtilConverts() {
        val json = QuecGsonUtil.gsonString(Item("a", 2))
        assertEquals(Item("a", 2), QuecGsonUtil.gsonToBean(json, Item::class.java))
        assertEquals(listOf(Item("a", 2)), QuecGsonUtil.gsonTolist("[$json]", Item::class.java))
        /**
         * getResult reads the code, msg and data fields; successCode is true here for code 200.
         */
        val result = QuecGsonUtil.getResult("""{"code":200,"msg":"ok","data":$json}""", Item::class.java)!!
        assertTrue(result.successCode())
        assertEquals(Item("a", 2), result.data)
    }

    @Test
    fun fileDirsAndCopy() {
        val files = QuecBaseApp.getInstance().filesDir.path
        // Both paths hang off the app's files directory; the image path ends with a slash and the
        // download path does not.
        assertEquals("$files/file", QuecAppFileDir.DOWNLOAD_CACHE_PATH)
        assertEquals("$files/images/", QuecAppFileDir.IMAGE_PATH)
        val source = File(files, "a.txt").apply { writeText("data") }
        val target = QuecBridgeExt.fileCopyTo(source, File(QuecAppFileDir.DOWNLOAD_CACHE_PATH, "b.txt"))
        assertEquals("data", target.readText())
        // Copying onto a file that already exists throws instead of overwriting it.
        assertThrows(FileAlreadyExistsException::class.java) { QuecBridgeExt.fileCopyTo(source, target) }
    }

    @Test
    fun permissionCheckAndRequestBuilder() {
        val context = RuntimeEnvironment.getApplication()
        // Permissions start denied under Robolectric until they are granted through the shadow.
        assertFalse(QuecPermission.isGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION))
        shadowOf(context).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        assertTrue(QuecPermission.isGranted(context, android.Manifest.permission.ACCESS_FINE_LOCATION))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var granted: List<String>? = null
        // Since the permission is already granted, the callback runs before request returns, with
        // allGranted true.
        QuecPermission.init(activity).permissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
            .request { allGranted, grantedList, _ -> if (allGranted) granted = grantedList }
        assertEquals(listOf(android.Manifest.permission.ACCESS_FINE_LOCATION), granted)
    }

    @Test
    fun md5Digests() {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Utils.md5("abc"))
        // The 16-character form is characters 9 to 24 of the 32-character upper-case digest.
        assertEquals("3CD24FB0D6963F7D", Md5Utils.md5By16("abc"))
    }

    @Test
    fun singleClickIgnoresQuickRepeats() {
        var clicks = 0
        val listener = object : SingleClickListener() {
            override fun onSingleClick(v: View?) { clicks++ }
        }
        val view = View(QuecBaseApp.getInstance())
        // Two clicks back to back count only once.
        listener.onClick(view); listener.onClick(view)
        assertEquals(1, clicks)
        // After 600 ms a click counts again, so the ignore window is shorter than that.
        Thread.sleep(600)
        listener.onClick(view)
        assertEquals(2, clicks)
    }
}
