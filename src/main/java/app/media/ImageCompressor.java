/*
 * Shrinks and re-encodes the image behind a uri into a new cache file. compressAndSave reads the
 * bounds, asks needsCompression whether anything must change, gets an aspect-preserving target
 * from computeTargetSize, decodes at a power-of-two sample size, then scales exactly and applies
 * the EXIF rotation with one Matrix before writing PNG or JPEG. Each read opens its own stream on
 * the uri, since decoding consumes it. The remaining helpers classify uris and MIME types.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import core.Logger;

public class ImageCompressor {

    /**
     * Width is capped at 2400 pixels, height is left at 0, quality is 85, and the FileInfo is
     * looked up from the uri.
     */
    public static Uri compressImage(Uri uri) {
        CompressOptions options = new CompressOptions();
        options.maxWidth = 2400;
        options.quality = 85;
        return compressAndSave(uri, FileUtils.getFileInfo(uri), options);
    }

    /**
     * Same settings as compressImage for callers that already hold the FileInfo, sparing a second
     * provider query.
     */
    public static Uri compressImageFor(Uri uri, FileInfo info) {
        CompressOptions options = new CompressOptions();
        options.maxWidth = 2400;
        options.quality = 85;
        return compressAndSave(uri, info, options);
    }

    /**
     * Returns uri unchanged when no compression is needed, on an I/O failure or when the image
     * cannot be decoded, else the content uri of a new cache file.
     */
    public static Uri compressAndSave(Uri uri, FileInfo info, CompressOptions options) {
        // This decode reads only the header, so the stream opened below starts fresh for the full
        // decode.
        BitmapFactory.Options bounds = readImageBounds(uri);
        if (!needsCompression(bounds.outWidth, bounds.outHeight, options)) {
            return uri;
        }
        Bitmap bmp = null;
        InputStream in = null;
        Uri result = null;
        try {
            in = FileUtils.openInputStream(uri);
            int[] sizes = computeTargetSize(bounds.outWidth, bounds.outHeight, options);
            int targetWidth = sizes[0];
            int targetHeight = sizes[1];
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Subsampling only gets near the target to save memory; the Matrix below makes the
            // size exact.
            decodeOptions.inSampleSize = calculateInSampleSize(bounds, targetWidth, targetHeight);
            decodeOptions.inJustDecodeBounds = false;
            int rotation = readExifRotation(uri);
            bmp = BitmapFactory.decodeStream(in, null, decodeOptions);
            if (bmp == null) {
                throw new IllegalArgumentException("decodeStream failed");
            }
            Matrix matrix = new Matrix();
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            // Example: 8000x6000 with maxWidth 2400 decodes at sample 2 to 4000x3000, then scales
            // by 0.6 on both axes to 2400x1800.
            if (width != targetWidth || height != targetHeight) {
                matrix.setScale((float) targetWidth / width, (float) targetHeight / height);
            }
            // Rotation follows the scale, so 90 or 270 degrees swaps the output width and height.
            matrix.postRotate(rotation);
            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
            String ext = getFileExtension(info.mimeType);
            // Output goes to a new cache file whose extension follows the MIME type, never back to
            // the source uri.
            result = UriProvider.getUriForFile(FileUtils.createCacheFile(ext));
            try (OutputStream out = FileUtils.openOutputStream(result)) {
                Bitmap.CompressFormat format = getCompressFormat(info.mimeType);
                bmp.compress(format, options.quality, out);
            }
        } catch (IOException | IllegalArgumentException ioe) {
            Logger.error(ioe);
            return uri;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    Logger.error(ioe);
                }
            }
            // The image now lives in the file, so the bitmap is recycled to free its pixels at
            // once.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        return result;
    }

    /**
     * inJustDecodeBounds fills outWidth and outHeight without allocating pixels.
     */
    public static BitmapFactory.Options readImageBounds(Uri uri) {
        InputStream in = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            in = FileUtils.openInputStream(uri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException ioe) {
            Logger.error(ioe);
        }
        return options;
    }

    // Power-of-two sample size that keeps the decoded image at least as large as requested
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example: 8000x6000 asked down to 2400x1800 gives 2 (4000x3000), since halving again
        // would drop below the request.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int ratio = 1;
        // An image already within the request on both axes keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            while ((heightRatio / ratio) > reqHeight && (widthRatio / ratio) > reqWidth) {
                ratio *= 2;
            }
        }
        return ratio;
    }

    // Scales down to maxWidth, then to maxHeight, keeping the aspect ratio; 0 means no limit
    static int[] computeTargetSize(int originWidth, int originHeight, CompressOptions options) {
        int targetWidth = originWidth;
        int targetHeight = originHeight;
        // Width is limited first, so the height check sees the reduced height; e.g. 4000x3000 with
        // maxWidth 2400 and maxHeight 1000 becomes 2400x1800, then 1333x1000, the int cast
        // truncating 1333.3.
        if (options.maxWidth != 0 && options.maxWidth < targetWidth) {
            targetHeight = (int) ((float) (options.maxWidth) / (float) (targetWidth) * (float) (targetHeight));
            targetWidth = options.maxWidth;
        }
        if (options.maxHeight != 0 && options.maxHeight < targetHeight) {
            targetWidth = (int) ((float) (options.maxHeight) / (float) (targetHeight) * (float) (targetWidth));
            targetHeight = options.maxHeight;
        }
        return new int[]{targetWidth, targetHeight};
    }

    /**
     * True when the MIME type contains mimeToCheck anywhere; false when no type is known.
     */
    static boolean hasMimeType(String mimeToCheck, Uri uri, Context context) {
        final String mimeType = getMimeType(uri, context);
        return mimeType != null && mimeType.contains(mimeToCheck);
    }

    /**
     * file uris are typed by their extension, other schemes by the content resolver.
     */
    static String getMimeType(Uri uri, Context context) {
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            return getMimeTypeFromUri(uri);
        } else {
            return context.getContentResolver().getType(uri);
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; other orientations, read errors and
     * API levels up to N give 0.
     */
    static int readExifRotation(Uri imageUri) {
        int rotation = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return 0;
        }
        InputStream in = null;
        try {
            in = FileUtils.openInputStream(imageUri);
            ExifInterface ei = new ExifInterface(in);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
            in.close();
        } catch (IOException e) {
            Logger.error(e);
        }
        return rotation;
    }

    public static boolean isImageUri(Uri uri, Context context) {
        return hasMimeType("image/", uri, context);
    }

    public static boolean isImageMime(String mime) {
        return mime.contains("image/");
    }

    /**
     * Settings of 0, 0 and quality 100 mean no change; otherwise a limit below the image size or
     * any quality other than 100 triggers a re-encode.
     */
    static boolean needsCompression(int width, int height, CompressOptions options) {
        if (options.maxWidth == 0 && options.maxHeight == 0 && options.quality == 100) {
            return false;
        }
        return (options.maxWidth < width) || (options.maxHeight < height) || (options.quality != 100);
    }

    static String getMimeTypeFromUri(Uri uri) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    /**
     * Only PNG stays PNG; every other type, and null, becomes JPEG, which getFileExtension
     * mirrors.
     */
    static Bitmap.CompressFormat getCompressFormat(String mime) {
        if (mime == null) {
            return Bitmap.CompressFormat.JPEG;
        }
        switch (mime) {
            case "image/jpeg":
                return Bitmap.CompressFormat.JPEG;
            case "image/png":
                return Bitmap.CompressFormat.PNG;
            default:
                return Bitmap.CompressFormat.JPEG;
        }
    }

    static String getFileExtension(String mime) {
        if (mime == null) {
            return "jpg";
        }
        switch (mime) {
            case "image/png":
                return "png";
            case "image/gif":
                // A GIF is written as JPEG (getCompressFormat), so its file is named to match.
                return "jpg";
            default:
                return "jpg";
        }
    }

}
