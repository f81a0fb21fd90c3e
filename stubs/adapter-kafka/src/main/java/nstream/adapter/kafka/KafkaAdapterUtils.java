// Stand-in: turns a consumer record into a Value.
package nstream.adapter.kafka;

import java.util.*;
import nstream.adapter.common.ext.KafkaIngressSettings;
import nstream.adapter.common.ingress.ValueAssembler;
import nstream.adapter.common.schedule.DeferrableException;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import swim.structure.Value;

public final class KafkaAdapterUtils {
  public static <K, V> Value assembleConsumerRecord(ConsumerRecord<K, V> record, KafkaIngressSettings settings,
      ValueAssembler<K> keyAssembler, ValueAssembler<V> valueAssembler) throws DeferrableException {
    Map<String, Object> slots = new LinkedHashMap<>();
    slots.put("topic", record.topic());
    slots.put("partition", record.partition());
    slots.put("offset", record.offset());
    slots.put("key", keyAssembler.assemble(record.key()));
    slots.put("value", valueAssembler.assemble(record.value()));
    return Value.of(slots);
  }
}
