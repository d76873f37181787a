/*
 * Static helpers that turn an image file into a decoded QR code, and turn a string into a Code 128
 * bitmap with optional caption bands. Decoding runs decodeQrCode, then bitmapToYuv, then
 * convertArgbToYuv. These build a luminance plane that ZXing's QRCodeReader reads through a
 * PlanarYUVLuminanceSource and a HybridBinarizer. Encoding renders the BitMatrix into an ARGB
 * pixel array with white margins, then passes the bitmap through addTextBandBelow and
 * addTextBandAbove, each returning a new, taller bitmap. decodeGb2312 stands apart and
 * reinterprets Latin-1-range text as GB2312 bytes, and no method keeps any state between calls.
 */
package com.zallefen.wst.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 条形码/二维码工具类
 */
public class BarcodeUtils {

    /**
     * Parses a QR code from the image at the given path.
     *
     * @param codePath path of the image on which to parse for a QR code.
     * @return a Result indicating the parsed QR code; null if none found.
     */
    public static Result decodeQrCode(String codePath) {
        // TextUtils.isEmpty covers both null and "", so neither case reaches the image loader.
        if (TextUtils.isEmpty(codePath)) {
            return null;
        }

        Bitmap barcode = ImageUtils.decodeBitmap(codePath);
        // The buffer holds width × height × 3 / 2 bytes, but only the first width × height, the
        // luminance plane, is filled, and that is the part PlanarYUVLuminanceSource reads.
        // bitmapToYuv recycles the bitmap it is given, so barcode's pixels are not read after this
        // call.
        byte[] data = bitmapToYuv(barcode.getWidth(), barcode.getHeight(), barcode);

        // TRY_HARDER makes the reader search more thoroughly at the cost of speed, and
        // CHARACTER_SET tells it how to turn byte-mode data into text.
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);

        // The crop rectangle is the whole frame (left 0, top 0, full width and height) and no
        // horizontal mirroring is applied, so the reader sees the image as loaded.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, barcode.getWidth(), barcode.getHeight(),
                0, 0, barcode.getWidth(), barcode.getHeight(), false);
        BinaryBitmap bitmap1 = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        Result result = null;
        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        // Each caught failure logs only the exception's name and leaves result null, so callers
        // get null both when no code is present and when a code cannot be read.
        try {
            result = reader.decode(bitmap1, hints);
            LogUtils.log("xiaobo", result.getText());
        } catch (NotFoundException e) {
            LogUtils.log("xiaobo", "NotFoundException");
        } catch (ChecksumException e) {
            LogUtils.log("xiaobo", "ChecksumException");
        } catch (FormatException e) {
            LogUtils.log("xiaobo", "FormatException");
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtils.log("xiaobo", "ArrayIndexOutOfBoundsException");
        }

        if (barcode != null) {
            barcode.recycle();
        }
        return result;
    }

    /**
     * Reads the pixels row by row into an ARGB array with stride inputWidth, converts them to a
     * luminance buffer and then recycles scaled, so the caller must not draw or read that bitmap
     * afterwards. inputWidth and inputHeight must fit within the bitmap or getPixels throws.
     */
    public static byte[] bitmapToYuv(int inputWidth, int inputHeight, Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];

        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        // Sized for a 4:2:0 YUV frame: for example, 4 × 2 pixels give 8 ARGB ints and 4 × 2 × 3 /
        // 2 = 12 bytes, of which the first 8 are written.
        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        convertArgbToYuv(yuv, argb, inputWidth, inputHeight);

        scaled.recycle();

        return yuv;
    }

    // Only the Y (luminance) plane is written; U and V are computed but not stored.
    public static void convertArgbToYuv(byte[] yuv, int[] argb, int inputWidth, int inputHeight) {
        int R, G, B, Y, U, V;
        int index = 0;

        for (int j = 0; j < inputHeight; j++) {
            for (int i = 0; i < inputWidth; i++) {
                // The alpha byte is masked off, so transparent pixels are converted by their RGB
                // values alone.
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                // Integer form of the BT.601 limited-range luma. Pure white (255, 255, 255) gives
                // (220 × 255 + 128) >> 8 = 219, plus 16 = 235, and pure black gives 0 + 16 = 16.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                Y = Math.max(0, Math.min(Y, 255));
                U = Math.max(0, Math.min(U, 255));
                V = Math.max(0, Math.min(V, 255));
                // index walks both arrays in the same row-major order, so pixel (i, j) lands at j
                // × inputWidth + i in the output.
                yuv[index++] = (byte) Y;
            }
        }
    }

    /**
     * 将ISO-8859-1可编码的字符串按GB2312重新解码
     *
     * @param strUtf8 输入的字符串
     * @return 转换后的字符串；不可转换时原样返回，出错时返回空串
     */
    public static String decodeGb2312(String strUtf8) {
        String strConvert = strUtf8;
        try {
            CharsetEncoder charsetEncoder =
                    Charset.forName("ISO-8859-1").newEncoder();
            // Only text whose every character fits in one Latin-1 byte is converted. Each
            // character becomes one byte, and consecutive bytes are then read as GB2312, so two
            // such characters can merge into one Chinese character.
            if (charsetEncoder.canEncode(strUtf8)) {
                strConvert = new String(strUtf8.getBytes("ISO-8859-1"), "GB2312");
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            strConvert = "";
        }
        return strConvert;
    }

    /**
     * 创建128条形码
     *
     * @param content          编码格式内容
     * @param barCodeWidth     条形码的宽
     * @param barCodeHeight    条形码的高
     * @param barMarginTop     条形码的上边距
     * @param barMarginBottom  条形码的下边距
     * @param isShowTop        是否在条形码下方显示content文本
     * @param textSizeDp       content文本大小，单位dp
     * @param isShowBottom     是否在条形码上方显示textBottom文本
     * @param textBottom       要显示的文本
     * @param textBottomSizeDp textBottom文本大小，单位dp
     * @return 条形码Bitmap
     */
    public static Bitmap createCode128Bitmap(String content, int barCodeWidth, int barCodeHeight, int barMarginTop, int barMarginBottom, boolean isShowTop, int textSizeDp, boolean isShowBottom, String textBottom, int textBottomSizeDp) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        int barCodeBoxHeight = barMarginTop + barCodeHeight + barMarginBottom; // 包括上下间隔的条形码高度
        try {
            // The writer is asked for the full box height, margins included, so matrix rows line
            // up one-to-one with output rows, and the loop below then paints the margin rows
            // white.
            BitMatrix bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.CODE_128, barCodeWidth, barCodeBoxHeight, hints);

            int[] pixels = new int[barCodeWidth * barCodeBoxHeight];
            // Example: a top margin of 10, 80 rows of bars and a bottom margin of 10 give a
            // 100-row box. Rows 0–9 and 90–99 are forced white, and rows 10–89 copy the matrix.
            for (int y = 0; y < barCodeBoxHeight; y++) {
                for (int x = 0; x < barCodeWidth; x++) {
                    if (y < barMarginTop) { // 上面间隔之内
                        pixels[y * barCodeWidth + x] = Color.WHITE;
                    } else if (y >= barCodeBoxHeight - barMarginBottom) { // 下面间隔之内
                        pixels[y * barCodeWidth + x] = Color.WHITE;
                    } else { // 真正的条形码部分
                        if (bitMatrix.get(x, y)) { // black
                            pixels[y * barCodeWidth + x] = Color.BLACK;
                        } else { // white
                            pixels[y * barCodeWidth + x] = Color.WHITE;
                        }
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(barCodeWidth, barCodeBoxHeight, Bitmap.Config.ARGB_8888);
            // The pixel array is copied in with stride barCodeWidth, the same row length used to
            // fill it.
            bitmap.setPixels(pixels, 0, barCodeWidth, 0, 0, barCodeWidth, barCodeBoxHeight);

            // addTextBandBelow adds its band below the bars, and addTextBandAbove then adds a band above
            // the result. Each helper returns null for empty text, so isShowBottom with an empty
            // textBottom makes the whole method return null.
            if (isShowTop) {
                bitmap = addTextBandBelow(bitmap, content, textSizeDp);
            }
            if (isShowBottom) {
                // textBottomSizeDp is used as the text size in dp.
                bitmap = addTextBandAbove(bitmap, textBottom, textBottomSizeDp);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a new bitmap one text line taller than source, with source drawn beneath a white
     * band that holds the text centred horizontally. source itself is neither changed nor recycled
     * here.
     */
    private static Bitmap addTextBandAbove(Bitmap source, String text, int textSizeDp) {
        if (TextUtils.isEmpty(text) || source == null) {
            return null;
        }

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.dpToPx(textSizeDp));
        paint.setTextAlign(Paint.Align.CENTER) ;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // FontMetrics.top is negative and bottom is positive, so bottom − top is the full extent
        // any glyph may reach, truncated to whole pixels.
        int textHeight = (int) (fm.bottom - fm.top);
        float descent = fm.descent;
        float ascent = fm.ascent;
        //文字背景区域 rect
        Rect rect = new Rect(0, 0, source.getWidth(),textHeight);

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        //先将整个背景刷白
        canvas.drawColor(0xFFFFFFFF);
        canvas.setBitmap(result);
        // source is shifted down by textHeight, so the band occupies rows 0 to textHeight − 1. A
        // new ARGB_8888 bitmap starts transparent, and the band gets its white from the rectangle
        // fill that follows.
        canvas.drawBitmap(source, 0, textHeight, null);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        paint.setColor(Color.BLACK);
        int postX = rect.centerX();
        // Centres the ascent-to-descent box in the band. With textHeight 40, ascent −28 and
        // descent 8, (40 − 36) / 2 − (−28) = 30, so the glyphs span rows 2 to 38.
        int postY = (int) ((textHeight-(descent-ascent))/2F-ascent);
        canvas.drawText(text,postX,postY,paint);
        canvas.save();
        canvas.restore();
        return result;
    }

    /**
     * Mirror of addTextBandAbove: source stays at the top and the band is appended below it,
     * making the new bitmap textHeight rows taller.
     */
    private static Bitmap addTextBandBelow(Bitmap source, String text, int textSizeDp) {
        if (TextUtils.isEmpty(text) || source == null) {
            return null;
        }

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.dpToPx(textSizeDp));
        paint.setTextAlign(Paint.Align.CENTER) ;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) (fm.bottom - fm.top);
        // The band starts where source ends, and this offset is what the baseline formula adds.
        int drawMaxHeight = source.getHeight();
        float descent = fm.descent;
        float ascent = fm.ascent;
        //文字背景区域 rect
        Rect rect = new Rect(0, source.getHeight(), source.getWidth(),source.getHeight() + textHeight);

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight() + textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        //先将整个背景刷白
        canvas.drawColor(0xFFFFFFFF);
        canvas.setBitmap(result);
        canvas.drawBitmap(source, 0, 0, null);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        paint.setColor(Color.BLACK);
        int postX = rect.centerX();
        // Same baseline centring as addTextBandAbove, shifted down by the source height because the
        // band here lies below the image.
        int postY = drawMaxHeight + (int) ((textHeight-(descent-ascent))/2F-ascent);
        canvas.drawText(text,postX,postY,paint);
        canvas.save();
        canvas.restore();
        return result;
    }
}
