// Stand-in for the host platform's message centre: each message is a msg_message row of the store.
package kd.bos.servicehelper.message;

import java.util.Map;

import kd.bos.host.Store;
import kd.bos.servicehelper.MetadataServiceHelper;

public class MessageCenterServiceHelper {

    public static void sendMessage(Map<String, Object> message) {
        Store.get().save(Store.toObject(MetadataServiceHelper.getDataEntityType("msg_message"), message));
    }
}
