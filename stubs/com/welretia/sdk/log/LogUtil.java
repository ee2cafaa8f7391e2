/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk.log;

/** Prints the plug-in's log lines with their channel, module and level. */
public class LogUtil {
    private final String tag;

    private LogUtil(String tag) {
        this.tag = tag;
    }

    public static LogUtil of(String channel, String module) {
        return new LogUtil(channel + "/" + module);
    }

    public void parameter(String message) {
        print("parameter", message);
    }

    public void progress(String message) {
        print("progress", message);
    }

    public void invocation(String message) {
        print("invocation", message);
    }

    public void d(String message) {
        print("d", message);
    }

    public void e(String message) {
        print("e", message);
    }

    public void exception(String message, Throwable throwable) {
        print("exception", message + " " + throwable);
    }

    private void print(String level, String message) {
        System.out.println("[" + tag + "] " + level + ": " + message);
    }
}
