// Stand-in: relays a Value to the lane that relaySchema names.
package nstream.adapter.common;

import nstream.adapter.common.schedule.DeferrableException;
import swim.api.agent.AgentContext;
import swim.structure.Value;

public final class AdapterUtils {
  public static void ingressDslRelay(Value relaySchema, AgentContext context, Value structure)
      throws DeferrableException {
    context.command(relaySchema.get("nodeUri").stringValue(), relaySchema.get("laneUri").stringValue(), structure);
  }
}
