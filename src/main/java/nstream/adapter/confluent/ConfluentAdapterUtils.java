/*
 * Builds a Kafka consumer for Confluent Cloud from adapter settings. Both entry points end in the
 * settings overload, which checks for topics and a provision name, fetches the named Properties
 * provision through ProvisionLoader, turns it into client properties with
 * coalesceConsumerProperties and hands them to KafkaConsumer. Coalescing writes SASL_SSL login
 * settings from the ccloud.api entries, optional schema registry auth and a few defaults, then
 * copies the caller's entries over them.
 */
package nstream.adapter.confluent;

import java.util.Properties;

import nstream.adapter.common.ext.KafkaIngressSettings;
import nstream.adapter.common.provision.ProvisionLoader;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.KafkaConsumer;

import swim.structure.Value;

/**
 * Utility functions for creating and validating settings for Confluent Ingress/Egress Agents.
 */
public final class ConfluentAdapterUtils {

  private ConfluentAdapterUtils() { }

  /**
   * Keys that coalesceConsumerProperties requires in the provisioned Properties; a missing one
   * raises IllegalArgumentException before any consumer is built.
   */
  private static final String[] CONSUMER_PROVISION_REQUIRED_PROPS = {
      "bootstrap.servers",
      "group.id",
      "key.deserializer",
      "value.deserializer",
      "ccloud.api.key",
      "ccloud.api.secret"
  };

  public static <K, V> Consumer<K, V> createConsumer(Value settingsProp) {
    KafkaIngressSettings settings = parseConsumerCreatingSettings(settingsProp);
    return createConsumer(settings);
  }

  public static <K, V> Consumer<K, V> createConsumer(KafkaIngressSettings settings) {
    String provisionName = validateConsumerProvisionBasedSettings(settings);

    Properties consumerProperties = validateConsumerPropertiesProvision(provisionName);

    return new KafkaConsumer<>(consumerProperties);
  }

  /**
   * Rejects null and non-distinct values up front, so the form cast only receives a usable
   * structure.
   */
  private static KafkaIngressSettings parseConsumerCreatingSettings(Value prop) {
    if (prop == null || !prop.isDistinct()) {
      throw new IllegalArgumentException("prop " + prop + " does not yield KafkaIngressSettings");
    }

    return KafkaIngressSettings.form().cast(prop);
  }

  /**
   * Returns the provision name only when at least one topic is set; a null or empty topic list, or
   * a null provision name, fails with IllegalArgumentException.
   */
  private static String validateConsumerProvisionBasedSettings(KafkaIngressSettings settings) {
    if (settings.topics() == null || settings.topics().isEmpty()) {
      throw new IllegalArgumentException("Must subscribe to at least one topic");
    }

    if (settings.consumerPropertiesProvisionName() == null) {
      throw new IllegalArgumentException("Config must include consumerPropertiesProvisionName");
    }

    return settings.consumerPropertiesProvisionName();
  }

  static Properties coalesceConsumerProperties(Properties properties) {
    for (String requiredProperty: CONSUMER_PROVISION_REQUIRED_PROPS) {
      if (!properties.containsKey(requiredProperty)) {
        throw new IllegalArgumentException("Properties must contain " + requiredProperty);
      }
    }

    Properties result = new Properties();

    // Configure CCloud API keys
    String apiKey = properties.getProperty("ccloud.api.key");
    String apiSecret = properties.getProperty("ccloud.api.secret");
    // The API key and secret become the PLAIN login module's username and password; for example,
    // key k1 and secret s1 give username='k1' password='s1'.
    String saslJaasConfig =
        String.format(
            "org.apache.kafka.common.security.plain.PlainLoginModule required username='%s' password='%s';",
            apiKey,
            apiSecret);
    result.setProperty("sasl.jaas.config", saslJaasConfig);
    result.setProperty("security.protocol", "SASL_SSL");
    result.setProperty("sasl.mechanism", "PLAIN");

    result.setProperty("client.dns.lookup", "use_all_dns_ips");

    // Configure Confluent-specific schema registry
    String schemaRegistryUrl = properties.getProperty("schema.registry.url");
    // Registry basic auth is written only when the URL, key and secret are all non-empty; if any
    // is missing, no basic.auth entries are added.
    if (schemaRegistryUrl != null && !schemaRegistryUrl.isEmpty()) {
      String schemaApiKey = properties.getProperty("ccloud.schema.registry.key");
      String schemaApiSecret = properties.getProperty("ccloud.schema.registry.secret");
      if (schemaApiKey != null && !schemaApiKey.isEmpty()
          && schemaApiSecret != null && !schemaApiSecret.isEmpty()) {
        result.setProperty("basic.auth.credentials.source", "USER_INFO");
        result.setProperty("basic.auth.user.info", String.format("%s:%s", schemaApiKey, schemaApiSecret));
      }
    }

    result.setProperty("acks", "all");
    result.setProperty("session.timeout.ms", "45000");

    // Copy the rest, dropping "ccloud." entries and stripping any "kafka." prefix
    final String kafkaPrefix = "kafka.";
    final int kafkaPrefixLen = kafkaPrefix.length();
    // This runs after the defaults, so caller entries win. For example,
    // kafka.session.timeout.ms=30000 is stored as session.timeout.ms=30000 and replaces 45000.
    // Keys starting with ccloud. are never copied.
    properties.stringPropertyNames().forEach(k -> {
      if (!k.startsWith("ccloud.")) {
        final String key = k.startsWith(kafkaPrefix) ? k.substring(kafkaPrefixLen) : k;
        result.put(key, properties.getProperty(k));
      }
    });

    return result;
  }

  private static Properties validateConsumerPropertiesProvision(String provisionName) {
    // Looks up the named provision and passes its Properties value through the required-key check
    // and coalescing.
    Properties props = ProvisionLoader.<Properties>getProvision(provisionName).value();
    return coalesceConsumerProperties(props);
  }

}
