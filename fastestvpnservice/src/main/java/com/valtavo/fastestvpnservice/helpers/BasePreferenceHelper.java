/*
 * Reads and writes the app's settings, server lists, account data and connection state in one
 * private SharedPreferences file. Plain values are stored with the matching typed put and get
 * calls. Objects and lists pass through the private get and put, which convert to and from JSON
 * with a shared Gson. Each writer uses apply(), so the new value reads back at once while the disk
 * write happens later. A key must always be written and read the same way, as plain text or as
 * JSON.
 */
package com.valtavo.fastestvpnservice.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavo.fastestvpnservice.beans.Dark_Light_ThemeKt;
import com.valtavo.fastestvpnservice.beans.IpInfo;
import com.valtavo.fastestvpnservice.beans.Protocol;
import com.valtavo.fastestvpnservice.beans.Server;
import com.valtavo.fastestvpnservice.beans.ServerGroup;
import com.valtavo.fastestvpnservice.beans.UserResponse;
import com.valtavo.fastestvpnservice.constants.AppConstantsKt;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The app's stored state, in SharedPreferences; objects are kept as JSON. Getters and setters in
 * Java give Kotlin callers both helper.connectedServer and helper.getConnectedServer().
 */
public class BasePreferenceHelper {
    private static final String PREFS = "fastestvpn_prefs";
    private static final Gson gson = new Gson();
    private final SharedPreferences prefs;

    public BasePreferenceHelper(Context context) {
        // Using the application context means the helper keeps no activity alive. Every instance
        // opens the same named file, so helpers created in different screens see the same values.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A missing key gives null instead of a JSON parse. The type argument lets generic lists be
     * rebuilt from a TypeToken.
     */
    private <T> T get(String key, Type type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private void put(String key, Object value) {
        // A null value is written as putString(key, null), which SharedPreferences treats as
        // removing the key. The next get then returns null.
        prefs.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    public Server getConnectedServer() { return get("connected_server", Server.class); }
    public void setConnectedServer(Server server) { put("connected_server", server); }

    public Server getServerObject() { return get("server_object", Server.class); }
    public void setServerObject(Server server) { put("server_object", server); }

    public Server getSmartServerObject() { return get("smart_server", Server.class); }
    public void setSmartServerObject(Server server) { put("smart_server", server); }

    public Server getRecommendedServerObject() { return get("recommended_server", Server.class); }
    public void setRecommendedServerObject(Server server) { put("recommended_server", server); }

    public IpInfo getIpinfo() { return get("ip_info", IpInfo.class); }
    public void setIpinfo(IpInfo ipInfo) { put("ip_info", ipInfo); }

    /** The saved Smart Connect option, the recommended server until one is chosen. */
    public String getSmartList() { return prefs.getString("smart_list", AppConstantsKt.getSmartConnect().get(0)); }
    /**
     * This is stored as raw text, not through put, so getSmartList reads it with getString and no
     * Gson. The same holds for the theme and the password.
     */
    public void saveSmartList(String smart) { prefs.edit().putString("smart_list", smart).apply(); }

    /** The saved theme, "System Default" until one is chosen. */
    public String getTheme() { return prefs.getString("theme", Dark_Light_ThemeKt.getThemesList().get(0)); }
    public void saveTheme(String theme) { prefs.edit().putString("theme", theme).apply(); }

    /** The saved protocol, the automatic choice until one is chosen. */
    public Protocol getProtocol() {
        Protocol protocol = get("protocol", Protocol.class);
        // When nothing is saved, this returns the first entry of protocols, the automatic choice,
        // and never null.
        return protocol == null ? AppConstantsKt.getProtocols().get(0) : protocol;
    }
    public void saveProtocol(Protocol protocol) { put("protocol", protocol); }

    public ArrayList<String> getEnabledProtocols() {
        // A TypeToken is needed here because a plain class literal cannot carry the element type.
        // Without it, Gson could not rebuild the list's element type.
        ArrayList<String> enabled = get("enabled_protocols", new TypeToken<ArrayList<String>>() {}.getType());
        // An empty list replaces a missing key, so callers can iterate without a null check. The
        // same holds for server data and favourites.
        return enabled == null ? new ArrayList<>() : enabled;
    }
    public void setEnabledProtocols(ArrayList<String> enabled) { put("enabled_protocols", enabled); }

    /** The server groups of the sign-in answer, every entry for every protocol. */
    public ArrayList<ServerGroup> getServerData() {
        ArrayList<ServerGroup> groups = get("server_data", new TypeToken<ArrayList<ServerGroup>>() {}.getType());
        return groups == null ? new ArrayList<>() : groups;
    }
    public void setServerData(ArrayList<ServerGroup> groups) { put("server_data", groups); }

    public ArrayList<Server> getFavourites() {
        ArrayList<Server> favourites = get("favourites", new TypeToken<ArrayList<Server>>() {}.getType());
        return favourites == null ? new ArrayList<>() : favourites;
    }
    public void setFavourites(ArrayList<Server> favourites) { put("favourites", favourites); }

    /** 0 = disconnected, 1 = connecting, 2 = connected. */
    public int getConnectState() { return prefs.getInt("connect_state", 0); }
    /**
     * The state is kept as an int, so 1 for connecting and 2 for connected read back exactly as
     * written. An unset key reads as 0, disconnected.
     */
    public void setConnectState(int state) { prefs.edit().putInt("connect_state", state).apply(); }

    public UserResponse getUser() { return get("user", UserResponse.class); }
    public void setUser(UserResponse user) { put("user", user); }

    public String getPassword() { return prefs.getString("password", null); }
    public void setPassword(String password) { prefs.edit().putString("password", password).apply(); }

    public boolean getLoggedInState() { return prefs.getBoolean("logged_in", false); }
    public void setLoggedInState(boolean loggedIn) { prefs.edit().putBoolean("logged_in", loggedIn).apply(); }

    public boolean getFeedbackState() { return prefs.getBoolean("feedback", false); }
    public void setFeedbackState(boolean given) { prefs.edit().putBoolean("feedback", given).apply(); }

    /**
     * This removes every key, including the theme and sign-in flag. Afterwards, getters return
     * their defaults: the first theme, the automatic protocol, empty lists and logged out.
     */
    public void clearAllData() { prefs.edit().clear().apply(); }
}
