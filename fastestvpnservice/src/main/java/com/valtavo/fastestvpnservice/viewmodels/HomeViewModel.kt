package com.valtavo.fastestvpnservice.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valtavo.fastestvpnservice.beans.IpInfo
import com.valtavo.fastestvpnservice.beans.ValidatePassword
import com.valtavo.fastestvpnservice.helpers.ApiClient
import com.valtavo.fastestvpnservice.helpers.BasePreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The home screen's connection state and its requests: IP lookup, password check, feedback. The
 * requests run in viewModelScope, as long as the view model lives; the scope handed in is its
 * creator's, which ends when that composable leaves, so it is not used.
 */
class HomeViewModel(context: Context, @Suppress("UNUSED_PARAMETER") scope: CoroutineScope) : ViewModel() {
    private val prefHelper = BasePreferenceHelper(context)

    /** 0 = disconnected, 1 = connecting, 2 = connected. */
    val isConnect = MutableLiveData(prefHelper.connectState)

    @JvmName("isConnectLiveData")
    fun isConnect(): LiveData<Int> = isConnect

    val _mutableLiveDataValidate = MutableLiveData<ValidatePassword?>()
    val liveDataValidate: LiveData<ValidatePassword?> = _mutableLiveDataValidate

    val mutableLiveDataIpInfo = MutableLiveData<IpInfo?>()

    /** Looks up where the account server places this device's address, and stores it. */
    fun getIp() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { ApiClient.request("ip", null, IpInfo::class.java) }.onSuccess {
                prefHelper.ipinfo = it
                mutableLiveDataIpInfo.postValue(it)
            }
        }
    }

    /** Asks the account server whether the stored password still holds; no answer changes nothing. */
    fun validatePassword(email: String, password: String, deviceType: String, osVersion: String) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                ApiClient.request(
                    "validate-password",
                    mapOf("email" to email, "password" to password, "device_type" to deviceType, "os_version" to osVersion),
                    ValidatePassword::class.java
                )
            }.onSuccess { _mutableLiveDataValidate.postValue(it) }
        }
    }

    /** Sends the connection rating: 1 thumb up, 0 thumb down. */
    fun feedback(rating: Int, serverId: Int?, ip: String, protocol: String) {
        val email = prefHelper.user?.userinfo?.email
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                ApiClient.request(
                    "feedback",
                    mapOf("email" to email, "rating" to rating, "server_id" to serverId, "ip" to ip, "protocol" to protocol),
                    ValidatePassword::class.java
                )
            }
        }
    }
}
