/*
 * Reads EXIF metadata from a stream; read errors surface as IOException.
 */
package valnorel;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public final class ExifHelper {
  public static ExifInterface createExifInterface(InputStream in) throws IOException {
    return new ExifInterface(in);
  }
}
