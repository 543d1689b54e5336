// Stand-in for the TouTiao (bytedance applog) reporting SDK (not served here): the settings AppLog.init receives.
package com.bytedance.applog;

/**
 * Keeps the settings only for toString, which AppLog.init logs here; no setting changes any
 * behaviour.
 */
public class InitConfig {

    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;
    private boolean autoStart;
    private boolean abEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    @Override
    public String toString() {
        return "aid=" + aid + ",channel=" + channel + ",uriConfig=" + uriConfig + ",enablePlay=" + enablePlay
                + ",autoStart=" + autoStart + ",abEnable=" + abEnable;
    }
}
