// Stand-in: turns an ingested object into a Value.
package nstream.adapter.common.ingress;

import java.math.BigDecimal;
import java.util.Scanner;
import nstream.adapter.common.schedule.DeferrableException;
import swim.structure.Value;

public interface ValueAssembler<T> {
  Value assemble(T object) throws DeferrableException;

  static <T> ValueAssembler<T> create(Value molder) {
    if (!"number".equals(molder.stringValue())) {
      return Value::of;
    }
    return object -> {
      String number = new Scanner(String.valueOf(object)).findInLine("-?\\d+(\\.\\d+)?");
      if (number == null) {
        throw new DeferrableException("No number in " + object);
      }
      return Value.of(new BigDecimal(number));
    };
  }
}
