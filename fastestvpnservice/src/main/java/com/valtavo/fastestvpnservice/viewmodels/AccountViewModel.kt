/*
 * Runs the account's sign-in, logout and delete-account requests through ApiClient on the IO
 * dispatcher within viewModelScope, and posts each answer into its own LiveData, which screens
 * observe through the read-only views. A request that fails or cannot reach the server never
 * throws to the caller: login posts a LoginResponse carrying a message, logout posts false and
 * delete posts a DeleteAccount built from its defaults. The status flags are written with value,
 * so they change on the main thread before any answer is posted.
 */
package com.valtavo.fastestvpnservice.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valtavo.fastestvpnservice.beans.DeleteAccount
import com.valtavo.fastestvpnservice.beans.LoginResponse
import com.valtavo.fastestvpnservice.beans.ValidatePassword
import com.valtavo.fastestvpnservice.helpers.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The account requests: sign in, logout and delete, each answered through its LiveData. */
class AccountViewModel : ViewModel() {
    /** True while a logout or delete request runs (the spinner). */
    val mutableLiveDataLogoutStatus = MutableLiveData(false)
    val liveDataLogoutStatus: LiveData<Boolean> = mutableLiveDataLogoutStatus
    /**
     * Set true when deleteAccount starts; the delete answer itself arrives in
     * mutableLiveDataDelete.
     */
    val mutableLiveDataDeleteStatus = MutableLiveData(false)

    /** The logout answer until it is handled, then null. */
    val mutableLiveDataLogout = MutableLiveData<Boolean?>()
    val liveDataLogout: LiveData<Boolean?> = mutableLiveDataLogout
    val mutableLiveDataDelete = MutableLiveData<DeleteAccount?>()
    val liveDataDelete: LiveData<DeleteAccount?> = mutableLiveDataDelete
    val mutableLiveDataLogin = MutableLiveData<LoginResponse?>()
    val liveDataLogin: LiveData<LoginResponse?> = mutableLiveDataLogin

    /**
     * Uses value rather than postValue, so it must be called on the main thread and takes effect
     * at once.
     */
    fun setLogoutStatus(status: Boolean) {
        mutableLiveDataLogoutStatus.value = status
    }

    fun login(email: String, password: String, deviceType: String, osVersion: String) {
        // Any failure, of the network or of parsing, posts a LoginResponse built with just a
        // message for the user, so observers get an answer either way.
        viewModelScope.launch(Dispatchers.IO) {
            mutableLiveDataLogin.postValue(runCatching {
                ApiClient.request(
                    "login",
                    mapOf("email" to email, "password" to password, "device_type" to deviceType, "os_version" to osVersion),
                    LoginResponse::class.java
                )
            }.getOrElse { LoginResponse(message = "Could not reach the server") })
        }
    }

    /** Posts true once the server has signed the user out, false when it refused or was not reached. */
    fun logout(email: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mutableLiveDataLogout.postValue(runCatching {
                // Only the answer's status is kept; a request that throws posts false, the same as
                // a refusal.
                ApiClient.request("logout", mapOf("email" to email, "password" to password), ValidatePassword::class.java).status
            }.getOrDefault(false))
        }
    }

    fun deleteAccount(email: String, password: String) {
        // Set before the launch, on the caller's main thread, so the spinner shows before any
        // answer can be posted.
        mutableLiveDataDeleteStatus.value = true
        viewModelScope.launch(Dispatchers.IO) {
            mutableLiveDataDelete.postValue(runCatching {
                // A failed request posts a DeleteAccount built from its defaults, so observers
                // receive an object and not null.
                ApiClient.request("delete-account", mapOf("email" to email, "password" to password), DeleteAccount::class.java)
            }.getOrDefault(DeleteAccount()))
        }
    }
}
