// Stand-in for Apollo Android's Response under its compiled short name (outside library not
// available here): the data of an answer (b, null when there is none) and its GraphQL errors.
package v2;

import java.util.List;

public class g<T> {
    public final T b;
    public final List<String> errors;

    public g(T data) {
        this(data, List.of());
    }

    public g(T data, List<String> errors) {
        this.b = data;
        this.errors = errors;
    }

    /** hasErrors */
    public boolean a() {
        return !errors.isEmpty();
    }
}
