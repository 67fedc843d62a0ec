/*
 * Builds one message-centre message per quit bill and sends each to the same receivers with the
 * same template. Each message has a fixed localized title and a content that names the person and
 * the contract end date.
 */
package kd.hr.htm.business.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.message.MessageCenterServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * Sends message-centre messages about quit bills.
 */
public final class SendMessageUtil {

    private SendMessageUtil() {
    }

    /**
     * Sends one message per bill to the receivers, naming the person and the contract end date.
     */
    public static void sendMsg(DynamicObject[] bills, List<Long> receivers, String template) {
        for (DynamicObject bill : bills) {
            // A missing end date becomes empty text, so the content ends in empty quotes instead
            // of failing. Any other date is cut to yyyy-MM-dd, e.g. 2027-03-31.
            String enddate = bill.getDate("contractenddate") == null ? ""
                : HRDateTimeUtils.format(bill.getDate("contractenddate"), "yyyy-MM-dd");
            Map<String, Object> message = new HashMap<>(8);
            message.put("template", template);
            message.put("billid", bill.getLong("id"));
            message.put("billno", bill.getString("billno"));
            // The same receiver list object goes into every message.
            message.put("receivers", receivers);
            message.put("title", ResManager.loadKDString("离职信息变更通知", "SendMessageUtil_0", "hr-htm-business",
                new Object[0]));
            message.put("content", String.format(ResManager.loadKDString("“%1$s”的劳动关系结束日为“%2$s”。",
                "SendMessageUtil_1", "hr-htm-business", new Object[0]), bill.getString("name"), enddate));
            MessageCenterServiceHelper.sendMessage(message);
        }
    }
}
