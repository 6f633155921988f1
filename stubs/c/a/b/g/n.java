// Stand-in for the realtime database client: value listener.
package c.a.b.g;

public interface n {
    void a(a_2 snapshot);
    void a(b_2 error);
}
