// Stand-in for androidx.activity.result.PickVisualMediaRequest (androidx.activity 1.7), newer than the activity library served here.
package androidx.activity.result;

import contracts.GetImageContract;

/**
 * What the photo picker is asked to show: images, videos or both.
 */
public final class PickVisualMediaRequest {

    /**
     * Media types here come from contracts.GetImageContract, where the library uses the types of
     * ActivityResultContracts.PickVisualMedia.
     */
    private final GetImageContract.VisualMediaType mediaType;

    PickVisualMediaRequest(GetImageContract.VisualMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public GetImageContract.VisualMediaType getMediaType() {
        return mediaType;
    }

    public static final class Builder {
        private GetImageContract.VisualMediaType mediaType = GetImageContract.ImageAndVideo.INSTANCE;

        public Builder setMediaType(GetImageContract.VisualMediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PickVisualMediaRequest build() {
            return new PickVisualMediaRequest(mediaType);
        }
    }
}
