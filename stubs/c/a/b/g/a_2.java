// Stand-in for the realtime database client: a data snapshot.
package c.a.b.g;

public class a_2 {
    private final Object value;

    public a_2(Object value) {
        this.value = value;
    }

    public <T> T a(Class<T> type) {
        return type.cast(value);
    }
}
