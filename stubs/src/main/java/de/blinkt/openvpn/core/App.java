/*
 * Stand-in for the maker's VPN module (not served anywhere): only the members the app calls.
 * Its default backend is MemoryBackend, an in-memory stand-in for the device's tunnel, because the
 * real GoBackend needs the device's native WireGuard library.
 */
package de.blinkt.openvpn.core;

import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.MemoryBackend;

public class App {
    public static Backend backend = new MemoryBackend();
    /** The thumb chosen for the current connection's feedback, kept while the home screen is left. */
    public static boolean isThumbUpClicked = false;
    public static boolean isThumbDownClicked = false;

    public static Backend getBackend() {
        return backend;
    }

    public static void setBackend(Backend newBackend) {
        backend = newBackend;
    }
}
