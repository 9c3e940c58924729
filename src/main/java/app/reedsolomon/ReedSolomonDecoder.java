/*
 * Corrects errors and known erasures in a received Reed-Solomon codeword in place, and returns how
 * many symbols it changed. decode computes the syndromes, builds a locator for the erasure
 * positions and calls extendedEuclid for the error locator and evaluator. findErrorLocations then
 * finds the locator's roots, and computeErrorValues derives each magnitude from the evaluator and
 * the locator's formal derivative. All arithmetic goes through the one field set in the
 * constructor.
 */
package app.reedsolomon;

import com.google.zxing.common.reedsolomon.ReedSolomonException;

public final class ReedSolomonDecoder {
  private final GaloisField field;

  public ReedSolomonDecoder() {
    this.field = GaloisField.FIELD_256;
  }

  private int[] findErrorLocations(Polynomial polynomial) throws ReedSolomonException {
    int degree = polynomial.degree();
    int[] errorLocations = new int[degree];
    int errorCount = 0;
    int i = 1;
    // Each nonzero element below field.size() is tried once, and the search stops once degree
    // roots are found; a repeated root counts only once, so it ends in the exception below.
    while (i < this.field.size() && errorCount < degree) {
      if (polynomial.evaluateAt(i) == 0) {
        errorLocations[errorCount] = this.field.inverse(i);
        errorCount++;
      }
      i++;
    }
    if (errorCount != degree) {
      throw new ReedSolomonException("Error locator degree does not match number of roots");
    }
    return errorLocations;
  }

  private int[] computeErrorValues(Polynomial errorEvaluator, Polynomial errorLocator, int[] errorLocations) {
    int length = errorLocations.length;
    int degree = errorLocator.degree();
    int[] derivativeCoefficients = new int[degree];
    for (int i = 1; i <= degree; i++) {
      // Builds the formal derivative: the coefficient of x^i moves to x^(i-1) for odd i, while
      // even i contribute zero.
      derivativeCoefficients[degree - i] = (i & 1) == 1 ? errorLocator.getCoefficient(i) : 0;
    }
    Polynomial formalDerivative = new Polynomial(this.field, derivativeCoefficients);
    int[] errorValues = new int[length];
    for (int errorIndex = 0; errorIndex < length; errorIndex++) {
      // Each magnitude is the evaluator divided by the derivative, both evaluated at the inverse
      // of the stored location.
      int inverse = this.field.inverse(errorLocations[errorIndex]);
      int add = this.field.add(0, errorEvaluator.evaluateAt(inverse));
      int derivativeInverse = this.field.inverse(formalDerivative.evaluateAt(inverse));
      errorValues[errorIndex] = this.field.multiply(add, derivativeInverse);
    }
    return errorValues;
  }

  // Extended Euclidean algorithm; returns the scaled error locator and error evaluator
  private Polynomial[] extendedEuclid(Polynomial rLast, Polynomial r, int i) throws ReedSolomonException {
    if (rLast.degree() < r.degree()) {
      Polynomial swap = r;
      r = rLast;
      rLast = swap;
    }
    Polynomial tLast = this.field.zero();
    Polynomial t = this.field.one();
    while (true) {
      // Swapping at the top makes rLast the newest remainder and r the polynomial it divides into
      // next; tLast and tLastLast shift in step.
      Polynomial swap = r;
      r = rLast;
      rLast = swap;
      Polynomial tLastLast = tLast;
      tLast = t;
      // i is twoS plus the erasure count; with i = 10 the loop ends once the remainder's degree
      // drops below 5.
      if (rLast.degree() < i / 2) {
        int coefficient = tLast.getCoefficient(0);
        if (coefficient != 0) {
          int inverse = this.field.inverse(coefficient);
          // Dividing by the constant term makes the locator's constant 1; the evaluator is scaled
          // by the same factor, so the ratio computeErrorValues uses is unchanged.
          return new Polynomial[]{tLast.scale(inverse), rLast.scale(inverse)};
        }
        throw new ReedSolomonException("Error locator constant term was zero");
      } else if (rLast.isZero()) {
        throw new ReedSolomonException("Remainder was zero");
      } else {
        Polynomial quotient = this.field.zero();
        int leadCoefficient = rLast.getCoefficient(rLast.degree());
        int leadInverse = this.field.inverse(leadCoefficient);
        // Long division: each pass cancels r's leading term against rLast, so r ends as a
        // remainder of lower degree than rLast.
        while (r.degree() >= rLast.degree() && !r.isZero()) {
          int degree = r.degree() - rLast.degree();
          int multiply = this.field.multiply(r.getCoefficient(r.degree()), leadInverse);
          quotient = quotient.add(this.field.monomial(degree, multiply));
          r = r.subtract(rLast.multiplyByMonomial(degree, multiply));
        }
        t = quotient.multiply(tLast).subtract(tLastLast).normalize();
      }
    }
  }

  public int decode(int[] received, int twoS, int[] erasureLocations) throws ReedSolomonException {
    Polynomial polynomial = new Polynomial(this.field, received);
    int[] syndromeCoefficients = new int[twoS];
    boolean errorFlag = false;
    // Syndromes are stored highest exponent first: with twoS = 4, slots 0 to 3 hold the
    // evaluations at exp(4), exp(3), exp(2) and exp(1).
    int i = twoS;
    while (i > 0) {
      int evaluation = polynomial.evaluateAt(this.field.exp(i));
      syndromeCoefficients[twoS - i] = evaluation;
      if (evaluation != 0) {
        errorFlag = true;
      }
      i--;
    }
    if (!errorFlag) {
      return 0;
    }
    Polynomial knownErrors = this.field.one();
    if (erasureLocations != null) {
      for (int erasure : erasureLocations) {
        // An erasure at index e of an n-symbol word uses exp(n-1-e); for n = 10 and e = 2 that is
        // exp(7). The field.log step near the end of decode reverses this mapping.
        int inverse = this.field.exp(received.length - 1 - erasure);
        knownErrors = knownErrors.multiply(new Polynomial(this.field, new int[]{this.field.add(0, inverse), 1}));
      }
    }
    Polynomial syndrome = new Polynomial(this.field, syndromeCoefficients);
    int erasureCount = knownErrors.degree();
    if (erasureCount > 0) {
      Polynomial product = syndrome.multiply(knownErrors);
      int[] modifiedCoefficients = new int[twoS];
      // After the erasure locator is folded in, only the product's terms of degree 0 to twoS-1 are
      // kept, with degree d written to slot twoS-1-d.
      for (int d = 0; d < twoS && d <= product.degree(); d++) {
        modifiedCoefficients[twoS - 1 - d] = product.getCoefficient(d);
      }
      syndrome = new Polynomial(this.field, modifiedCoefficients).normalize();
    }
    Polynomial[] sigmaOmega = extendedEuclid(this.field.monomial(twoS, 1), syndrome, twoS + erasureCount);
    // Multiplying by knownErrors adds the erasure positions to the roots, so they are corrected
    // together with the errors that were found.
    Polynomial sigma = sigmaOmega[0].multiply(knownErrors);
    Polynomial omega = sigmaOmega[1];
    int[] errorLocations = findErrorLocations(sigma);
    int[] errorMagnitudes = computeErrorValues(omega, sigma, errorLocations);
    for (int errorIndex = 0; errorIndex < errorLocations.length; errorIndex++) {
      // For a 10-symbol word, a location whose log is 3 maps to index 6; a log above n-1 gives a
      // negative index and throws.
      int position = received.length - 1 - this.field.log(errorLocations[errorIndex]);
      if (position < 0) {
        throw new ReedSolomonException("Bad error location");
      }
      received[position] = this.field.add(received[position], errorMagnitudes[errorIndex]);
    }
    return errorLocations.length;
  }
}
