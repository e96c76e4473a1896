// Stand-in for the TakePhoto library (org.devio.takephoto): pick options.
package org.devio.takephoto.model;

public class TakePhotoOptions {

    public static class Builder {

        public Builder setCorrectImage(boolean correctImage) {
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions();
        }
    }
}
