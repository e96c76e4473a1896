// Stand-in for the TakePhoto library (org.devio.takephoto): compression settings.
package org.devio.takephoto.compress;

public class CompressConfig {

    public static class Builder {

        public Builder setMaxSize(int maxSize) {
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig();
        }
    }
}
