// Stand-in for a Cast framework options value (the session resume options of CastOptions) under
// its compiled name g6.o0_2 (outside library not available here): plain data.
package g6;

public class o0_2 {
}
