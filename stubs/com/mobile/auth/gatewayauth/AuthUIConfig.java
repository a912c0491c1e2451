package com.mobile.auth.gatewayauth;

/**
 * Stand-in for Aliyun's one-key login SDK (com.mobile.auth.gatewayauth): how the authorization
 * page looks (title, login button, status bar).
 */
public class AuthUIConfig {
    private final String navText;
    private final String logBtnText;
    private final int statusBarColor;

    private AuthUIConfig(Builder builder) {
        navText = builder.navText;
        logBtnText = builder.logBtnText;
        statusBarColor = builder.statusBarColor;
    }

    public String getNavText() {
        return navText;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * Only the title, login button text and status bar colour are kept; the SDK's builder has many
     * more page settings.
     */
    public static class Builder {
        private String navText = "";
        private String logBtnText = "";
        private int statusBarColor;

        public Builder setNavText(String navText) {
            this.navText = navText;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            this.logBtnText = logBtnText;
            return this;
        }

        public Builder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(this);
        }
    }
}
