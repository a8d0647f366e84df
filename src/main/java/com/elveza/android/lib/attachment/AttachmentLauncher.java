package com.elveza.android.lib.attachment;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.lib.attachment.activity.AttachmentActivity;

/**
 * Launcher of the {@code AttachmentActivity}.
 */
public final class AttachmentLauncher {

    /**
     * Only static entry points; no instances.
     */
    private AttachmentLauncher() {
    }

    /**
     * Open the attachment with the given URL.
     *
     * @param context     the context calling to open the attachment
     * @param downloadUrl the download URL of the attachment.
     */
    public static void openAttachment(Context context, String downloadUrl) {
        // A null MIME type means no "arg_mime_type" extra is added.
        openAttachmentWithMimeType(context, downloadUrl, null);
    }

    /**
     * Open the attachment with the given URL and the given MIME-type. MIME-type
     * is used to identify the kind of attachment, usually in the form <code>
     * application/vnd.ms-excel</code> or <code>application/pdf</code>.
     * The MIME-type is only passed on when it is not null.
     *
     * @param context     the context calling to open the attachment
     * @param downloadUrl the download URL of the attachment.
     * @param mimeType    the MIME-type of the attachment
     */
    public static void openAttachmentWithMimeType(Context context, String downloadUrl, String mimeType) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so callers should pass an Activity context; the
        // platform may refuse a start from other contexts.
        Intent intent = new Intent(context, AttachmentActivity.class);
        // These extra keys are what AttachmentActivity receives; rename them on both sides
        // together.
        intent.putExtra("arg_download_url", downloadUrl);
        if (mimeType != null) {
            intent.putExtra("arg_mime_type", mimeType);
        }

        context.startActivity(intent);
    }
}
