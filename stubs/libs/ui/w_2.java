// Stand-in for okhttp3.MultipartBody and its Builder (obfuscated names; wrap the real ones).
package ui;

import okhttp3.MultipartBody;

public class w_2 extends z_2 {

    public static final v_2 FORM = new v_2(MultipartBody.FORM);

    public w_2(MultipartBody body) {
        super(body);
    }

    public static class a_2 {

        public final MultipartBody.Builder builder;

        public a_2(String boundary) {
            builder = new MultipartBody.Builder(boundary);
        }

        public a_2 setType(v_2 type) {
            builder.setType(type.type);
            return this;
        }

        public a_2 addFormDataPart(String name, String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        public w_2 build() {
            return new w_2(builder.build());
        }
    }
}
