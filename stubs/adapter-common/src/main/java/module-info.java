// Stand-in for the common adapter library.
module nstream.adapter.common {
  requires transitive swim.structure;
  exports nstream.adapter.common;
  exports nstream.adapter.common.ext;
  exports nstream.adapter.common.ingress;
  exports nstream.adapter.common.provision;
  exports nstream.adapter.common.schedule;
}
