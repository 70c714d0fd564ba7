/*
 * Stand-in for the device's tunnel: a WireGuard Backend that keeps its tunnels in memory. It lives in
 * the library's package because Statistics can only be filled from there. No packets flow here, so
 * transfer() is how the bytes that cross a tunnel reach its counters.
 */
package com.wireguard.android.backend;

import com.wireguard.config.Config;
import com.wireguard.crypto.Key;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MemoryBackend implements Backend {
    private final Map<String, Key> running = new HashMap<>();
    private final Map<String, long[]> counters = new HashMap<>();

    @Override
    public synchronized Set<String> getRunningTunnelNames() {
        return Set.copyOf(running.keySet());
    }

    @Override
    public synchronized Tunnel.State getState(Tunnel tunnel) {
        return running.containsKey(tunnel.getName()) ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    @Override
    public synchronized Statistics getStatistics(Tunnel tunnel) {
        Statistics statistics = new Statistics();
        Key key = running.get(tunnel.getName());
        long[] bytes = counters.get(tunnel.getName());
        if (key != null) statistics.add(key, bytes[0], bytes[1], System.currentTimeMillis());
        return statistics;
    }

    @Override
    public String getVersion() {
        return "memory";
    }

    @Override
    public synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) {
        String name = tunnel.getName();
        boolean up = state == Tunnel.State.TOGGLE ? !running.containsKey(name) : state == Tunnel.State.UP;
        if (up && config == null) throw new IllegalArgumentException("A tunnel needs a config to come up");
        if (up) {
            running.put(name, config.getInterface().getKeyPair().getPublicKey());
            counters.put(name, new long[2]);
        } else {
            running.remove(name);
            counters.remove(name);
        }
        Tunnel.State result = up ? Tunnel.State.UP : Tunnel.State.DOWN;
        tunnel.onStateChange(result);
        return result;
    }

    /** Counts bytes received and sent through a running tunnel. */
    public synchronized void transfer(String tunnelName, long rx, long tx) {
        long[] bytes = counters.get(tunnelName);
        if (bytes == null) throw new IllegalStateException(tunnelName + " is not running");
        bytes[0] += rx;
        bytes[1] += tx;
    }
}
