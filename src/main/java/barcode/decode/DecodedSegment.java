package barcode.decode;

/**
 * Text decoded up to a position. A segment that ended inside a numeric block carries the block's
 * remaining digit, which starts the next segment.
 */
final class DecodedSegment {

    private static final int NO_CHARACTER = -1;

    private final int position;
    private final String text;
    private final int character;

    DecodedSegment(int position, String text) {
        this(position, text, NO_CHARACTER);
    }

    DecodedSegment(int position, String text, int character) {
        this.position = position;
        this.text = text;
        this.character = character;
    }

    int getPosition() {
        return position;
    }

    String getText() {
        return text;
    }

    boolean hasCharacter() {
        return character != NO_CHARACTER;
    }

    int getCharacter() {
        return character;
    }
}
