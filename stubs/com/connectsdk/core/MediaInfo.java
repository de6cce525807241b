// Stand-in for ConnectSDK's MediaInfo (not served): the media item (URL, type, title, icon, subtitle) sent to a device.
package com.connectsdk.core;

public class MediaInfo {
    /**
     * Public final fields stand in for the getters of ConnectSDK's MediaInfo, such as getUrl and
     * getMimeType.
     */
    public final String url;
    public final String mimeType;
    public final String title;
    public final String icon;
    public final SubtitleInfo subtitleInfo;

    MediaInfo(Builder builder) {
        url = builder.url;
        mimeType = builder.mimeType;
        title = builder.title;
        icon = builder.icon;
        subtitleInfo = builder.subtitleInfo;
    }

    public static class Builder {
        private final String url;
        private final String mimeType;
        private String title;
        private String icon;
        private SubtitleInfo subtitleInfo;

        public Builder(String url, String mimeType) {
            this.url = url;
            this.mimeType = mimeType;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setSubtitleInfo(SubtitleInfo subtitleInfo) {
            this.subtitleInfo = subtitleInfo;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
