package text;

/**
 * Text that a formatter can change in place.
 */
public interface EditableSequence extends CharSequence {

    EditableSequence delete(int start, int end);

    EditableSequence replace(int start, int end, CharSequence text);
}
