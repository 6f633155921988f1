// Stand-in for the realtime database client (minified names kept): entry point.
package c.a.b.g;

public class f {
    private static final f INSTANCE = new f();

    public static f b() {
        return INSTANCE;
    }

    public d a(String path) {
        return new d(path);
    }
}
