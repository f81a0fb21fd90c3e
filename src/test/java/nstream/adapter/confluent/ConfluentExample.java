/*
 * Supplies the fixtures used by ConfluentAdapterTest and a runnable demo that wires them together.
 * consumerProperties builds consumer settings whose ccloud.- and kafka.-prefixed keys are left for
 * coalesceConsumerProperties to rewrite. producerProperties reuses that rewritten result and adds
 * serializers. main registers both provisions, opens an audit agent before the patches that target
 * it, then feeds stdin lines to the publish lane.
 */
package nstream.adapter.confluent;

import java.util.*;
import nstream.adapter.common.provision.ProvisionLoader;
import swim.api.agent.*;
import swim.structure.Value;

/** The host's part: both patches on the topic orders, to which each line of input is sent. */
public final class ConfluentExample {

  /**
   * Appending Serializer or Deserializer gives the class names of Kafka's StringSerializer and
   * StringDeserializer.
   */
  static final String STRING = "org.apache.kafka.common.serialization.String";

  static Properties consumerProperties() {
    Properties properties = new Properties();
    // bootstrap.servers can be overridden with a bootstrap.servers system property and otherwise
    // defaults to localhost:9092.
    properties.putAll(Map.of("bootstrap.servers", System.getProperty("bootstrap.servers", "localhost:9092"),
        "group.id", "example", "ccloud.api.key", "demo-key", "ccloud.api.secret", "demo-secret",
        "key.deserializer", STRING + "Deserializer", "value.deserializer", STRING + "Deserializer",
        "kafka.security.protocol", "SASL_PLAINTEXT", "kafka.auto.offset.reset", "earliest"));
    return properties;
  }

  static Value ingressConf() {
    // relaySchema sends every ingested record to lane addEntry of agent /audit, so that agent and
    // lane must be open for relayed entries to be seen.
    return Value.of(Map.of("confluentIngressConf", Map.of("topics", List.of("orders"),
        "consumerPropertiesProvisionName", "confluentConsumer",
        "relaySchema", Map.of("nodeUri", "/audit", "laneUri", "addEntry"))));
  }

  static Properties producerProperties() {
    // Coalescing first turns the consumer's prefixed keys into plain client settings, so the
    // producer uses the same servers and credentials as the consumer.
    Properties properties = ConfluentAdapterUtils.coalesceConsumerProperties(consumerProperties());
    properties.putAll(Map.of("key.serializer", STRING + "Serializer", "value.serializer", STRING + "Serializer"));
    return properties;
  }

  public static void main(String[] args) throws Exception {
    ProvisionLoader.loadProvision("confluentConsumer", consumerProperties());
    // Unlike the consumer's plain Properties, the producer provision receives producerProperties
    // through its load call.
    ProvisionLoader.loadProvision("confluentProducer", new ConfluentProducerProvision<>(), producerProperties());

    AgentContext host = new AgentContext();
    AbstractAgent audit = new AbstractAgent() { };
    host.openAgent("/audit", audit, null);
    // Logs each entry that the ingesting patch relays from topic orders.
    audit.commandLane("addEntry", entry -> audit.info("/audit: " + entry));
    host.openAgent("/orders/in", new ConfluentIngestingPatch<String, String>(), ingressConf());
    host.openAgent("/orders/out", new ConfluentPublishingPatch<String, String>(), Value.of(Map.of("kafkaEgressConf",
        Map.of("topic", "orders", "producerProvisionName", "confluentProducer"))));
    // Reads until stdin ends; each line becomes one publish command on topic orders, which
    // /orders/in also consumes.
    for (Scanner lines = new Scanner(System.in); lines.hasNextLine(); ) {
      host.command("/orders/out", "publish", Value.of(lines.nextLine()));
    }
    // Leaves eight seconds after input ends for records in flight to be consumed and relayed
    // before the host closes.
    Thread.sleep(8000);
    host.close();
    // Runs after host.close, so the agents are stopped before the provisions they use are
    // unloaded.
    ProvisionLoader.unloadProvisions();
  }

}
