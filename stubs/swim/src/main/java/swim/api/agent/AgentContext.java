// Stand-in for the agent host: opens agents and commands their lanes.
package swim.api.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import swim.structure.Value;

public class AgentContext {
  private final Map<String, AbstractAgent> agents = new ConcurrentHashMap<>();

  public void openAgent(String nodeUri, AbstractAgent agent, Value props) {
    agent.nodeUri = nodeUri;
    agent.props = props;
    agent.context = this;
    agent.didStart();
    agents.put(nodeUri, agent);
  }

  public void command(String nodeUri, String laneUri, Value body) {
    AbstractAgent agent = agents.get(nodeUri);
    if (agent != null) {
      // Runs the lane handler synchronously on the caller's thread, unlike Swim, which delivers
      // commands asynchronously.
      agent.lanes.getOrDefault(laneUri, value -> { }).accept(body);
    }
  }

  public void close() {
    agents.values().forEach(AbstractAgent::willStop);
    agents.clear();
  }
}
