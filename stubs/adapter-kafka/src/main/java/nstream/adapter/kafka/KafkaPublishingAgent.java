// Stand-in: an agent that publishes through a provision's producer.
package nstream.adapter.kafka;

import nstream.adapter.common.provision.ProvisionLoader;
import nstream.adapter.common.schedule.DeferrableException;
import org.apache.kafka.clients.producer.*;
import swim.api.agent.AbstractAgent;
import swim.structure.Value;

public abstract class KafkaPublishingAgent<K, V> extends AbstractAgent {
  protected String topic;
  protected Producer<K, V> kafkaProducer;

  @Override
  public void didStart() {
    Value conf = getProp("kafkaEgressConf");
    topic = conf.get("topic").stringValue();
    kafkaProducer = ProvisionLoader.<Producer<K, V>>getProvision(conf.get("producerProvisionName").stringValue())
        .value();
    stagePublication();
  }

  protected abstract ProducerRecord<K, V> assemblePublishable(Value state);

  protected abstract void stagePublication();

  protected void publish(ProducerRecord<K, V> record) throws DeferrableException {
    try {
      kafkaProducer.send(record).get();
    } catch (Exception e) {
      throw new DeferrableException("publish failed: " + e.getMessage(), e);
    }
  }
}
