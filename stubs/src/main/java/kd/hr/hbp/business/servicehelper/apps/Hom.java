// Stand-in for the onboarding app (hom): re-onboardings from hom_onbrdinfo rows.
package kd.hr.hbp.business.servicehelper.apps;

import com.alibaba.fastjson.JSON;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.sdk.hr.common.entity.ValidResult;
import kd.sdk.hr.common.enums.TipTypeEnum;

public class Hom {

    /**
     * Per employee a check result as JSON: not successful when the employee is onboarding again.
     */
    public static Object validAgainOnboards(Object[] args) {
        Map<Long, String> results = new HashMap<>();
        for (Object employeeId : (Collection<?>) args[0]) {
            ValidResult result = new ValidResult();
            result.setSuccess(Store.get().load("hom_onbrdinfo", new QFilter("employee", "=", employeeId)).length == 0);
            if (!result.isSuccess()) {
                result.setTipType(TipTypeEnum.ERROR.getName());
                result.setMessage("该员工已有再次入职记录，不允许撤回离职。");
            }
            results.put(((Number) employeeId).longValue(), JSON.toJSONString(result));
        }
        return results;
    }
}
