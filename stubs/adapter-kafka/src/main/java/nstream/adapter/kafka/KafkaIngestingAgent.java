// Stand-in: an agent that polls its consumer on a thread of its own.
package nstream.adapter.kafka;

import java.time.Duration;
import nstream.adapter.common.ext.KafkaIngressSettings;
import nstream.adapter.common.schedule.DeferrableException;
import org.apache.kafka.clients.consumer.*;
import swim.api.agent.AbstractAgent;

public abstract class KafkaIngestingAgent<K, V> extends AbstractAgent {
  protected KafkaIngressSettings ingressSettings;
  protected Consumer<K, V> kafkaConsumer;
  private volatile boolean polling = true;

  protected void loadSettings(String propName) {
    ingressSettings = KafkaIngressSettings.form().cast(getProp(propName));
  }

  protected abstract void prepareConsumer();

  protected abstract void ingest(ConsumerRecord<K, V> record) throws DeferrableException;

  @Override
  public void didStart() {
    prepareConsumer();
    new Thread(this::poll).start();
  }

  private void poll() {
    try (Consumer<K, V> consumer = kafkaConsumer) {
      while (polling) {
        for (ConsumerRecord<K, V> record : consumer.poll(Duration.ofMillis(100))) {
          try {
            ingest(record);
          } catch (DeferrableException e) {
            info(nodeUri() + ": skipped record: " + e.getMessage());
          }
        }
      }
    } catch (RuntimeException e) {
      info(nodeUri() + (polling ? ": stopped polling: " + e : ": stopped"));
    }
  }

  @Override
  public void willStop() {
    polling = false;
    kafkaConsumer.wakeup();
  }
}
