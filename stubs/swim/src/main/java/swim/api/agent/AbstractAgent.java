// Stand-in for the host's agent base class.
package swim.api.agent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import swim.structure.Value;

public abstract class AbstractAgent {
  String nodeUri;
  Value props;
  AgentContext context;
  final Map<String, Consumer<Value>> lanes = new ConcurrentHashMap<>();

  public String nodeUri() { return nodeUri; }
  public AgentContext agentContext() { return context; }
  public Value getProp(String name) { return props.get(name); }
  /**
   * Prints to standard output, unlike Swim, which logs through the agent's host.
   */
  public void info(Object message) { System.out.println(message); }
  public void didStart() { }
  public void willStop() { }
  public void commandLane(String laneUri, Consumer<Value> onCommand) { lanes.put(laneUri, onCommand); }
}
