package barcode.datamatrix;

import java.util.List;
import java.util.Map;

import com.google.zxing.Reader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.Result;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;

import app.detector.DataMatrixDetector;

public final class DataMatrixReader implements Reader {

  private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

  /**
   * The reader keeps no per-scan state, so reset() has nothing to clear.
   */
  private final Decoder decoder = new Decoder();

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public void reset() {
    // do nothing
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws ChecksumException, FormatException, NotFoundException {

    DecoderResult decoderResult;
    ResultPoint[] points;
    // With the PURE_BARCODE hint, detection is skipped and the whole image is sampled as an
    // upright code, so no result points are reported.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = sampleModuleGrid(image.getBlackMatrix());
      decoderResult = decoder.decode(bits);
      points = EMPTY_POINTS;
    } else {
      DetectorResult detectorResult = new DataMatrixDetector(image.getBlackMatrix()).detect();
      decoderResult = decoder.decode(detectorResult.getBits());
      points = detectorResult.getPoints();
    }

    Result result = new Result(
        decoderResult.getText(),
        decoderResult.getRawBytes(),
        points,
        BarcodeFormat.DATA_MATRIX);

    // Metadata is attached only when the decoder produced it.
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }

    return result;
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it.
   */
  private static BitMatrix sampleModuleGrid(BitMatrix image) throws NotFoundException {

    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();
    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Every module is assumed to be square and the same size as the run at the top-left corner.
    int moduleSize = computeModuleSize(leftTopBlack, image);

    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];

    // Example: left 10, right 49, module size 4 gives 40 / 4 = 10 columns; any leftover pixels are
    // dropped by the integer division.
    int matrixWidth = (right - left + 1) / moduleSize;
    int matrixHeight = (bottom - top + 1) / moduleSize;
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.getNotFoundInstance();
    }

    // Push in the "border" by half the module width so that we start
    // sampling in the middle of the module. Just in case the image is a
    // little off, this will help recover.
    int nudge = moduleSize >> 1;
    // Example: module size 4 gives a nudge of 2, so samples fall at pixel 2, 6, 10... inside each
    // module.
    top += nudge;
    left += nudge;

    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset = top + y * moduleSize;
      for (int x = 0; x < matrixWidth; x++) {
        if (image.get(left + x * moduleSize, iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  // The module size is the length of the black run that starts at the top-left black pixel.
  private static int computeModuleSize(int[] leftTopBlack, BitMatrix image) throws NotFoundException {
    int width = image.getWidth();
    int x = leftTopBlack[0];
    int y = leftTopBlack[1];
    int max = width;
    // Walks right along the row of the top-left black pixel until the first white pixel.
    while (x < max && image.get(x, y)) {
        x++;
    }
    // A black run reaching the right edge gives no module width, so the image is rejected.
    if (x == max) {
      throw NotFoundException.getNotFoundInstance();
    }
    int sl = x - leftTopBlack[0];
    // A run of zero pixels would make the size divisions fail, so it is rejected.
    if (sl == 0) {
      throw NotFoundException.getNotFoundInstance();
    }
    return sl;
  }

}
