/*
 * An ActivityResultContract that turns a PickVisualMediaRequest into a picker intent, and the
 * returned intent into a Uri. createIntent asks the request's media type for its MIME type. It
 * then uses the photo picker from API 33 and ACTION_OPEN_DOCUMENT below that.
 */
package contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * The profile photo's picker contract: lets the user pick one picture or video through the system
 * photo picker where the device has one, otherwise through the document chooser. The result is the
 * picked item's Uri, or null.
 */
public class GetImageContract extends ActivityResultContract<PickVisualMediaRequest, Uri> {

    /** The kind of media asked for, as a MIME type. */
    public interface VisualMediaType {
        String getMimeType();
    }

    /**
     * A shared, stateless instance; its type limits both pickers to images.
     */
    public static final class ImageOnly implements VisualMediaType {
        public static final ImageOnly INSTANCE = new ImageOnly();

        @Override
        public String getMimeType() {
            return "image/*";
        }
    }

    public static final class ImageAndVideo implements VisualMediaType {
        public static final ImageAndVideo INSTANCE = new ImageAndVideo();

        @Override
        public String getMimeType() {
            return "*/*";
        }
    }

    /** The system photo picker comes with Android 13. */
    public static boolean isPhotoPickerAvailable(Context context) {
        // Decided by the API level alone: TIRAMISU (33) and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    @Override
    public Intent createIntent(Context context, PickVisualMediaRequest input) {
        String mimeType = input.getMediaType().getMimeType();
        if (isPhotoPickerAvailable(context)) {
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            // With no type set, the photo picker offers both pictures and videos, so the wildcard
            // is left off; any other type narrows the choice.
            if (!"*/*".equals(mimeType)) {
                intent.setType(mimeType);
            }
            return intent;
        }
        // Below API 33 the document chooser always gets the type, and CATEGORY_OPENABLE limits it
        // to items that can be opened as streams.
        return new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(mimeType);
    }

    @Override
    public Uri parseResult(int resultCode, Intent intent) {
        // A cancelled pick or a missing intent yields null, so callers must handle a null Uri.
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
    }
}
