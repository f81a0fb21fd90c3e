// Stand-in for the agent host (module swim.structure).
module swim.structure {
  exports swim.structure;
  exports swim.api.agent;
}
