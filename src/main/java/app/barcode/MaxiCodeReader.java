package app.barcode;

import java.util.Map;

import app.decoding.BarcodeFormat;
import app.decoding.BinaryBitmap;
import app.decoding.ChecksumException;
import app.decoding.DecodeHintType;
import app.decoding.FormatException;
import app.decoding.NotFoundException;
import app.decoding.Reader;
import app.decoding.ResultMetadataType;
import app.decoding.ResultPoint;
import app.decoding.ScanResult;

import app.common.BitMatrix;
import app.common.DecoderResult;

import app.maxicode.Decoder;

public final class MaxiCodeReader implements Reader {

  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  private final Decoder decoder = new Decoder();

  /**
   * Decodes a MaxiCode; only pure barcode images are supported.
   */
  @Override
  public ScanResult decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    // Only the presence of the PURE_BARCODE hint is checked, not its value. Without it the image
    // is reported as not found, because only pure images can be sampled.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getInstance();
    }
    BitMatrix bits = sampleGrid(image.getBlackMatrix());

    DecoderResult decoderResult = decoder.decode(bits, hints);

    // Sampling finds no finder patterns, so the result carries the shared empty point array.
    ScanResult result =
        new ScanResult(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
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
      throw NotFoundException.getInstance();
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
