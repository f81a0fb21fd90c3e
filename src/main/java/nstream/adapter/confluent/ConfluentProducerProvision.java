/*
 * Holds one Kafka producer as a provision. load builds it from Properties and refuses a second
 * load, value returns it (null before loading), and unload closes it and clears the field so load
 * can run again.
 */
package nstream.adapter.confluent;

import java.util.Properties;

import nstream.adapter.common.provision.Provision;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;

public class ConfluentProducerProvision<K, V> implements Provision<Producer<K, V>> {

  private Producer<K, V> value;

  @Override
  public Producer<K, V> value() {
    return value;
  }

  public void load(Properties properties) {
    if (this.value != null) {
      throw new IllegalStateException("ConfluentProducerProvision already loaded");
    }

    this.value = new KafkaProducer<>(properties);
  }

  @Override
  public void unload() {
    if (this.value != null) {
      this.value.close();
      this.value = null;
    }
  }
}
