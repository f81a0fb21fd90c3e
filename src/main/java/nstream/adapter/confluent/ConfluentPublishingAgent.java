package nstream.adapter.confluent;

import nstream.adapter.kafka.KafkaPublishingAgent;

/**
 * Base class for Confluent streaming-egress agents.
 *
 * See {@link KafkaPublishingAgent}.
 *
 */
public abstract class ConfluentPublishingAgent<K, V> extends KafkaPublishingAgent<K, V> {

}
