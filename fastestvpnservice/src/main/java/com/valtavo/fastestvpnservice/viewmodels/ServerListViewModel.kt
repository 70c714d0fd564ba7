package com.valtavo.fastestvpnservice.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valtavo.fastestvpnservice.beans.Protocol
import com.valtavo.fastestvpnservice.beans.Server
import com.valtavo.fastestvpnservice.beans.ServerGroup
import com.valtavo.fastestvpnservice.beans.ServerProtocol
import com.valtavo.fastestvpnservice.constants.smartConnect
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper

/** The stored server groups as the saved protocol serves them, and the location search. */
class ServerListViewModel(context: Context) : ViewModel() {
    private val prefHelper = BasePreferenceHelper(context)

    val liveDataGetServersGlobal = MutableLiveData<List<ServerGroup?>?>(groupsForProtocol())
    val countriesList = MutableLiveData<List<Server>>()
    val countriesListSettings = MutableLiveData<List<Server>>()

    /** The entries serving protocol; the automatic choice (index 0) takes each location's first entry. */
    private fun forProtocol(servers: List<Server>, protocol: Protocol): List<Server> =
        if (protocol.index == 0) servers.distinctBy { it.server_name to it.iso }
        else servers.filter { it.protocol == protocol.title }

    private fun groupsForProtocol(): List<ServerGroup> {
        val protocol = prefHelper.protocol
        return prefHelper.serverData.map { ServerGroup(it.name, ArrayList(forProtocol(it.servers.orEmpty(), protocol))) }
    }

    /** Re-reads the stored groups, after a sign-in or a protocol change. */
    fun setCountryDataTV() {
        liveDataGetServersGlobal.value = groupsForProtocol()
    }

    /**
     * The locations whose name or country holds query, into both search lists; "settings_screen"
     * stands for an empty query, all locations. Sorted by name when alphabetical, else by ping.
     */
    fun getCountries(query: String, alphabetical: Boolean) {
        val text = if (query == "settings_screen") "" else query.trim()
        val found = groupsForProtocol().flatMap { it.servers.orEmpty() }.filter {
            it.server_name.orEmpty().contains(text, true) || it.country.orEmpty().contains(text, true)
        }
        val sorted = if (alphabetical) found.sortedBy { it.server_name } else found.sortedBy { it.ping }
        countriesList.value = sorted
        countriesListSettings.value = sorted
    }

    /** With "last connected server" as the Smart Connect option, the server becomes the smart server. */
    fun setRecentlyConnectedServer(server: Server) {
        if (prefHelper.smartList == smartConnect[1]) prefHelper.smartServerObject = server
    }

    /** The same location's entry for protocol, or not found. */
    fun getFilteredServerByProtocolChanged(serverData: ArrayList<ServerGroup>, server: Server, protocol: Protocol): ServerProtocol {
        val match = serverData.firstNotNullOfOrNull { group ->
            forProtocol(group.servers.orEmpty(), protocol).firstOrNull {
                it.server_name == server.server_name && it.iso == server.iso
            }
        }
        return ServerProtocol(match != null, match ?: Server())
    }
}
