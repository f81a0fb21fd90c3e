// Stand-in for the host's Value.
package swim.structure;

import java.util.*;

public final class Value {
  private final Object object;

  private Value(Object object) { this.object = object; }

  public static Value absent() { return new Value(null); }

  public static Value of(Object object) {
    if (object instanceof Value value) {
      return value;
    } else if (object instanceof Map<?, ?> map) {
      Map<String, Value> slots = new LinkedHashMap<>();
      map.forEach((k, v) -> slots.put(k.toString(), of(v)));
      return new Value(slots);
    }
    return new Value(object instanceof Collection<?> items ? items.stream().map(Value::of).toList() : object);
  }

  public boolean isDistinct() { return object != null; }

  public Value get(String key) {
    return object instanceof Map<?, ?> slots && slots.get(key) instanceof Value slot ? slot : absent();
  }

  @SuppressWarnings("unchecked")
  public List<Value> items() { return object instanceof List ? (List<Value>) object : List.of(); }

  public String stringValue() { return object == null ? null : object.toString(); }

  @Override
  public String toString() { return String.valueOf(object); }
}
