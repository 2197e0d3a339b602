// Stand-in for the QRCodeReaderView library (dlazaro66), which no registry serves: a camera
// view with no camera. When the preview starts and the system property "qrcode.text" is set,
// it posts that text to the listener on the main looper as if the code had been read.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;

public class QRCodeReaderView extends FrameLayout {

    /** System property holding the text the "camera" sees. */
    public static final String TEXT_PROPERTY = "qrcode.text";

    /** ErrorCallback reason: the camera could not be used. */
    private static final int ERROR_CAMERA = 1;

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void onQRCodeReadDebug(String text, ArrayList<Long> failtimes, long totaltime);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    public interface ErrorCallback {
        void onError(int errorReason);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CameraManager cameraManager = new CameraManager();
    private OnQRCodeReadListener listener;
    private ErrorCallback errorCallback;
    private Collection<?> barcodeFormats;
    private boolean initialised;

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /** The formats to decode (zxing BarcodeFormat values); kept. */
    public void setBarcodeFormat(Collection<?> formats) {
        this.barcodeFormats = formats;
    }

    /** Opens the (absent) camera; the preview can start after this. */
    public void init() {
        initialised = true;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public class CameraManager {

        private boolean previewing;

        CameraManager() {
        }

        public void startPreview() {
            if (!initialised) {
                if (errorCallback != null) {
                    errorCallback.onError(ERROR_CAMERA);
                }
                return;
            }
            previewing = true;
            final String text = System.getProperty(TEXT_PROPERTY);
            if (text == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (previewing && listener != null) {
                        listener.onQRCodeRead(text, new PointF[0]);
                    }
                }
            });
        }

        public void stopPreview() {
            previewing = false;
            handler.removeCallbacksAndMessages(null);
        }

        public boolean isPreviewing() {
            return previewing;
        }
    }
}
