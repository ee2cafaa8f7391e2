/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk.constant;

/** The host's channels: id and the key its analytics use. */
public enum ChannelConstantEnum {
    EMPTY(new Channel(0, "")),
    XIAOMI(new Channel(5, "xiaomi"));

    private final Channel data;

    ChannelConstantEnum(Channel data) {
        this.data = data;
    }

    public Channel getData() {
        return data;
    }

    public static class Channel {
        private final int channelId;
        private final String analyticKey;

        Channel(int channelId, String analyticKey) {
            this.channelId = channelId;
            this.analyticKey = analyticKey;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getAnalyticKey() {
            return analyticKey;
        }
    }
}
