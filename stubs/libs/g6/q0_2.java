// Stand-in for a Cast framework options value (the volume options of CastOptions) under its
// compiled name g6.q0_2 (outside library not available here): plain data.
package g6;

public class q0_2 {
}
