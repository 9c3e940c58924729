package barcode.decode;

import java.util.HashMap;
import java.util.Map;

import com.google.zxing.NotFoundException;

/**
 * Splits the text of a general-purpose field into its GS1 application identifiers, each written as
 * "(AI)data": "0112345678901231" gives "(01)12345678901231". The AI table gives each identifier's
 * data length, fixed or at most that many characters (GS1 General Specifications).
 */
final class AiFieldParser {

    private static final class Length {
        final boolean variable;
        final int length;

        Length(boolean variable, int length) {
            this.variable = variable;
            this.length = length;
        }
    }

    /** Keyed by the first two digits, two-digit AIs. */
    private static final Map<String, Length> TWO_DIGIT = new HashMap<>();
    /** Keyed by the first three digits, three-digit AIs. */
    private static final Map<String, Length> THREE_DIGIT = new HashMap<>();
    /** Keyed by the first three digits, AIs with a fourth digit (decimal point position). */
    private static final Map<String, Length> THREE_PLUS_DIGIT = new HashMap<>();
    /** Keyed by the first four digits, four-digit AIs. */
    private static final Map<String, Length> FOUR_DIGIT = new HashMap<>();

    private static void fixed(Map<String, Length> map, int length, String... ais) {
        for (String ai : ais) {
            map.put(ai, new Length(false, length));
        }
    }

    private static void variable(Map<String, Length> map, int length, String... ais) {
        for (String ai : ais) {
            map.put(ai, new Length(true, length));
        }
    }

    private static String[] range(int from, int to, int width) {
        String[] ais = new String[to - from + 1];
        for (int i = from; i <= to; i++) {
            ais[i - from] = String.format("%0" + width + "d", i);
        }
        return ais;
    }

    static {
        fixed(TWO_DIGIT, 18, "00");
        fixed(TWO_DIGIT, 14, "01", "02");
        variable(TWO_DIGIT, 20, "10", "21");
        fixed(TWO_DIGIT, 6, "11", "12", "13", "15", "16", "17");
        fixed(TWO_DIGIT, 2, "20");
        variable(TWO_DIGIT, 29, "22");
        variable(TWO_DIGIT, 8, "30", "37");
        variable(TWO_DIGIT, 30, range(90, 99, 2));

        variable(THREE_DIGIT, 28, "235");
        variable(THREE_DIGIT, 30, "240", "241", "250", "251", "253", "400", "401", "403");
        variable(THREE_DIGIT, 6, "242");
        variable(THREE_DIGIT, 20, "243", "254", "420");
        variable(THREE_DIGIT, 25, "255");
        fixed(THREE_DIGIT, 17, "402");
        fixed(THREE_DIGIT, 13, range(410, 417, 3));
        variable(THREE_DIGIT, 15, "421", "423", "425");
        fixed(THREE_DIGIT, 3, "422", "424", "426");
        variable(THREE_DIGIT, 3, "427");
        variable(THREE_DIGIT, 20, range(710, 715, 3));

        fixed(THREE_PLUS_DIGIT, 6, range(310, 316, 3));
        fixed(THREE_PLUS_DIGIT, 6, range(320, 337, 3));
        fixed(THREE_PLUS_DIGIT, 6, range(340, 357, 3));
        fixed(THREE_PLUS_DIGIT, 6, range(360, 369, 3));
        variable(THREE_PLUS_DIGIT, 15, "390", "392");
        variable(THREE_PLUS_DIGIT, 18, "391", "393");
        fixed(THREE_PLUS_DIGIT, 4, "394");
        fixed(THREE_PLUS_DIGIT, 6, "395");
        variable(THREE_PLUS_DIGIT, 30, "703", "723");

        variable(FOUR_DIGIT, 35, "4300", "4301", "4310", "4311", "4320");
        variable(FOUR_DIGIT, 70, "4302", "4303", "4304", "4305", "4306", "4312", "4313", "4314", "4315", "4316");
        variable(FOUR_DIGIT, 20, "4307", "4317");
        variable(FOUR_DIGIT, 30, "4308", "4319");
        fixed(FOUR_DIGIT, 20, "4309");
        fixed(FOUR_DIGIT, 1, "4321", "4322", "4323");
        fixed(FOUR_DIGIT, 10, "4324", "4325");
        fixed(FOUR_DIGIT, 6, "4326");
        variable(FOUR_DIGIT, 12, "4330", "4331", "4332", "4333");
        fixed(FOUR_DIGIT, 13, "7001");
        variable(FOUR_DIGIT, 30, "7002", "7023", "8003", "8004", "8010");
        fixed(FOUR_DIGIT, 10, "7003");
        variable(FOUR_DIGIT, 4, "7004");
        variable(FOUR_DIGIT, 12, "7005", "7007", "8008", "8011");
        fixed(FOUR_DIGIT, 6, "7006", "8005", "8100");
        variable(FOUR_DIGIT, 3, "7008");
        variable(FOUR_DIGIT, 10, "7009", "7011", "8019");
        variable(FOUR_DIGIT, 2, "7010");
        variable(FOUR_DIGIT, 20, "7020", "7021", "7022", "7240", "8002", "8012");
        fixed(FOUR_DIGIT, 4, "7040", "8111");
        fixed(FOUR_DIGIT, 14, "8001");
        fixed(FOUR_DIGIT, 18, "8006", "8017", "8018", "8026");
        variable(FOUR_DIGIT, 34, "8007");
        variable(FOUR_DIGIT, 50, "8009");
        variable(FOUR_DIGIT, 25, "8013", "8020");
        fixed(FOUR_DIGIT, 10, "8101");
        fixed(FOUR_DIGIT, 2, "8102");
        variable(FOUR_DIGIT, 70, "8110", "8112", "8200");
    }

    private AiFieldParser() {
    }

    /**
     * Returns the fields of text as "(AI)data"..., or null for empty text. Text that starts with no
     * known AI, or is shorter than its AI's fixed length, is not a GS1 field.
     */
    static String fromText(String text) throws NotFoundException {
        if (text.isEmpty()) {
            return null;
        }
        if (text.length() < 2) {
            throw NotFoundException.getNotFoundInstance();
        }
        Length length = TWO_DIGIT.get(text.substring(0, 2));
        if (length != null) {
            return field(2, length, text);
        }
        if (text.length() < 3) {
            throw NotFoundException.getNotFoundInstance();
        }
        length = THREE_DIGIT.get(text.substring(0, 3));
        if (length != null) {
            return field(3, length, text);
        }
        if (text.length() < 4) {
            throw NotFoundException.getNotFoundInstance();
        }
        length = THREE_PLUS_DIGIT.get(text.substring(0, 3));
        if (length == null) {
            length = FOUR_DIGIT.get(text.substring(0, 4));
        }
        if (length != null) {
            return field(4, length, text);
        }
        throw NotFoundException.getNotFoundInstance();
    }

    private static String field(int aiSize, Length length, String text) throws NotFoundException {
        int end = aiSize + length.length;
        if (length.variable) {
            end = Math.min(text.length(), end);
        } else if (text.length() < end) {
            throw NotFoundException.getNotFoundInstance();
        }
        String result = "(" + text.substring(0, aiSize) + ")" + text.substring(aiSize, end);
        String rest = fromText(text.substring(end));
        return rest == null ? result : result + rest;
    }
}
