// Stand-in for the Cast framework's SessionProvider under its compiled name g6.i_2 (outside
// library not available here).
package g6;

public abstract class i_2 {
}
