/*
 * Publishes commands sent to the publish lane as Kafka records. Each Value becomes a keyless
 * record for the agent's topic whose value is the Value's string form, and that record goes to the
 * inherited publish.
 */
package nstream.adapter.confluent;

import nstream.adapter.common.schedule.DeferrableException;

import org.apache.kafka.clients.producer.ProducerRecord;

import swim.structure.Value;

/**
 * Confluent streaming-egress agent.
 *
 * See {@link nstream.adapter.kafka.KafkaPublishingAgent}.
 *
 */
public class ConfluentPublishingPatch<K, V> extends ConfluentPublishingAgent<K, V> {

  @Override
  @SuppressWarnings("unchecked")
  protected ProducerRecord<K, V> assemblePublishable(Value state) {
    return new ProducerRecord<>(topic, (V) state.stringValue());
  }

  protected void publish(Value structure) throws DeferrableException {
    ProducerRecord<K, V> publishable = assemblePublishable(structure);
    publish(publishable);
  }

  protected void stagePublication() {
    commandLane("publish", state -> {
      try {
        publish(state);
      } catch (DeferrableException e) {
        info(nodeUri() + ": " + e.getMessage());
      }
    });
  }

}
