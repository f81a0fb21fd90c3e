// Stand-in: the registry of loaded provisions, by name.
package nstream.adapter.common.provision;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public final class ProvisionLoader {
  private static final Map<String, Provision<?>> PROVISIONS = new ConcurrentHashMap<>();

  @SuppressWarnings("unchecked")
  public static <T> Provision<T> getProvision(String name) {
    if (!PROVISIONS.containsKey(name)) {
      throw new IllegalArgumentException("No provision loaded under " + name);
    }
    return (Provision<T>) PROVISIONS.get(name);
  }

  public static void loadProvision(String name, Provision<?> provision, Properties properties) {
    provision.load(properties);
    PROVISIONS.put(name, provision);
  }

  public static void loadProvision(String name, Properties properties) {
    loadProvision(name, new Provision<Properties>() {
      public Properties value() { return properties; }
      public void load(Properties properties) { }
      public void unload() { }
    }, properties);
  }

  public static void unloadProvisions() {
    PROVISIONS.values().forEach(Provision::unload);
    PROVISIONS.clear();
  }
}
