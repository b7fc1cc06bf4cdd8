// Stand-in for the Cast framework's NotificationOptions under its compiled name h6.g (outside
// library not available here): plain data with its builder a_2 (field a: the target activity).
package h6;

public class g {
    public final String targetActivityClassName;

    g(String targetActivityClassName) {
        this.targetActivityClassName = targetActivityClassName;
    }

    public static class a_2 {
        public String a;

        /** build(). */
        public g a() {
            return new g(a);
        }
    }
}
