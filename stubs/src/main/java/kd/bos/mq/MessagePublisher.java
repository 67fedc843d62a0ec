// Stand-in for the host platform's message queue: each published message is an mq_message row of the store.
package kd.bos.mq;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.host.Store;
import kd.bos.servicehelper.MetadataServiceHelper;

public class MessagePublisher {

    public static void publish(String topic, Map<String, Object> body) {
        Map<String, Object> row = new LinkedHashMap<>(body);
        row.put("topic", topic);
        Store.get().save(Store.toObject(MetadataServiceHelper.getDataEntityType("mq_message"), row));
    }
}
