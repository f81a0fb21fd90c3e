/**
 * Confluent Adapter for reading and writing to / from Kafka configured using Confluent connection metadata
 * (typically sasl.jaas.config).
 */
open module nstream.adapter.confluent {

    // Transitive, so modules reading this one also read the common and Kafka adapter types.
    requires transitive nstream.adapter.common;
    requires transitive nstream.adapter.kafka;
    requires swim.structure;

    exports nstream.adapter.confluent;

}
