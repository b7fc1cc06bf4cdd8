// Stand-in for okio.Buffer (obfuscated name; wraps a real okio Buffer, which is final).
package jj;

import okio.Buffer;

public class c_2 {

    public final Buffer buffer = new Buffer();

    public byte[] readByteArray() {
        return buffer.readByteArray();
    }
}
