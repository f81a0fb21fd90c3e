// Stand-in for the Kafka adapter library.
module nstream.adapter.kafka {
  requires transitive nstream.adapter.common;
  requires transitive kafka.clients;
  exports nstream.adapter.kafka;
}
