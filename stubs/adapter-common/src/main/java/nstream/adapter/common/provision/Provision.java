// Stand-in: a resource loaded from Properties and shared by name.
package nstream.adapter.common.provision;

import java.util.Properties;

public interface Provision<T> {
  T value();
  void load(Properties properties);
  void unload();
}
