// Stand-in for the host's Form.
package swim.structure;

public interface Form<T> {
  T cast(Value value);
}
