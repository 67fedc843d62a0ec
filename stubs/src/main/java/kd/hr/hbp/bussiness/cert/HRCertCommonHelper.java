// Stand-in for the HR base layer's licence server: it always refuses; no setting, date or option passes it.
package kd.hr.hbp.bussiness.cert;

import java.util.HashMap;
import java.util.Map;

public class HRCertCommonHelper {

    public static Map<String, String> verifyCertCount(String appId, String entity, int count) {
        Map<String, String> result = new HashMap<>(2);
        result.put("infoType", HRCertPromptInfoTypeEnum.FORBIDDEN.getName());
        result.put("message", "许可校验未通过：没有可用的许可，请联系管理员。");
        return result;
    }
}
