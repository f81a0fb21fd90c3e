/*
 * Prepares the consumer for a Confluent ingress agent. It reads settings from the
 * confluentIngressConf property, builds the consumer through ConfluentAdapterUtils, and subscribes
 * it to the configured topics with a listener that logs partition changes.
 */
package nstream.adapter.confluent;

import java.util.Collection;

import nstream.adapter.common.ext.KafkaIngressSettings;
import nstream.adapter.kafka.KafkaIngestingAgent;

import org.apache.kafka.clients.consumer.ConsumerRebalanceListener;
import org.apache.kafka.common.TopicPartition;

/**
 * Base class for Confluent streaming-ingress agents.
 *
 * See {@link KafkaIngestingAgent}.
 */
public abstract class ConfluentIngestingAgent<K, V> extends KafkaIngestingAgent<K, V> {

  @Override
  protected void prepareConsumer() {
    loadSettings("confluentIngressConf");
    // This comes after loadSettings because createConsumer reads the topics and provision name
    // from ingressSettings.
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

}
