// Stand-in for the HR SDK's extension point of quit handling.
package kd.sdk.hr.htm.business.handle;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sdk.hr.common.entity.ValidResult;

public interface IHandleService {

    Map<Long, ValidResult> extendValidRevokes(DynamicObject[] bills);
}
