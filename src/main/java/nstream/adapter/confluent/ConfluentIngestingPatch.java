/*
 * Turns each consumed Kafka record into a structured Value and relays it. prepareConsumer repeats
 * the parent's setup without calling it and also builds key and value assemblers from the
 * settings' molders. ingest passes each record and those assemblers to
 * KafkaAdapterUtils.assembleConsumerRecord, then hands the result to
 * ingestConsumerRecordStructure.
 */
package nstream.adapter.confluent;

import java.util.Collection;

import nstream.adapter.common.AdapterUtils;
import nstream.adapter.common.ext.KafkaIngressSettings;
import nstream.adapter.common.ingress.ValueAssembler;
import nstream.adapter.common.schedule.DeferrableException;
import nstream.adapter.kafka.KafkaAdapterUtils;

import org.apache.kafka.clients.consumer.ConsumerRebalanceListener;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.TopicPartition;

import swim.structure.Value;

/**
 * See {@link nstream.adapter.kafka.KafkaIngestingAgent}.
 */
public class ConfluentIngestingPatch<K, V> extends ConfluentIngestingAgent<K, V> {

  /**
   * These are null until prepareConsumer runs, and ingest uses both.
   */
  protected ValueAssembler<K> keyAssembler;
  protected ValueAssembler<V> valueAssembler;

  @Override
  protected void prepareConsumer() {
    loadSettings("confluentIngressConf");

    // The assemblers are created before the consumer is built and subscribed.
    keyAssembler = ValueAssembler.create(ingressSettings.keyMolder());
    valueAssembler = ValueAssembler.create(ingressSettings.valueMolder());

    kafkaConsumer =
        ConfluentAdapterUtils.createConsumer(ingressSettings);

    kafkaConsumer.subscribe(ingressSettings.topics(), new ConsumerRebalanceListener() {
      @Override
      public void onPartitionsRevoked(Collection<TopicPartition> partitions) {
        info(nodeUri() + ": revoked partitions " + partitions);
      }

      @Override
      public void onPartitionsAssigned(Collection<TopicPartition> partitions) {
        info(nodeUri() + ": assigned partitions " + partitions);
      }
    });
  }

  @Override
  protected void ingest(ConsumerRecord<K, V> unstructured) throws DeferrableException {
    Value body = KafkaAdapterUtils.assembleConsumerRecord(unstructured, ingressSettings, keyAssembler, valueAssembler);
    ingestConsumerRecordStructure(body);
  }

  /**
   * Subclasses can override this hook; by default it relays the Value through the configured
   * relaySchema in this agent's context.
   */
  protected void ingestConsumerRecordStructure(Value recordStructure) throws DeferrableException {
    AdapterUtils.ingressDslRelay(ingressSettings.relaySchema(), agentContext(), recordStructure);
  }

}
