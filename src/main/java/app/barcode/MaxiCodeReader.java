package app.barcode;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.Result;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

public final class MaxiCodeReader implements Reader {

  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  private final Decoder decoder = new Decoder();

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  /**
   * Decodes a MaxiCode; only pure barcode images are supported.
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    // Only the presence of the PURE_BARCODE hint is checked, not its value. Without it the image
    // is reported as not found, because only pure images can be sampled.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getNotFoundInstance();
    }
    BitMatrix bits = sampleGrid(image.getBlackMatrix());

    DecoderResult decoderResult = decoder.decode(bits, hints);

    // Sampling finds no finder patterns, so the result carries the shared empty point array.
    Result result =
        new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it. This is a specialized method that works exceptionally fast in this special
   * case.
   */
  private static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
    // The code is sampled as a grid of 30 columns by 33 rows spread over the enclosing rectangle.
    final int aFactor = 30;
    final int bFactor = 33;

    int[] enclosingRectangle = image.getEnclosingRectangle();
    // A null rectangle leaves nothing to sample, so it is reported as not found.
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    BitMatrix matrix = new BitMatrix(aFactor, bFactor);
    
    for (int y = 0; y < bFactor; y++) {
      // Sample at the vertical center of the module
      int iy = top + (height * y + height / 2) / bFactor; 
      // With width 300, column 0 samples at left + 5 on even rows and left + 10 on odd rows.
      for (int x = 0; x < aFactor; x++) {
        // Odd rows are shifted right by half a module
        int ix = left + (width * x + width / 2 + (y & 0x01) * width / 2) / aFactor;
        // No rounding here; we only want truncated values.
        if (image.get(ix, iy)) {
          matrix.set(x, y);
        }
      }
    }
    return matrix;
  }

}
