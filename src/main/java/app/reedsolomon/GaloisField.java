package app.reedsolomon;

/**
 * The finite field GF(256) built from the primitive polynomial x^8+x^5+x^3+x^2+1 (0x12D) with
 * generator 2, as Data Matrix uses it. Addition is XOR; multiplication goes through the
 * exponent and logarithm tables.
 */
public final class GaloisField {

    public static final GaloisField FIELD_256 = new GaloisField(0x012D, 256);

    private final int[] expTable;
    private final int[] logTable;
    private final int size;
    private final Polynomial zero;
    private final Polynomial one;

    private GaloisField(int primitive, int size) {
        this.size = size;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new Polynomial(this, new int[]{0});
        one = new Polynomial(this, new int[]{1});
    }

    public int size() {
        return size;
    }

    /** 2 to the power a. */
    public int exp(int a) {
        return expTable[a];
    }

    /** Base-2 logarithm of a nonzero a. */
    public int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    /** Multiplicative inverse of a nonzero a. */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return expTable[size - logTable[a] - 1];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    /** Addition and subtraction are the same in GF(2^m). */
    public int add(int a, int b) {
        return a ^ b;
    }

    public Polynomial zero() {
        return zero;
    }

    public Polynomial one() {
        return one;
    }

    /** coefficient * x^degree. */
    public Polynomial monomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new Polynomial(this, coefficients);
    }
}
