// Stand-in: a Kafka ingesting agent's settings.
package nstream.adapter.common.ext;

import java.util.List;
import swim.structure.*;

public record KafkaIngressSettings(List<String> topics, String consumerPropertiesProvisionName,
    Value keyMolder, Value valueMolder, Value relaySchema) {

  public static Form<KafkaIngressSettings> form() {
    return value -> new KafkaIngressSettings(
        value.get("topics").isDistinct() ? value.get("topics").items().stream().map(Value::stringValue).toList() : null,
        value.get("consumerPropertiesProvisionName").stringValue(),
        value.get("keyMolder"), value.get("valueMolder"), value.get("relaySchema"));
  }
}
