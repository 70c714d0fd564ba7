/*
 * Robolectric tests that call view models, VPNConnectionsUtil and the logout dialog directly,
 * without the Compose test rule. The helper and the models share the application context, so what
 * a test stores in helper (server list, protocol, connected server, user) is what the code under
 * test reads. Tunnels run on App.backend, set to a fresh MemoryBackend in each test that uses it.
 * Work on other threads is awaited with waitUntil, which pumps Robolectric's main looper.
 */
package com.valtavo.fastestvpnservice

import android.content.Context
import android.content.Intent
import accountserver.AccountServer
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.beans.ServerGroup
import com.valtavo.fastestvpnservice.beans.UserInfo
import com.valtavo.fastestvpnservice.beans.UserResponse
import com.valtavo.fastestvpnservice.constants.protocols
import com.valtavo.fastestvpnservice.helpers.ApiClient
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import com.valtavo.fastestvpnservice.screensTV.logoutConfirm
import com.valtavo.fastestvpnservice.viewmodels.AccountViewModel
import com.valtavo.fastestvpnservice.utils.VPNConnectionsUtil
import com.valtavo.fastestvpnservice.viewmodels.HomeViewModel
import com.valtavo.fastestvpnservice.viewmodels.ServerListViewModel
import com.wireguard.android.backend.MemoryBackend
import de.blinkt.openvpn.core.App
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

/** The rules under the jobs: protocol remapping, the location search, the connect state, the delete branch. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val helper = BasePreferenceHelper(context)
    private val tokyo = Server(1, "Tokyo", "203.0.113.1", "JP", "Japan", 240, "WireGuard")
    /**
     * london and londonIkev2 share the name London and differ in id, address and protocol, which
     * lets the remap find one from the other; the Streaming group adds a second location in the
     * same country.
     */
    private val london = Server(2, "London", "203.0.113.2", "GB", "United Kingdom", 24, "WireGuard")
    private val londonIkev2 = Server(3, "London", "203.0.113.3", "GB", "United Kingdom", 24, "IKEv2")
    private val groups = arrayListOf(
        ServerGroup("Servers", arrayListOf(tokyo, london, londonIkev2)),
        ServerGroup("Streaming", arrayListOf(Server(4, "London Streaming", "203.0.113.4", "GB", "United Kingdom", 30, "WireGuard"))),
    )

    @Test
    fun protocolRemapFindsTheSameLocationsEntryOrNothing() {
        val model = ServerListViewModel(context)
        // Here protocols[2] is IKEv2: London's WireGuard entry maps to the IKEv2 entry with the
        // same name.
        val found = model.getFilteredServerByProtocolChanged(groups, london, protocols[2])
        assertTrue(found.isFound)
        assertEquals(londonIkev2, found.server)
        // Tokyo has no IKEv2 entry, so the remap reports isFound false.
        assertFalse(model.getFilteredServerByProtocolChanged(groups, tokyo, protocols[2]).isFound)
        // The automatic choice takes the location's first entry
        assertEquals(london, model.getFilteredServerByProtocolChanged(groups, londonIkev2, protocols[0]).server)
    }

    @Test
    fun searchMatchesNameOrCountryAndSettingsScreenListsEveryLocation() {
        helper.serverData = groups
        val model = ServerListViewModel(context)
        // The settings_screen keyword lists each location once into countriesListSettings: the two
        // London entries appear as one London, next to London Streaming and Tokyo.
        model.getCountries("settings_screen", true)
        assertEquals(listOf("London", "London Streaming", "Tokyo"), model.countriesListSettings.value!!.map { it.server_name })
        // The country is matched regardless of case: JAPAN finds Tokyo in Japan.
        model.getCountries("JAPAN", true)
        assertEquals(listOf(tokyo), model.countriesList.value)
        // Not alphabetical: by ping
        model.getCountries("united", false)
        assertEquals(listOf("London", "London Streaming"), model.countriesList.value!!.map { it.server_name })
        // Only the entries of the saved protocol
        helper.saveProtocol(protocols[2])
        model.getCountries("settings_screen", true)
        // With IKEv2 saved, the same keyword fills countriesList, not countriesListSettings, with
        // only londonIkev2.
        assertEquals(listOf(londonIkev2), model.countriesList.value)
    }

    /**
     * Built lazily, so the activity, and the objects that need it, are created only in tests that
     * touch vpn or home.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * Dispatchers.Unconfined runs each coroutine at once on the calling thread, up to its first
     * suspension.
     */
    private val home by lazy { HomeViewModel(context, CoroutineScope(Dispatchers.Unconfined)) }
    private val vpn by lazy { VPNConnectionsUtil(context, activity, home) }

    /** Waits for work on other threads, letting the main thread run meanwhile. */
    private fun waitUntil(condition: () -> Boolean) {
        // Gives up after 5 seconds without failing; the assertions that follow report the failure.
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Robolectric holds posts to the main looper until it is idled, so each pass runs
            // them, then sleeps 20 ms to let the other threads move.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A last idle runs what was posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun connectStateFollowsTheTunnel() {
        App.backend = MemoryBackend()
        // A null prepare result means the app already holds VPN permission, so startVpn goes
        // straight to the tunnel.
        ShadowVpnService.setPrepareResult(null)
        helper.connectedServer = london
        vpn.startVpn()
        // The state is stored, then posted to the home view model from the tunnel's thread
        waitUntil { home.isConnect.value == 2 }
        // Here 2 is the stored connected value and 0 the disconnected one, as the stop below
        // shows.
        assertEquals(2, helper.connectState)
        assertEquals(setOf("vpn0_2"), App.backend.runningTunnelNames)
        // stopVpn takes effect before it returns: the two checks after it run without waiting.
        vpn.stopVpn()
        assertEquals(0, helper.connectState)
        assertEquals(emptySet<String>(), App.backend.runningTunnelNames)
        // On resume the state is read back from the tunnel: one that dropped meanwhile is disconnected
        helper.connectState = 2
        // No tunnel is running on the memory backend at this point, so the stored 2 is replaced by
        // 0.
        vpn.onResumeCallBack()
        assertEquals(0, helper.connectState)
    }

    @Test
    fun withoutVpnPermissionTheSystemAsksFirst() {
        App.backend = MemoryBackend()
        val ask = Intent("android.net.vpn.action.PREPARE")
        // A non-null prepare intent means permission is still needed: the app starts it for a
        // result and leaves the tunnel down.
        ShadowVpnService.setPrepareResult(ask)
        helper.connectedServer = london
        vpn.startVpn()
        assertEquals(0, helper.connectState)
        assertEquals(emptySet<String>(), App.backend.runningTunnelNames)
        assertEquals(ask, shadowOf(activity).nextStartedActivityForResult.intent)
    }

    @Test
    fun confirmingTheDeleteDialogSendsTheDeleteRequest() {
        // Port 0 lets the system pick a free port, read back through port() for the client's base
        // URL.
        val server = AccountServer(0)
        ApiClient.baseUrl = "http://localhost:${server.port()}/"
        helper.user = UserResponse(UserInfo("viewer@example.com"))
        // These stored credentials are what the delete request carries; the server answers status
        // true only if its data holds this user with this password.
        helper.password = "letmein"
        val account = AccountViewModel()
        var closed = false
        // With these arguments the dialog takes the delete branch: the close callback and
        // liveDataLogoutStatus are set before it returns, while the request completes later.
        logoutConfirm(false, home, account, { closed = true }, true, context)
        assertTrue(closed)
        assertEquals(true, account.liveDataLogoutStatus.value)
        waitUntil { account.liveDataDelete.value != null }
        assertEquals(true, account.liveDataDelete.value?.status)
        // liveDataLogout stays null, so no logout answer was posted.
        assertEquals(null, account.liveDataLogout.value)
        server.stop()
    }
}
