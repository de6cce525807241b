// Stand-in for ConnectSDK's SubtitleInfo (not served): a subtitle track sent with a media item.
package com.connectsdk.core;

public class SubtitleInfo {
    /**
     * Public final fields stand in for the getters of ConnectSDK's SubtitleInfo.
     */
    public final String url;
    public final String label;
    public final String language;

    SubtitleInfo(Builder builder) {
        url = builder.url;
        label = builder.label;
        language = builder.language;
    }

    public static class Builder {
        private final String url;
        private String label;
        private String language;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public SubtitleInfo build() {
            return new SubtitleInfo(this);
        }
    }
}
