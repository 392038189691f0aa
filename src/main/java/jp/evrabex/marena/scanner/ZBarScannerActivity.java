/*
 * Runs a decode loop over camera preview frames and ends the activity at the first barcode found.
 * onCreate builds the SurfaceView and sets the reader's hints once. onResume opens the camera and
 * onPause releases it, while surfaceCreated and surfaceDestroyed track the holder. The preview
 * needs both a camera and a holder, so startPreview is called from onResume and from
 * surfaceCreated, and whichever of the two comes second actually starts it. Each frame then goes
 * to onPreviewFrame, where a frame with no symbol just waits for the next.
 */
package jp.evrabex.marena.scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import jp.evrabex.nativegame.core.adr.common.Logger;

/**
 * Scans a barcode with the rear camera. The preview frames are decoded for the ZBar symbol types
 * in the SCAN_MODES extra (all types when it is absent); ZBar's decoder is native, so ZXing's
 * decodes them. The result is RESULT_OK with SCAN_RESULT, the decoded text, or RESULT_CANCELED
 * with ERROR_INFO when the camera can't be opened.
 */
public class ZBarScannerActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * One reader serves every frame; its hints are fixed in onCreate and its state is reset after
     * each decode attempt.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * Held only between onResume and onPause and null otherwise, which onPause and startPreview
     * check.
     */
    private Camera mCamera;
    /**
     * Set while the preview surface exists; surfaceDestroyed clears it so startPreview won't bind
     * to a surface that is gone.
     */
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
        // Without a POSSIBLE_FORMATS hint the reader tries every format it knows, which gives the
        // all-types case when SCAN_MODES is absent.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        int[] modes = getIntent().getIntArrayExtra("SCAN_MODES");
        if (modes != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats(modes));
        }
        mReader.setHints(hints);
    }

    /** The ZXing formats of ZBar's symbol types. */
    private static List<BarcodeFormat> formats(int[] modes) {
        // Each known mode adds one format, and unknown ones are logged and skipped; for example
        // {64, 5} yields [QR_CODE] and one log line for 5.
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int mode : modes) {
            switch (mode) {
                case 8: formats.add(BarcodeFormat.EAN_8); break;
                case 9: formats.add(BarcodeFormat.UPC_E); break;
                case 12: formats.add(BarcodeFormat.UPC_A); break;
                case 13: formats.add(BarcodeFormat.EAN_13); break;
                case 25: formats.add(BarcodeFormat.ITF); break;
                case 38: formats.add(BarcodeFormat.CODABAR); break;
                case 39: formats.add(BarcodeFormat.CODE_39); break;
                case 57: formats.add(BarcodeFormat.PDF_417); break;
                case 64: formats.add(BarcodeFormat.QR_CODE); break;
                case 93: formats.add(BarcodeFormat.CODE_93); break;
                case 128: formats.add(BarcodeFormat.CODE_128); break;
                default: Logger.e("Unknown ZBar symbol type " + mode);
            }
        }
        return formats;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() with no argument opens the first rear-facing camera and returns null
            // when the device has none, hence the null check.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("Rear Facing Camera Unavailable");
            }
            // The callback is set before the preview starts, so the very first frames reach
            // onPreviewFrame.
            mCamera.setPreviewCallback(this);
            // Starts only if surfaceCreated has already supplied a holder; otherwise
            // surfaceCreated starts it later.
            startPreview();
        } catch (RuntimeException | IOException e) {
            // Any open or preview failure ends the scan as canceled, with the exception's message
            // as ERROR_INFO.
            setResult(RESULT_CANCELED, new Intent().putExtra("ERROR_INFO", e.getMessage()));
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (mCamera != null) {
            // The callback is cleared first so no frame arrives for a camera that is being
            // released; the camera is given back on every pause and opened anew in onResume.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    private void startPreview() throws IOException {
        if (mCamera != null && mHolder != null) {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        try {
            startPreview();
        } catch (IOException e) {
            Logger.e(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read for each frame so that the luminance source matches the
        // buffer's width and height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            // The whole frame is the crop (offset 0,0, full width and height), not mirrored; the
            // luminance source reads the Y plane at the start of the buffer.
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            // The first decoded text wins: the result is set and the activity finishes.
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
            finish();
        } catch (ReaderException e) {
            // No symbol in this frame: wait for the next one.
        } finally {
            // Runs after success and failure alike, so each frame starts with fresh reader state.
            mReader.reset();
        }
    }
}
