/*
 * Builds and rewires an image-processing graph that feeds a preview view, an optional video target
 * and an audio sink. In mode 0 a camera source, or a static bitmap, is chained through optional
 * face, beauty, green-screen, preview-filter, watermark, video-blend and sticker stages, ending at
 * previewInput. In mode 1 a screen capture or the bitmap is linked straight to previewInput. Most
 * setters store their value in a field and, once the camera source exists, either update a live
 * filter in place or call rebuildGraph, which detaches every node and relinks the chain from the
 * current fields. previewInput is created by prepareSource or prepareSourceGraph and must exist
 * before targets, masks or frame capture are attached, while audio runs as a separate source
 * created by startAudio.
 */
package com.elveza.emlivesdkandroid.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elveza.emlivesdkandroid.FrameListener;
import com.elveza.emlivesdkandroid.media.EMAudioCodecService;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoViewOld;
import com.elveza.emlivesdkandroid.ui.VideoRenderView;

import java.security.InvalidParameterException;

import project.android.imageprocessing.a.a.l;
import project.android.imageprocessing.a.b.p;
import project.android.imageprocessing.a.c.e;
import project.android.imageprocessing.a.d_2;
import project.android.imageprocessing.input.FastImageScreenCapture;
import project.android.imageprocessing.input.d;
import project.android.imageprocessing.input.f;
import project.android.imageprocessing.input.j;
import project.android.imageprocessing.input.k;
import project.android.imageprocessing.output.i;
import project.android.imageprocessing.output.m;

/**
 * Implements the d.a_2 callbacks k and a(Exception); startVideoFile registers this object with the
 * video-file source so those callbacks reach it.
 */
public class LiveGraphManager implements PlayerGraph, d.a_2 {
    private FastImageScreenCapture screenCapture;
    private f bitmapSource;
    /**
     * The node every chain ends at; the view, the video target, frame capture and extra preview
     * targets all hang off it, so rebuilds keep it and only release discards it.
     */
    private l previewInput;
    private EMLiveVideoViewOld liveView;

    /**
     * Bitmap and two integers stored by updateGraph when saveData is true, later passed to
     * bitmapSource.a together with the preview size.
     */
    private Bitmap staticBitmap;
    private Context context;
    private int staticWidth;
    private int staticHeight;

    /**
     * Only the constructor sets 0 and only startScreenCapture sets 1; updateGraph, reinitialize
     * and the stop methods branch on it.
     */
    private int mode; // 0: source mode   1: capture mode
    /**
     * True from startVideoFile until the video-file callback runs; while true, rebuildGraph
     * inserts blendFilter fed by both the chain and videoFileSource.
     */
    private boolean videoFileMode;
    private d videoFileSource;
    /**
     * When true, the bitmap source replaces the camera or screen capture in the prepare methods
     * and in startPreview and startScreenCapture.
     */
    private boolean imageMode;
    /**
     * Kept so that an audio source created later by startAudio starts with the last requested mute
     * state.
     */
    private volatile boolean audioMuted;

    /**
     * Audio sink handed to every audio source that startAudio creates or reuses.
     */
    private m frameSink;

    private String faceModelPath;
    private String faceConfigPath;
    private boolean faceEnabled;
    private boolean faceTrackingEnabled;
    private float faceSmoothLevel;
    private float faceWhitenLevel;

    /**
     * Mask settings are kept so a previewInput created later by a prepare method receives them on
     * creation.
     */
    private Bitmap maskBitmap = null;
    private float maskOffsetX = 0f;
    private float maskOffsetY = 0f;
    private float maskScale = 0f;

    /**
     * Integer beauty levels, divided by 10 before reaching beautyFilter, so a level of 5 becomes
     * 0.5f.
     */
    private int smoothLevel = 0;
    private int whitenLevel = 0;

    private boolean touchFocusEnabled;
    private project.android.imageprocessing.input.a_2 audioSource;
    private d_2 blendFilter;
    private p watermarkFilter;
    private e stickerFilter;
    private project.android.imageprocessing.a.a.b_2 saturationFilter;

    private project.android.imageprocessing.a.d.f greenScreenFilter = null;
    private project.android.imageprocessing.a.c.b_2 previewFilter = null;
    private Bitmap watermarkBitmap;

    private String greenScreenPath = null;

    private GraphListener listener;
    //Audio output configuration:
    private int audioChannels;
    private int audioSampleRate;
    private int audioBitDepth;
    private project.android.imageprocessing.output.d frameCapture;

    private i videoTarget = null;
    private FrameListener frameCallback = null;


    public static final String TAG = "EMLiveGraphManager";

    //video configuration
    private int previewWidth;
    private int previewHeight;
    private int frameRate;
    /**
     * When true, both rebuild methods use the static bitmap instead of the live source, even
     * outside image mode.
     */
    private volatile boolean bitmapLoaded;
    private boolean stickerEnabled;
    private boolean useCamera2 = false;
    private com.ytfaceimagefilter.b_2 faceFilter;


    private j cameraSource = null;
    private project.android.imageprocessing.a.e.p beautyFilter = null;
    private boolean smoothEnabled = false;
    private boolean whitenEnabled = false;
    /**
     * Toggled between 0 and 1 by switchCamera and used whenever a camera source is created.
     */
    private int cameraFacing = 0;
    private int cameraId = 1;
    private boolean audioMirror;

    /**
     * Set when a screen capture starts outside image mode and cleared by the source callbacks;
     * startScreenCapture returns while it is true, and so do both stop methods.
     */
    protected volatile boolean capturing= false;

    /**
     * Builds no graph nodes; the prepare methods create them lazily. The default audio of 1
     * channel, 48000 Hz and 16 bits passes the checks in setAudioConfig.
     */
    public LiveGraphManager(Context context, int playWidth, int playHeight, int frameRate) {
        this.previewWidth = playWidth;
        this.previewHeight = playHeight;
        this.frameRate = frameRate;
        this.videoFileMode = false;
        this.liveView = null;
        this.context = context;
        this.audioChannels = 1;
        this.audioSampleRate = 48000;
        this.audioBitDepth = 16;
        this.imageMode = false;
        this.audioMuted = false;
        this.bitmapLoaded = false;
        this.stickerEnabled = false;
        this.useCamera2 = false;
        mode = 0;
    }

    /**
     * The class check is exact, so only a camera source of exactly class input.l supports
     * exposure; any other source, or no camera yet, yields false.
     */
    public boolean setExposureCompensation(float f) {
        if (cameraSource != null && cameraSource.getClass() == project.android.imageprocessing.input.l.class) {
            return ((project.android.imageprocessing.input.l) cameraSource).b(f);
        }
        return false;
    }


    /**
     * The second argument goes into staticWidth and the fourth into staticHeight, so
     * setStaticImage(bmp, 640, 480) stores staticWidth 480 and staticHeight 640. The rebuild only
     * runs once previewInput exists; before that, the stored values take effect when a prepare
     * method builds the graph. Always returns true.
     */
    private boolean updateGraph(boolean saveData, int orientation, Bitmap bitmap, int width) {
        if(saveData) {
            staticBitmap = bitmap;
            staticWidth = orientation;
            staticHeight = width;
        }
        if(previewInput != null) {
            if(mode == 1) {
                rebuildCaptureGraph();
            } else if (mode == 0) {
                rebuildGraph();
            }
        }
        return true;
    }


	/**
	 * Does nothing outside mode 0. videoFileSource is assigned before rebuildGraph because the
	 * blend stage links it as a second input, and playback is started with a() only after the
	 * graph is linked.
	 */
	public void startVideoFile(String file) {
        if(mode == 0) {
            videoFileMode = true;
            videoFileSource = new d(file);
            videoFileSource.a(this);
            rebuildGraph();
            videoFileSource.a();
        }
    }

    /**
     * capturing is raised before prepareSource only for a real screen capture, and the capture
     * callback lowers it again. In image mode the bitmap source is driven with the preview size
     * and the stored bitmap dimensions.
     */
    public void startScreenCapture() {
        if(capturing)
            return;
        mode = 1;
        if(!imageMode) {
            capturing = true;
        }
        prepareSource();
        if(imageMode) {
            bitmapSource.a(previewWidth, previewHeight, staticWidth, staticHeight);
        } else {
            screenCapture.a();
        }
    }


    /**
     * In image mode cameraSource stays null, so prepareSourceGraph runs on every call; in camera
     * mode it runs only on the first. An old view loses its callback and source before the new
     * view is bound, so two views never share previewInput.
     */
    public void startPreview(EMLiveVideoViewOld liveView) {
        if(cameraSource == null) {
            prepareSourceGraph();
        }
        if(this.liveView != liveView) {
            if(this.liveView != null) {
                this.liveView.setEMLiveViewCallback(null);
                this.liveView.bindToFastImageSource(null);
            }
            if(liveView != null) {
                liveView.bindToFastImageSource(previewInput);
                liveView.setEMLiveViewCallback(touchListener);
                liveView.useAsCurrentView();
            }
        }
        this.liveView = liveView;
        if(imageMode) {
            bitmapSource.a(previewWidth, previewHeight, staticWidth, staticHeight);
        } else {
            // In camera mode mirror, size and frame rate are reapplied before b() is called, so
            // values set since the graph was built take effect.
            EMAudioCodecService.start();
            cameraSource.b(audioMirror);
            cameraSource.a(previewWidth, previewHeight);
            cameraSource.a(frameRate);
            cameraSource.b();
        }
    }

    /**
     * Unlike startPreview, this binds a view without starting any source; a non-null view is
     * rebound even when it is the one already stored.
     */
    public void setPreviewView(EMLiveVideoViewOld liveView) {
        if(this.liveView != liveView && this.liveView != null) {
            this.liveView.setEMLiveViewCallback(null);
            this.liveView.bindToFastImageSource(null);
        }
        this.liveView = liveView;
        if(liveView != null) {
            liveView.bindToFastImageSource(previewInput);
            liveView.setEMLiveViewCallback(touchListener);
            liveView.useAsCurrentView();
        }
    }

    /**
     * Flash is only attempted in mode 0 with a camera source; otherwise the result is false.
     */
    public boolean setFlashEnabled(boolean on) {
        if (mode == 0 && cameraSource != null) {
            return cameraSource.a(on);
        }
        return false;
    }

    public int getMode() {
        return mode;
    }

	/**
	 * bitmapLoaded is raised before updateGraph so the rebuild takes the bitmap branch. In image
	 * mode only the flag is set and the bitmap itself is not stored.
	 */
	public boolean setStaticImage(Bitmap bitmap, int width, int height) {
        bitmapLoaded = true;
        if(!imageMode) {
            bitmapLoaded = updateGraph(true, height, bitmap, width);
            return bitmapLoaded;
        }
        return true;
    }

	/**
	 * Clearing bitmapLoaded sends the next rebuild back to the camera or screen source unless
	 * image mode is on. Each existing node is reinitialized before the graph is relinked; outside
	 * image mode the relink goes through updateGraph, which also requires previewInput.
	 */
	public void reinitialize() {
        bitmapLoaded = false;
        if(bitmapSource != null) bitmapSource.reInitialize();
        if(beautyFilter != null) beautyFilter.reInitialize();
        if(faceFilter != null) faceFilter.reInitialize();
        if(previewInput != null) previewInput.reInitialize();
        if(cameraSource != null) cameraSource.e();
        if(screenCapture != null) screenCapture.reInitialize();
        if(!imageMode) {
            updateGraph(false, 0, null, 0);
        } else {
            if(mode == 0) {
                rebuildGraph();
            } else if(mode == 1) {
                rebuildCaptureGraph();
            }
        }
    }

	/**
	 * Returns early while capturing is true or when not in mode 1; otherwise both capture-mode
	 * sources are detached from their targets and stopped.
	 */
	public void stopScreenCapture() {
        if(capturing || mode != 1) {
            return;
        }
        if(screenCapture != null) {
            screenCapture.removeAllTarget();
            screenCapture.b();
        }
        if(bitmapSource != null) {
            bitmapSource.removeAllTarget();
            bitmapSource.c();
        }
    }

	/**
	 * Returns early while capturing is true or when not in mode 0. The view is unbound and
	 * forgotten, so the next startPreview binds it again.
	 */
	public void stopPreview() {
        if(capturing || mode != 0) {
            return;
        }
        if(cameraSource != null) {
            ((project.android.imageprocessing.input.i) cameraSource).removeAllTarget();
            cameraSource.c();
        }
        if(bitmapSource != null) {
            bitmapSource.removeAllTarget();
            bitmapSource.c();
        }
        if(liveView != null) {
            liveView.bindToFastImageSource(null);
            liveView = null;
        }
    }

    /**
     * Requires previewInput, which exists only after a prepare method has run.
     */
    public void addPreviewTarget(i input) {
        previewInput.addTarget(input);
    }

    /**
     * The bitmap source is discarded and recreated on every rebuild so a newly stored staticBitmap
     * takes effect, while the screen capture is reused and only relinked.
     */
    private void rebuildCaptureGraph(){
        if(screenCapture != null) {
            screenCapture.removeAllTarget();
        }

        if(bitmapSource != null) {
            bitmapSource.removeAllTarget();
            bitmapSource.c();
            project.android.imageprocessing.b.b_2.i().a(bitmapSource);
            bitmapSource = null;
        }

        if(imageMode || bitmapLoaded) {
            bitmapSource = new f(staticBitmap);
            bitmapSource.addTarget(previewInput);
            bitmapSource.a(previewWidth, previewHeight, staticWidth, staticHeight);
        } else {
            if(screenCapture == null) {
                //Create a screen capture
                screenCapture = new FastImageScreenCapture(context, new FastImageScreenCapture.a_2() {


                    @Override
                    public void a(boolean result) {
                        capturing = false;
                        if(listener != null)
                            listener.onCaptureStateChanged(result);
                    }
                });
            }
            screenCapture.addTarget(previewInput);

        }
    }

    /**
     * Every existing node is first detached so no stale link survives; the chain is then relinked
     * from cameraSource in a fixed order: face, beauty, green screen, preview filter, watermark,
     * video blend, sticker with saturation, then previewInput. Nodes are reused except the bitmap
     * source, which is recreated.
     */
    private void rebuildGraph() {
        if(greenScreenFilter != null) {
            greenScreenFilter.removeAllTarget();
        }
        if(faceFilter != null)
            faceFilter.removeAllTarget();
        if(bitmapSource != null) {
            bitmapSource.removeAllTarget();
            bitmapSource.c();
            project.android.imageprocessing.b.b_2.i().a(bitmapSource);
            bitmapSource = null;
        }
        if(cameraSource != null) {
            ((project.android.imageprocessing.input.i) cameraSource).removeAllTarget();
        }
        if(beautyFilter != null) {
            beautyFilter.removeAllTarget();
        }
        if(saturationFilter != null) {
            saturationFilter.removeAllTarget();
        }
        if(watermarkFilter != null) {
            watermarkFilter.removeAllTarget();
        }
        if(stickerFilter != null) {
            stickerFilter.removeAllTarget();
        }
        if(videoFileSource != null) {
            videoFileSource.removeAllTarget();
        }
        if(blendFilter != null) {
            blendFilter.removeAllTarget();
        }
        if(faceFilter != null)
            faceFilter.removeAllTarget();
        if(previewFilter != null)
            previewFilter.removeAllTarget();
        // The bitmap branch links straight to previewInput and skips every filter stage.
        if(imageMode || bitmapLoaded) {
            bitmapSource = new f(staticBitmap);
            bitmapSource.addTarget(previewInput);
            bitmapSource.a(previewWidth, previewHeight, staticWidth, staticHeight);
        } else {
            if(cameraSource == null) {
                //Create a live streaming camera source
                if (Build.VERSION.SDK_INT >= 21 && useCamera2) {
                    cameraSource = new project.android.imageprocessing.input.c(context, cameraFacing, cameraId, null);
                } else {
                    cameraSource = new project.android.imageprocessing.input.l(cameraFacing, cameraId);
                }
            }
            // chainTail is the last linked node; each included stage becomes a target of the tail
            // and then the new tail.
            project.android.imageprocessing.input.i chainTail = (project.android.imageprocessing.input.i) cameraSource;
            // The face stage is included when either material path is set, face is enabled, or
            // either face beauty level is above zero; the setters below test the same condition to
            // decide whether to rebuild.
            if(faceConfigPath != null || faceModelPath != null
                    || faceEnabled || faceSmoothLevel > 0 || faceWhitenLevel > 0) {
                if(faceFilter == null) {
                    faceFilter = new com.ytfaceimagefilter.b_2(context, "YTFaceSDK.licence");
                } else {
                    faceFilter.removeAllTarget();
                }
                if(faceModelPath != null) {
                    faceFilter.a(faceModelPath);
                }
                if(faceConfigPath != null) {
                    faceFilter.b(faceConfigPath);
                }
                faceFilter.a(faceTrackingEnabled);
                chainTail.addTarget(faceFilter);
                chainTail = faceFilter;
            }
            if(smoothEnabled || whitenEnabled) {
                if (beautyFilter == null) {
                    beautyFilter = new project.android.imageprocessing.a.e.p();
                }
                // Levels are scaled by 10, so whitenLevel 3 and smoothLevel 8 become 0.3f and
                // 0.8f.
                beautyFilter.b(whitenLevel / 10f);
                beautyFilter.a(smoothLevel / 10f);
                chainTail.addTarget(beautyFilter);
                chainTail = beautyFilter;
            }
            if(greenScreenPath != null) {
                if(greenScreenFilter == null) {
                    greenScreenFilter = new project.android.imageprocessing.a.d.f(greenScreenPath);
                    // A failed start is only logged here and the filter is still linked, whereas
                    // prepareSourceGraph links it only when a() succeeds.
                    if(!greenScreenFilter.a()) {
                        Log.e(TAG, "start process green screen movie failed.");
                    }
                    chainTail.addTarget(greenScreenFilter);
                    chainTail = greenScreenFilter;
                } else {
                    chainTail.addTarget(greenScreenFilter);
                    chainTail = greenScreenFilter;
                }
            }
            // previewFilter is always part of the chain; it is created with -1 and retyped later
            // by setFilterType.
            if(previewFilter == null)
                previewFilter = new project.android.imageprocessing.a.c.b_2(-1);
            chainTail.addTarget(previewFilter);
            chainTail = previewFilter;
            if(watermarkBitmap != null) {
                if(watermarkFilter == null) {
                    watermarkFilter = new p(watermarkBitmap);
                }
                watermarkFilter.a(watermarkBitmap);
                chainTail.addTarget(watermarkFilter);
                chainTail = watermarkFilter;
            }
            // The blend stage takes two inputs, the processed camera chain and the video-file
            // source, and its old targets are cleared before relinking.
            if(videoFileMode) {
                if(blendFilter == null) {
                    blendFilter = new d_2();
                }
                blendFilter.removeAllTarget();
                chainTail.addTarget(blendFilter);
                videoFileSource.addTarget(blendFilter);
                chainTail = blendFilter;
            }
            // The saturation node combines the chain at texture location 0 with the sticker output
            // at location 1. The sticker is configured only when first created; its render size is
            // a third of a measured view, so a 1080x1920 view gives 360x640, and it falls back to
            // the preview size while the view is unmeasured.
            if(stickerEnabled) {
                if(stickerFilter == null) {
                    stickerFilter = new e();
                    stickerFilter.a(new float[]{});
                    stickerFilter.a(5);
                    if (liveView != null && liveView.getWidth() > 0 && liveView.getHeight() > 0) {
                        stickerFilter.setRenderSize(liveView.getWidth() / 3, liveView.getHeight() / 3);
                    } else {
                        stickerFilter.setRenderSize(previewWidth, previewHeight);
                    }
                    stickerFilter.a();
                }
                if(saturationFilter == null) {
                    saturationFilter = new project.android.imageprocessing.a.a.b_2(1.0f);
                }
                chainTail.addTargetAtTextureLocation(saturationFilter, 0);
                stickerFilter.addTargetAtTextureLocation(saturationFilter, 1);
                chainTail = saturationFilter;
            }

            chainTail.addTarget(previewInput);
        }
    }

    /**
     * Does nothing until a rebuild has created the sticker filter.
     */
    public void updateSticker(float[] floats, int width, int height) {
        if(stickerFilter != null) {
            stickerFilter.a(floats);
            stickerFilter.a(width);
            stickerFilter.b(height);
        }
    }

    /**
     * Rebuilds only when the flag actually changes and a camera exists; disabling leaves the
     * sticker filter allocated for reuse.
     */
    public void setStickerEnabled(boolean enable) {
        if(stickerEnabled != enable) {
            stickerEnabled = enable;
            if(cameraSource != null) {
                rebuildGraph();
            }
        }
    }

    public void resetSticker(){
        if(stickerFilter != null) {
            stickerFilter.a();
        }
    }

    /**
     * An existing watermark filter gets the new bitmap in place; the first bitmap needs a rebuild
     * to create the stage. A null bitmap rebuilds without the stage, then drops the filter.
     * Without a camera the bitmap is only stored.
     */
    public void setWatermark(Bitmap bmp) {
       watermarkBitmap = bmp;
       if(cameraSource != null) {
           if(bmp != null) {
               if(watermarkFilter == null) {
                   rebuildGraph();
               } else {
                   watermarkFilter.a(bmp);
               }
           } else if(watermarkFilter != null){
               rebuildGraph();
               watermarkFilter = null;
           }
       }
    }

    /**
     * The first branch handles two non-null paths that differ in content; the second handles the
     * case where at least one path is null, returning when both are null. The old filter is
     * stopped and released before the rebuild so a new one is built from the new path. An empty
     * path is normalized to null, which removes the stage; for example, "" with no current path
     * stores null and rebuilds.
     */
    public void setGreenScreenPath(String path) {
        if (greenScreenPath != null && path != null){
            if(!greenScreenPath.contentEquals(path)) {
                if(greenScreenFilter != null) {
                    greenScreenFilter.removeAllTarget();
                    greenScreenFilter.b();
                    project.android.imageprocessing.b.b_2.i().a(greenScreenFilter);
                    greenScreenFilter = null;
                }
                greenScreenPath = path;
                if(greenScreenPath.length() == 0)
                    greenScreenPath = null;
                if(cameraSource != null) {
                    rebuildGraph();
                }
            }
        } else {
            if (path == greenScreenPath) return;
            if(greenScreenFilter != null) {
                greenScreenFilter.removeAllTarget();
                greenScreenFilter.b();
                project.android.imageprocessing.b.b_2.i().a(greenScreenFilter);
                greenScreenFilter = null;
            }
            greenScreenPath = path;
            if(greenScreenPath != null && greenScreenPath.length() == 0)
                greenScreenPath = null;
            if(cameraSource != null) {
                rebuildGraph();
            }
        }
    }

    /**
     * A level enables its effect only when above zero. When both levels are zero, the rebuild runs
     * before the filter is released so the chain no longer references it; otherwise an existing
     * filter is retuned in place without a rebuild.
     */
    public void setBeautyLevel(int smoothLevel, int whitenLevel) {
        this.smoothLevel = smoothLevel;
        this.whitenLevel = whitenLevel;
        if(this.smoothLevel > 0) {
            smoothEnabled = true;
        } else {
            smoothEnabled = false;
        }
        if(this.whitenLevel > 0) {
            whitenEnabled = true;
        } else {
            whitenEnabled = false;
        }
        if(cameraSource != null) {
            if(smoothLevel == 0 && whitenLevel == 0) {
                if (beautyFilter != null) {
                    rebuildGraph();
                    project.android.imageprocessing.b.b_2.i().a(beautyFilter);
                    beautyFilter = null;
                }
            } else {
                if(beautyFilter == null) {
                    rebuildGraph();
                } else {
                    beautyFilter.a(this.smoothLevel / 10f);
                    beautyFilter.b(this.whitenLevel / 10f);
                }
            }
        }
    }

    /**
     * Creates the face stage through a rebuild, updates the model path in place, or removes and
     * releases the filter when the face condition no longer holds.
     */
    public void setFaceMaterialPath(String modelPath) {
        this.faceModelPath = modelPath;
        if(cameraSource != null) {
            if(faceConfigPath != null || faceModelPath != null
                    || faceEnabled || faceSmoothLevel > 0 || faceWhitenLevel > 0) {
                if(faceFilter == null) {
                    rebuildGraph();
                } else {
                    faceFilter.a(faceModelPath);
                }
            } else {
                if (faceFilter != null) {
                    rebuildGraph();
                    project.android.imageprocessing.b.b_2.i().a(faceFilter);
                    faceFilter = null;
                }
            }
        }
    }

    /**
     * Same pattern as setFaceMaterialPath, applied to the config path through b.
     */
    public void setFaceExtraMaterialPath(String configPath) {
        this.faceConfigPath = configPath;
        if(cameraSource != null) {
            if(faceConfigPath != null || faceModelPath != null
                    || faceEnabled || faceSmoothLevel > 0 || faceWhitenLevel > 0) {
                if(faceFilter == null) {
                    rebuildGraph();
                } else {
                    faceFilter.b(faceConfigPath);
                }
            } else {
                if (faceFilter != null) {
                    rebuildGraph();
                    project.android.imageprocessing.b.b_2.i().a(faceFilter);
                    faceFilter = null;
                }
            }
        }
    }

    /**
     * Levels are stored as floats and are only compared against zero; this method can create or
     * remove the face stage but passes nothing to an existing filter.
     */
    public void setFaceBeautyLevel(int smoothLevel, int whitenLevel) {
        this.faceSmoothLevel = smoothLevel;
        this.faceWhitenLevel = whitenLevel;
        if(cameraSource != null) {
            if(faceModelPath != null
                    || faceEnabled || faceSmoothLevel > 0 || faceWhitenLevel > 0) {
                if(faceFilter == null) {
                    rebuildGraph();
                }
            } else {
                if(faceFilter != null) {
                    rebuildGraph();
                    project.android.imageprocessing.b.b_2.i().a(faceFilter);
                    faceFilter = null;
                }
            }
        }
    }


    /**
     * The values are stored so a previewInput created later gets them, and are applied at once
     * when previewInput already exists.
     */
    public void setMask(Bitmap maskBitmap, float maskOffsetX, float maskOffsetY, float maskScale) {
        this.maskBitmap = maskBitmap;
        this.maskOffsetX = maskOffsetX;
        this.maskOffsetY = maskOffsetY;
        this.maskScale = maskScale;
        if(previewInput != null) {
            previewInput.a(maskBitmap);
            previewInput.a(maskOffsetX, maskOffsetY, maskScale);
        }
    }

    /**
     * When enabled, the event listener is registered after any rebuild so the filter exists, and
     * it forwards events to GraphListener.onFilterEvent. When disabled but the face condition
     * still holds, tracking is switched off and the listener cleared while the filter stays in the
     * chain.
     */
    public void setFaceEnabled(boolean open, boolean enableFaceDetect) {
        this.faceEnabled = open;
        this.faceTrackingEnabled = enableFaceDetect;
        if(cameraSource != null) {
            if(faceConfigPath != null || faceModelPath != null
                    || faceEnabled || faceSmoothLevel > 0 || faceWhitenLevel > 0) {
                if(faceEnabled) {
                    if(faceFilter == null) {
                        rebuildGraph();
                    } else {
                        faceFilter.a(enableFaceDetect);
                    }
                    faceFilter.a(new com.ytfaceimagefilter.b_2.a_2() {
                        @Override
                        public void a(int event, Object data) {
                            if(listener != null) {
                                listener.onFilterEvent(event, data);
                            }
                        }
                    });
                } else {
                    faceFilter.a(false);
                    faceFilter.a((com.ytfaceimagefilter.b_2.a_2) null);
                }
            } else {
                if(faceFilter != null) {
                   rebuildGraph();
                   project.android.imageprocessing.b.b_2.i().a(faceFilter);
                   faceFilter = null;
                }
            }
        }
    }


    /**
     * Has no effect until a graph build has created previewFilter.
     */
    public void setFilterType(int filterType) {
        if(previewFilter != null) {
            previewFilter.a(filterType);
        }
    }

    /**
     * Only stored; the values are used when a camera source is next created.
     */
    public void setCamera(int facing, int index) {
        this.cameraFacing = facing;
        this.cameraId = index;
    }

    /**
     * Builds the initial capture-mode graph: the source links directly to previewInput with no
     * filters. The screen capture is reconfigured with the preview size and frame rate on every
     * call.
     */
    private void prepareSource() {
        project.android.imageprocessing.input.i chainTail;
        if(imageMode) {
            if(bitmapSource == null) {
                bitmapSource = new f(staticBitmap);
            } else {
                bitmapSource.removeAllTarget();
            }
            chainTail = bitmapSource;
        } else {
            if(screenCapture == null) {
                screenCapture = new FastImageScreenCapture(context, new FastImageScreenCapture.a_2() {
                    @Override
                    public void a(boolean result) {
                        capturing = false;
                        if(listener != null)
                            listener.onCaptureStateChanged(result);
                    }
                });
            }
            screenCapture.a(previewWidth, previewHeight, frameRate);
            chainTail = screenCapture;
        }
        // previewInput is created once and reused by later prepares and rebuilds; any stored mask
        // is applied at creation.
        if(previewInput == null) {
            previewInput = new l(context);
            if(maskBitmap != null) {
                previewInput.a(maskBitmap);
                previewInput.a(maskOffsetX, maskOffsetY, maskScale);
            }
        }
        chainTail.addTarget(previewInput);
    }


    /**
     * Builds the initial camera graph in the same order as rebuildGraph, but without the
     * video-blend stage, and with the sticker stage applied in image mode as well.
     */
    private void prepareSourceGraph() {
        project.android.imageprocessing.input.i chainTail;
        if(imageMode) {
            if(bitmapSource == null) {
                bitmapSource = new f(staticBitmap);
            } else {
                bitmapSource.removeAllTarget();
            }
            chainTail = bitmapSource;
        } else {
            if(cameraSource == null) {
                if (Build.VERSION.SDK_INT >= 21 && useCamera2) {
                    cameraSource = new project.android.imageprocessing.input.c(context, cameraFacing, cameraId, null);
                } else {
                    cameraSource = new project.android.imageprocessing.input.l(cameraFacing, cameraId);
                }
                cameraSource.b(audioMirror);
            } else {
                ((project.android.imageprocessing.input.i) cameraSource).removeAllTarget();
            }
            cameraSource.a(previewWidth, previewHeight);
            cameraSource.a(frameRate);
            // Of the three source callbacks, a and b clear capturing and report true and false; c
            // reports false without touching capturing.
            cameraSource.a(new k() {
                @Override
                public void a() {
                    capturing = false;
                    if(listener != null) {
                        listener.onSourceStateChanged(true);
                    }
                }

                @Override
                public void b() {
                    capturing = false;
                    if(listener != null) {
                        listener.onSourceStateChanged(false);
                    }
                }

                @Override
                public void c() {
                    if(listener != null) {
                        listener.onSourceStateChanged(false);
                    }
                }
            });
            chainTail = (project.android.imageprocessing.input.i) cameraSource;
            if(faceConfigPath != null || faceModelPath != null
                    || faceEnabled || faceSmoothLevel > 0 || faceWhitenLevel > 0) {
                if(faceFilter == null) {
                    faceFilter = new com.ytfaceimagefilter.b_2(context, "YTFaceSDK.licence");
                }
                else {
                    faceFilter.removeAllTarget();
                }
                if(faceModelPath != null) {
                    faceFilter.a(faceModelPath);
                }
                if(faceConfigPath != null) {
                    faceFilter.b(faceConfigPath);
                }
                faceFilter.a(faceTrackingEnabled);
                chainTail.addTarget(faceFilter);
                chainTail = faceFilter;
            }
            if(smoothEnabled || whitenEnabled) {
                if (beautyFilter == null) {
                    beautyFilter = new project.android.imageprocessing.a.e.p();
                } else {
                    beautyFilter.removeAllTarget();
                }
                beautyFilter.a(smoothLevel / 10f);
                beautyFilter.b(whitenLevel / 10f);
                chainTail.addTarget(beautyFilter);
                chainTail = beautyFilter;
            }
            if (greenScreenPath != null) {
                if (greenScreenFilter == null) {
                    greenScreenFilter = new project.android.imageprocessing.a.d.f(greenScreenPath);
                }
                // The green-screen stage is linked only when a() succeeds, so a failed start
                // leaves it out of the chain.
                if(greenScreenFilter.a()) {
                    chainTail.addTarget(greenScreenFilter);
                    chainTail = greenScreenFilter;
                }
            }

            if(previewFilter == null)
                previewFilter = new project.android.imageprocessing.a.c.b_2(-1);
            chainTail.addTarget(previewFilter);
            chainTail = previewFilter;
            if(watermarkBitmap != null) {
                if(watermarkFilter == null) {
                    watermarkFilter = new p(watermarkBitmap);
                }
                watermarkFilter.a(watermarkBitmap);
                chainTail.addTarget(watermarkFilter);
                chainTail = watermarkFilter;
            }
        }
        // Unlike rebuildGraph, both inputs of the saturation node are linked with plain addTarget,
        // the render size is always the preview size, and the sticker's a() runs on every prepare.
        if(stickerEnabled) {
            if(stickerFilter == null) {
                stickerFilter = new e();
                stickerFilter.a(new float[]{});
                stickerFilter.a(5);
                stickerFilter.setRenderSize(previewWidth, previewHeight);
            }
            stickerFilter.a();
            if(saturationFilter == null) {
                saturationFilter = new project.android.imageprocessing.a.a.b_2(1.0f);
            }
            chainTail.addTarget(saturationFilter);
            stickerFilter.addTarget(saturationFilter);
            chainTail = saturationFilter;
        }
        if(previewInput == null) {
            previewInput = new l(context);
            if(maskBitmap != null) {
                previewInput.a(maskBitmap);
                previewInput.a(maskOffsetX, maskOffsetY, maskScale);
            }
        }
        chainTail.addTarget(previewInput);
    }

    /**
     * Stored as well, so a camera source created later gets the same mirror setting.
     */
    public void setMirror(boolean enableMirror) {
        audioMirror = enableMirror;
        if(cameraSource != null) {
            cameraSource.b(enableMirror);
        }
    }

    /**
     * Read by touchListener to decide whether a touch that did not move triggers focus.
     */
    public void setTouchFocusEnabled(boolean enableTouchFocus) {
        this.touchFocusEnabled = enableTouchFocus;
    }

    /**
     * Running sources are not touched; the values apply when a source is next configured, for
     * example by startPreview or prepareSource.
     */
    public void setVideoConfig(int w, int h, int f) {
        previewWidth = w;
        previewHeight = h;
        frameRate = f;
    }

	/**
	 * Invalid input is rejected without changing any stored value; for example (2, 44100, 16) is
	 * accepted and (1, 32000, 16) returns false. The values only reach an audio source that
	 * startAudio creates later.
	 */
	@Override
	public boolean setAudioConfig(int channels, int sampleRate, int bitDepth) {
        //only support 1-2 channels
        if (channels < 1 || channels > 2) {
            return false;
        }
        //only support following sample rates
        if (sampleRate != 22050 && sampleRate != 44100
                && sampleRate != 48000) {
            return false;
        }
        //only support 8bit or 16bit
        if (bitDepth != 8 && bitDepth != 16) {
            return false;
        }
        audioChannels = channels;
        audioSampleRate = sampleRate;
        audioBitDepth = bitDepth;
        return true;
    }

    /**
     * The facing field is flipped with 1 - facing, so 0 becomes 1 and 1 becomes 0, keeping later
     * camera creation consistent with the switch.
     */
    public void switchCamera() {
        if(cameraSource != null) {
            cameraSource.a();
            cameraFacing = 1 - cameraFacing;
        }
    }

	/**
	 * Each node is detached and handed to b_2.i().a, except the sticker filter, which is destroyed
	 * directly and the audio source, which is stopped. previewInput is null afterwards, so methods
	 * that use it need a new prepare first.
	 */
	public void release() {
        if(maskBitmap != null) {
            maskBitmap = null;
        }
        if(previewInput != null) {
            previewInput.removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a(previewInput);
            previewInput = null;
        }
        if(beautyFilter != null) {
            beautyFilter.removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a(beautyFilter);
            beautyFilter = null;
        }
        if(faceFilter != null) {
            faceFilter.removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a(faceFilter);
            faceFilter = null;
        }
        if(greenScreenFilter != null) {
            greenScreenFilter.removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a(greenScreenFilter);
            greenScreenFilter = null;
        }
        if(watermarkFilter != null) {
            watermarkFilter.removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a(watermarkFilter);
            watermarkFilter = null;
        }
        if(saturationFilter != null) {
            saturationFilter.removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a(saturationFilter);
            saturationFilter = null;
        }
        if(stickerFilter != null) {
            stickerFilter.removeAllTarget();
            stickerFilter.destroy();
            stickerFilter = null;
        }
        if(previewFilter != null) {
            previewFilter.removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a(previewFilter);
            previewFilter = null;
        }
        if(cameraSource != null) {
            ((project.android.imageprocessing.input.i) cameraSource).removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a((project.android.imageprocessing.input.i) cameraSource);
            cameraSource = null;
        }
        if(audioSource != null) {
            audioSource.b();
            audioSource = null;
        }
        if(bitmapSource != null) {
            bitmapSource.removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a(bitmapSource);
            bitmapSource = null;
        }
        if(screenCapture != null) {
            screenCapture.removeAllTarget();
            project.android.imageprocessing.b.b_2.i().a(screenCapture);
            screenCapture = null;
        }
        if(liveView != null) {
            liveView = null;
        }
        if(videoTarget != null) {
            videoTarget = null;
        }
        if(frameCapture != null) {
            frameCapture.destroy();
        }
        frameCallback = null;
        listener = null;
    }

	public void setGraphListener(GraphListener listener) {
        this.listener = listener;
    }

	/**
	 * The source is created lazily from the stored audio configuration; a constructor
	 * InvalidParameterException yields false. The mute state and sink are reapplied on every call,
	 * and the result comes from a().
	 */
	@Override
	public boolean startAudio() {
        if (null == audioSource) {
            try {
                audioSource = new project.android.imageprocessing.input.a_2(audioChannels,
                        audioSampleRate, audioBitDepth);
            } catch (InvalidParameterException ex) {
                ex.printStackTrace();
                return false;
            }
        }

        audioSource.a(audioMuted);
        audioSource.a(frameSink);
        return audioSource.a();
    }

    /**
     * Always returns true; the stored value also covers sources created later.
     */
    @Override
	public boolean setAudioMuted(boolean muted) {
        audioMuted = muted;
        if (null != audioSource) {
            audioSource.a(muted);
        }
        return true;
    }

    /**
     * The source is dropped so the next startAudio builds a new one with the current
     * configuration.
     */
    @Override
	public void stopAudio() {
        //Stop recording
        if (null != audioSource) {
            audioSource.b();
            audioSource = null;
        }
    }

    /**
     * The bitmap is stored only when entering image mode, because _imageMode doubles as saveData;
     * leaving image mode rebuilds without overwriting the stored values.
     */
    @Override
	public boolean setImageSource(boolean _imageMode, int orientation,  Bitmap bitmap, int width) {
        this.imageMode = _imageMode;
        return this.updateGraph(_imageMode, orientation, bitmap, width);
    }



	/**
	 * A new target replaces the previous one on previewInput, and a null target removes it.
	 * Without previewInput the call is ignored and the target is not recorded.
	 */
	@Override
	public void setVideoTarget(i videoTarget) {
        if(videoTarget != null && previewInput != null) {
            if(this.videoTarget != null) {
                previewInput.removeTarget(this.videoTarget);
                this.videoTarget = null;
            }
            previewInput.addTarget(videoTarget);
            this.videoTarget = videoTarget;
        } else if(previewInput != null && this.videoTarget != null){
            previewInput.removeTarget(this.videoTarget);
            Log.i(TAG, "remove video target:" + this.videoTarget.getClass().getName());
            this.videoTarget = null;
        }
    }


	/**
	 * The frame is delivered asynchronously: frameCapture is attached to previewInput, and its
	 * callback detaches it and passes the bitmap to the listener stored last, so overlapping
	 * requests all report to the latest listener. The size applies only when both values are
	 * positive; otherwise the previous size is kept. Always returns null.
	 */
	@Override
	public Bitmap captureFrame(int width, int height, int timeout, FrameListener listener) {

            if(frameCapture == null) {
               frameCapture = new project.android.imageprocessing.output.d(0, new project.android.imageprocessing.output.d.b_2() {
                   @Override
                   public void a(int what, int frameWidth, int frameHeight, Object result) {
                       previewInput.removeTarget(frameCapture);
                       if (frameCallback != null) {
                           frameCallback.onFrame((Bitmap) result, frameWidth, frameHeight);
                       }
                   }
               });
            }
            if(width > 0 && height > 0) {
                frameCapture.a(width, height);
            }

            this.frameCallback = listener;
            frameCapture.b(1, 0);
            previewInput.addTarget(frameCapture);
            frameCapture.a();
       return null;
    }


	/**
	 * A null sink also stops and drops the running audio source; a non-null sink is stored for the
	 * next startAudio.
	 */
	@Override
	public void setAudioTarget(m sink) {
        frameSink = sink;
        if(audioSource != null) {
            audioSource.a(sink);
            if(sink == null) {
                audioSource.b();
                audioSource = null;
            }
        }
    }

    /**
     * Posts to the main looper so the rebuild runs there. videoFileMode is cleared before
     * rebuildGraph so the blend stage is left out, and only then is the file source stopped and
     * released.
     */
    @Override
    public void k() {
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 1) {
                    videoFileMode = false;
                    rebuildGraph();
                    videoFileSource.b();
                    project.android.imageprocessing.b.b_2.i().a(videoFileSource);
                }
                return false;
            }
        });
        handler.sendEmptyMessage(1);
    }

    /**
     * Same teardown as k, used when the video-file source reports an exception.
     */
    @Override
    public void a(Exception e) {
        Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 1) {
                    videoFileMode = false;
                    rebuildGraph();
                    videoFileSource.b();
                    project.android.imageprocessing.b.b_2.i().a(videoFileSource);
                }
                return false;
            }
        });
        handler.sendEmptyMessage(1);
    }

	/**
	 * Receives face-filter events, camera source state from the prepareSourceGraph callbacks, and
	 * screen-capture state from the capture callbacks.
	 */
	public interface GraphListener {
		void onFilterEvent(int event, Object data);
		void onSourceStateChanged(boolean active);
		void onCaptureStateChanged(boolean active);
	}

    /**
     * Gesture state shared across touch events: moved records whether the point changed by more
     * than 0.01 in summed x and y distance, so a move from (0.5, 0.5) to (0.505, 0.508) gives
     * 0.013 and counts as moved.
     */
    private VideoRenderView.RenderViewListener touchListener = new VideoRenderView.RenderViewListener() {
        private boolean moved = false;
        private float lastX = 0;
        private float lastY = 0;
        @Override
        public void onViewDestroyed() {
           // Calls c on the camera source when the view goes away, using the same call as
           // stopPreview.
           if(cameraSource != null) {
              cameraSource.c();
           }
        }

        @Override
        public boolean onTouch(int event, float x, float y) {
            // Returns false, so the event is not consumed, when neither touch focus nor stickers
            // are enabled.
            if(!touchFocusEnabled && !stickerEnabled) {
                return false;
            }
            // Event 1 marks motion and passes the point to the sticker's b; event 2 focuses only
            // when no motion was recorded; event 0 passes the point to the sticker's a and resets
            // motion; event 3 only resets motion.
            if(event == 1) {
                if(Math.abs(x - lastX) + Math.abs(y - lastY) > 0.01f) {
                    moved = true;
                }
                if(stickerEnabled && stickerFilter != null) {
                    stickerFilter.b(new PointF(x, y));
                }
            } else if(event == 2) {
                if(moved) {
                    moved = false;
                } else if(cameraSource != null && touchFocusEnabled) {
                    if(liveView != null) {
                        liveView.showTouchRect(x, y);
                    }
                    cameraSource.a(x, y, 0.15f);
                }
            } else if(event == 0) {
                if(stickerEnabled && stickerFilter != null) {
                    stickerFilter.a(new PointF(x, y));
                }
                moved = false;
            } else if(event == 3) {
                moved = false;
            }
            // The last point is updated for every handled event, so motion is always measured from
            // the previous event.
            lastX = x;
            lastY = y;
            return true;
        }

        @Override
        public void onSizeChanged(int width, int height) {
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {

        }

        @Override
        public void onSurfaceCreated() {

        }
    };
}
