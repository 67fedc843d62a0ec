package kd.hr.htm.business.mq.sender;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MessagePublisher;

/**
 * Publishes person-change messages of quit bills to the person-change service.
 */
public final class PerChgSend {

    private static final String TOPIC = "hpfs_perchg";

    private PerChgSend() {
    }

    /**
     * Publishes one message per bill: billid, billno, person (id), action and entity.
     */
    public static void perChanged(DynamicObject[] bills, String action, String entity) {
        for (DynamicObject bill : bills) {
            Map<String, Object> body = new HashMap<>(8);
            body.put("billid", bill.getLong("id"));
            body.put("billno", bill.getString("billno"));
            body.put("person", bill.getLong("person.id"));
            body.put("action", action);
            body.put("entity", entity);
            MessagePublisher.publish(TOPIC, body);
        }
    }
}
