/*
 * Exercises the Confluent adapter classes against an in-process AgentContext: relaying ingested
 * records to a lane, validating ingress settings, rewriting consumer properties, guarding repeated
 * producer provision loads, and publishing commanded values. Tests that need resources register
 * named provisions with the static ProvisionLoader registry and open agents on the shared host
 * field. tearDown closes that host and then unloads every provision, so nothing loaded by one test
 * is still resolvable in the next. Fixtures such as consumerProperties and ingressConf come from
 * ConfluentExample through the static import.
 */
package nstream.adapter.confluent;

import static nstream.adapter.confluent.ConfluentExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import nstream.adapter.common.provision.*;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.*;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.*;
import swim.api.agent.*;
import swim.structure.Value;

class ConfluentAdapterTest {

  /**
   * JUnit Jupiter creates a new test instance per test method by default, so each test gets a
   * fresh host with no agents open.
   */
  private final AgentContext host = new AgentContext();

  @AfterEach
  void tearDown() {
    // Runs after every test, pass or fail; the registry is reached only through static methods, so
    // without unloadProvisions a name loaded here would still be registered for the next test.
    host.close();
    ProvisionLoader.unloadProvisions();
  }

  @Test
  void ingestRelaysEachRecordToTheSchemaLane() throws Exception {
    // The ingesting patch finds these properties by this name, which ingressConf gives as
    // consumerPropertiesProvisionName.
    ProvisionLoader.loadProvision("confluentConsumer", consumerProperties());
    var entries = new ArrayList<Value>();
    // This empty agent is the relay target: ingressConf's relaySchema names node /audit and lane
    // addEntry, so each relayed Value is appended to entries.
    AbstractAgent audit = new AbstractAgent() { };
    host.openAgent("/audit", audit, null);
    audit.commandLane("addEntry", entries::add);
    var patch = new ConfluentIngestingPatch<String, String>();
    host.openAgent("/ingest", patch, ingressConf());
    // Records are handed straight to ingest, with no broker involved. The second uses partition 1
    // and offset 5, so the expected text shows those fields are taken from each record.
    patch.ingest(new ConsumerRecord<>("orders", 0, 0L, "a", "one"));
    patch.ingest(new ConsumerRecord<>("orders", 1, 5L, "b", "two"));
    // Expects one entry per record, in ingest order, each with topic, partition, offset, key and
    // value slots.
    assertEquals("[{topic=orders, partition=0, offset=0, key=a, value=one}, "
        + "{topic=orders, partition=1, offset=5, key=b, value=two}]", entries.toString());
  }

  @Test
  void createConsumerChecksSettingsAndCoalescesProperties() {
    ProvisionLoader.loadProvision("confluentConsumer", consumerProperties());
    ProvisionLoader.loadProvision("lacking", new Properties());
    // A complete ingress configuration must yield a consumer, which is closed at once; only the
    // absence of an exception is checked.
    ConfluentAdapterUtils.createConsumer(ingressConf().get("confluentIngressConf")).close();
    // Maps each expected message fragment to a configuration that must be rejected: an absent
    // Value, an empty topic list, no provision name, and a provision whose properties lack
    // bootstrap.servers. The fragment is also the failure message, and each case is checked on its
    // own, so Map.of's unspecified order does not matter.
    Map.of("does not yield", Value.absent(), "at least one topic", Value.of(Map.of("topics", List.of())),
        "include consumerPropertiesProvisionName", Value.of(Map.of("topics", List.of("orders"))),
        "contain bootstrap.servers", Value.of(Map.of("topics", List.of("orders"), "consumerPropertiesProvisionName",
            "lacking"))).forEach((message, conf) -> assertTrue(assertThrows(IllegalArgumentException.class,
                () -> ConfluentAdapterUtils.createConsumer(conf)).getMessage().contains(message), message));

    Properties input = consumerProperties();
    // Adds kafka.-prefixed client settings, a schema registry URL and a registry key, but no
    // registry secret yet.
    input.putAll(Map.of("kafka.acks", "1", "kafka.session.timeout.ms", "9", "schema.registry.url", "u",
        "ccloud.schema.registry.key", "rk"));
    // The copy lets the next assertion show that coalescing leaves its input untouched, even
    // though the result gains keys such as sasl.jaas.config.
    Properties before = (Properties) input.clone();
    Properties result = ConfluentAdapterUtils.coalesceConsumerProperties(input);
    assertEquals(before, input);
    // The JAAS line must carry the ccloud.api.key and ccloud.api.secret values, demo-key and
    // demo-secret.
    assertTrue(result.getProperty("sasl.jaas.config").endsWith(" username='demo-key' password='demo-secret';"));
    // kafka.acks=1 and kafka.session.timeout.ms=9 come back with the prefix removed, as acks and
    // session.timeout.ms.
    assertEquals(List.of("1", "9"), List.of(result.get("acks"), result.get("session.timeout.ms")));
    assertFalse(result.keySet().stream().anyMatch(k -> k.toString().matches("(ccloud|kafka)\\..*")));
    // With only the registry key set, basic.auth.user.info is left out. Once the secret is added,
    // key and secret are joined by a colon: rk and rs give rk:rs.
    assertNull(result.get("basic.auth.user.info"));
    input.setProperty("ccloud.schema.registry.secret", "rs");
    assertEquals("rk:rs", ConfluentAdapterUtils.coalesceConsumerProperties(input).get("basic.auth.user.info"));
  }

  @Test
  void producerProvisionLoadsOnceUntilUnloaded() {
    Properties properties = producerProperties();
    var provision = new ConfluentProducerProvision<String, String>();
    provision.load(properties);
    // A second load with no unload in between must throw IllegalStateException. After an unload,
    // the same provision loads again and exposes a non-null value.
    assertThrows(IllegalStateException.class, () -> provision.load(properties));
    provision.unload();
    provision.load(properties);
    assertNotNull(provision.value());
    // Unloaded here because this provision was never registered with ProvisionLoader, so tearDown
    // would not reach it.
    provision.unload();
  }

  @Test
  void publishingPatchPublishesEachCommandedValue() {
    // With autoComplete set to true, MockProducer completes each send immediately, so nothing
    // waiting on the returned future blocks. history keeps every sent record in order.
    var producer = new MockProducer<>(true, null, new StringSerializer(), new StringSerializer());
    // This hand-made provision hands the mock to the patch under the name producer; its load and
    // unload do nothing.
    ProvisionLoader.loadProvision("producer", new Provision<Producer<String, String>>() {
      public Producer<String, String> value() { return producer; }
      public void load(Properties properties) { }
      public void unload() { }
    }, null);
    host.openAgent("/publish", new ConfluentPublishingPatch<String, String>(),
        Value.of(Map.of("kafkaEgressConf", Map.of("topic", "orders", "producerProvisionName", "producer"))));
    host.command("/publish", "publish", Value.of("one"));
    host.command("/publish", "publish", Value.of("two"));
    // Each publish command must yield one record on topic orders, in command order.
    assertEquals("[orders:one, orders:two]", producer.history().stream().map(r -> r.topic() + ":" + r.value())
        .toList().toString());
  }

}
