/*
 * Gathers shared string keys, status and error labels, numeric limits and nested enums into one
 * class of static members, so callers read values without an instance. Most string values are keys
 * or labels, and Java string equality on them is exact and case-sensitive. Every primitive or
 * String field set from a literal or a constant expression is a compile-time constant, which the
 * compiler copies into each caller. Changing such a value therefore needs its callers recompiled.
 * ENCRYPTED_PHOTO_PATH is the only field computed at class initialization instead.
 */
package com.elveza.linkface.recog.util;

import android.os.Environment;

import java.io.File;

public class LFConstants {
    public static final String LIVE_VOICE_TYPE = "livevoiceType";
    public static final String ACTION_ORDER = "actionOrder";
    public static final String UPLOAD_URL = "uploadURL";
    public static final String ID_CARD_NUM = "idcardNum";
    /**
     * The thresholds are kept as decimal strings, not numbers. Parsed with Double.parseDouble they
     * rise from LOW to HIGH: 1e-5 = 0.00001 < 1e-4 = 0.0001 < 1e-3 = 0.001.
     */
    public static final String THRESHOLD_LOW = "1e-5";
    public static final String THRESHOLD_MID = "1e-4";
    public static final String THRESHOLD_HIGH = "1e-3";
    /**
     * Both sizes are in bytes and folded at compile time: 1024 * 512 = 524288 (512 KiB) and 1024 *
     * 1024 = 1048576 (1 MiB).
     */
    public static final int BUFFER_SIZE_512K = 1024 * 512;
    public static final int BUFFER_SIZE_1M = 1024 * 1024;
    public static final String PRODUCT_CHANNEL="PRODUCT_CHANNEL";
    public static final String ORDER_ID="ORDER_ID";
    public static final String ACTION="action";
    public static final String LIVE_STATUS="livestatus";
    public static final String CONTROL_SEQUENCE = "controlsequence";
    /**
     * Unlike CONTROL_SEQUENCE just above, this value is a file name, not a key.
     */
    public static final String CONTROL_SEQUENCE_FILE = "ControlSequence.json";
    public static final String POINTS = "points";

    public static final String ERROR_OPEN_CAMERA ="OpenCameraError";
    public static final String ERROR_CAMERA_INFO = "GetCameraInfoError";
    public static final String ERROR_MUXER_CREATION = "MediaMuxerCreationFailed";
    public static final String ERROR_ENCODER_OUTPUT_NULL = "EncoderOutputBufferWasNull";
    public static final String ERROR_FILE_CREATE = "FileCreateError";
    public static final String ERROR_TIMEOUT = "TimeOutError";
    public static final String ERROR_FACE_CHANGE = "FaceChangeError";

    /**
     * Pairs with PREVIEW_HEIGHT = 480 further down, giving a 4:3 frame of 640 * 480 = 307200
     * pixels.
     */
    public static final int PREVIEW_WIDTH = 640;
    public static final String SEQUENCE_ACTION="sequence_action";
    public static final String SEQUENCE_JSON="sequence_json";

    /**
     * Shares the value 1 with MODE_ONE, so the two cannot be told apart by value alone.
     */
    public static final int VALUE_ONE = 1;
    public static final String RESULT_FACE_ID = "result_faceid";

    public static final String CONFIDENCE = "confidence";
    public static final String THRESHOLDS = "thresholds";
    public static final String RESULT = "result";

    public static final String STATUS_INTERNAL_ERROR = "INTERNALERROR";
    public static final String STATUS_OK = "OK";
    public static final String STATUS_CANCEL_BY_USER = "CANCEL_BY_USER";
    public static final String SDK_VERSION = "sdk_version";
    public static final String SYS_VERSION = "sys_version";

    public static final String USED = "used";
    public static final String TIMESTAMP = "timestamp";
    public static final String SCORE = "score";
    public static final String STATE = "state";
    public static final String POINT = "point";

    /**
     * MODE_ONE = 1 and MODE_TWO = 2, while CODE_NONE = -1 differs from both modes and from
     * DEFAULT_INT = 0, so it can never be mistaken for either.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int CODE_NONE = -1;
    public static final String THRESHOLD = "threshold";
    public static final String LOST = "lost";
    //image format
    public static final String SINGLE_IMAGE = "singleImg";
    public static final String MULTI_IMAGE = "multiImg";
    public static final String VIDEO = "video";
    public static final String FULL_VIDEO = "fullVideo";
    //face capture result error code
    public static final int ERROR_CODE_A = -2044447951;
    public static final int ERROR_CODE_B = -2044447950;
    public static final int ERROR_CODE_C = -2044447949;


    public static final int PREVIEW_HEIGHT = 480;
    public static final int DEFAULT_INT = 0;
    public static final int MAX_ATTEMPTS = 9;
    public static final String RESULT_LOG_JSON_EXCEPTION= "RESULT_LOG_RESULT_JSON_EXCEPTION";//the key for json type exception return
    public static final String OS="os";
    public static final String SYSTEM_VERSION="sysversion";
    public static final String DEVICE="device";
    public static final String UUID="uuid";
    public static final String TIME="time";
    public static final String AUTH="auth";
    public static final String RECT="rect";
    public static final String LOG="log";
    public static final String DATA="data";
    public static final String USER_ID="userid";
    public static final String PLAN="plan";
    public static final String SEQUENCE="sequence";
    public static final String NUM="num";
    public static final String OUT_TYPE="outType";

    /**
     * Unlike most values here, these are upper case, and a case-sensitive check such as
     * "blink".equals(BLINK) returns false.
     */
    public static final String BLINK = "BLINK";
    public static final String NOD = "NOD";
    public static final String MOUTH = "MOUTH";
    public static final String YAW = "YAW";
    public static final String ERROR = "error";
    public static final String REQUEST_ID ="request_id";

    public static final String TIME_USED="time_used";
    public static final String ALIVE="alive";

    /**
     * These are distinct values, 5000 and 5001, so any code that dispatches on them by value can
     * tell them apart.
     */
    public static final int REQUEST_CODE_SCAN = 5000;
    public static final int REQUEST_CODE_CAMERA = 5001;
    public static final String BUNDLE_KEY_SCAN_MODE = "bundle_key_scan_mode";
    public static final String BUNDLE_KEY_SCAN_TYPE = "bundle_key_scan_type";
    public static final String BUNDLE_KEY_EXT_DATA = "bundle_key_ext_data";
    public static final String LIVENESS_FILE = "LivenessFile";
    public static final String BOUND_KEY_ID_CARD_IMAGE_URL = "bound_key_id_card_image_url";
    public static final String BOUND_KEY_LIVENESS_FILE_PATH = "bound_key_liveness_file_path";
    public static final String BOUND_KEY_LIVENESS_VIDEO = "bound_key_liveness_video";
    public static final String BOUND_KEY_LIVENESS_IMAGE = "bound_key_liveness_image";
    public static final String BOUND_KEY_CUSTOMER_NAME = "bound_key_liveness_customer_name";
    public static final String BOUND_KEY_TITLE_TEXT = "bound_key_liveness_title_text";
    public static final String BOUND_KEY_SCAN_CHANNEL_FRONT = "bound_key_scan_channel_front";
    public static final String BOUND_KEY_SCAN_CHANNEL_BACK = "bound_key_scan_channel_back";

    /**
     * This is not a compile-time constant. The path is built once, when LFConstants is first
     * initialized, by appending File.separator and the file name to the external storage
     * directory; a root of /storage/emulated/0 gives /storage/emulated/0/livenessEncryPhoto.JPG.
     * Later changes to that directory are not picked up. Reading any other field here does not
     * trigger this step, because those values are inlined into callers.
     */
    public static final String ENCRYPTED_PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"livenessEncryPhoto.JPG";
    public static final String TYPE="type";
    public static final String LOG_FILE="logfile";
    public static final String IMAGES="images";
    public static final String VIDEOS="videos";
    public static final String FILENAME = "filename";
    public static final String FRAMES="frames";
    public static final String VERSION="version";
    public static final String PAYLOAD="payload";
    public static final String ID_CARD="idcard";
    public static final String NAME="name";
    public static final String TARBALL="tarball";

    public static final String LIVE_TYPE = "liveType";
    public static final String LIVE_FACE = "liveface";
    public static final String LIVE_VOICE = "livevoice";

    public static final String LIVE_FACE_TYPE=  "livefaceType";

    /**
     * Ordinals follow declaration order (FRONT = 0, REAR = 1, BOTH = 2), so reordering the
     * constants changes ordinal() and any stored ordinal.
     */
    public enum RECOG_MODE{FRONT, REAR,BOTH}
    public enum RECOG_TYPE{BC_SCAN, ID_SCAN};

    public enum RECOG_CHANNEL{SCAN_CHANNEL, CAMERA_CHANNEL, GALLERY_CHANNEL};

    /**
     * There are two outcomes only: RECOG_SCAN_RESULT_OK has ordinal 0 and RECOG_SCAN_RESULT_FAIL
     * has ordinal 1.
     */
    public enum RECOG_RESULTCODE{
        RECOG_SCAN_RESULT_OK,
        RECOG_SCAN_RESULT_FAIL
    }


}
