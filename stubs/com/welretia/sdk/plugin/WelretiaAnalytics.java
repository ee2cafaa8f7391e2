/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Prints each analytics event and keeps its name in {@link #events}. */
public class WelretiaAnalytics {
    private static WelretiaAnalytics instance;
    public final List<String> events = new ArrayList<>();

    public static WelretiaAnalytics getInstance() {
        if (instance == null) {
            instance = new WelretiaAnalytics();
        }
        return instance;
    }

    public void event(String name, Map<String, Object> params) {
        System.out.println("[analytics] " + name + " " + params);
        events.add(name);
    }
}
