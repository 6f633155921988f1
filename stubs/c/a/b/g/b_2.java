// Stand-in for the realtime database client: a read error.
package c.a.b.g;

public class b_2 {
    final String message;

    public b_2(String message) {
        this.message = message;
    }
}
