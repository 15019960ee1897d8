package text;

/**
 * A plain EditableSequence over a StringBuilder.
 */
public class TextBuffer implements EditableSequence {

    private final StringBuilder text;

    public TextBuffer(String text) {
        this.text = new StringBuilder(text);
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return text.substring(start, end);
    }

    @Override
    public EditableSequence delete(int start, int end) {
        text.delete(start, end);
        return this;
    }

    @Override
    public EditableSequence replace(int start, int end, CharSequence replacement) {
        text.replace(start, end, replacement.toString());
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
