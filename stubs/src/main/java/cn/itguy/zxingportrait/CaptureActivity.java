// Stand-in for cn.itguy.zxingportrait.CaptureActivity (a portrait camera QR scanner library, not
// served by any reachable registry; the camera is a device). No camera here: a Bitmap handed to
// decodeBitmap (a frame, a picture) is decoded with ZXing's core library and a code found in it
// goes to handleDecode, as a camera frame would. The layout (R.layout.capture) has the title bar's
// back button (R.id.title_back) and shows the picture decoded.
package cn.itguy.zxingportrait;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talvora.attendance.R;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {
    /** The torch; there is no camera light here, so it stays off. */
    protected boolean isTorchOn = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.capture);
    }

    /** Focuses the camera: nothing to focus without one. */
    public void focus() {
    }

    /**
     * Decodes a code in the bitmap. Found: handleDecode gets the result and the bitmap, and
     * true is returned; else false.
     */
    public boolean decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return false;
        }
        handleDecode(result, bitmap, 1f);
        return true;
    }

    /** A code was read from barcode (scaled by scaleFactor): shows the picture. */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        ImageView preview = (ImageView) findViewById(R.id.preview_view);
        if (preview != null && barcode != null) {
            preview.setImageBitmap(barcode);
        }
    }
}
