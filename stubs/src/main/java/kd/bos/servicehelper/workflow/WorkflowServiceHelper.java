// Stand-in for the host platform's workflow service: processes are wf_process rows of the store.
package kd.bos.servicehelper.workflow;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

public class WorkflowServiceHelper {

    private static final String ENTITY = "wf_process";

    private static DynamicObject[] running(String businessKey) {
        return Store.get().load(ENTITY,
            new QFilter("businesskey", "=", businessKey).and(new QFilter("status", "=", "running")));
    }

    /**
     * Starts a process for the bill unless one is running.
     */
    public static void tryTriggerProcess(String businessKey, String eventNumber, String formId, Map<String, Object> variables) {
        if (running(businessKey).length > 0) {
            return;
        }
        // The variables are dropped in this stub, unlike the host platform, which passes them to
        // the process it starts.
        DynamicObject process = new DynamicObject(MetadataServiceHelper.getDataEntityType(ENTITY));
        process.set("businesskey", businessKey);
        process.set("formid", formId);
        process.set("event", eventNumber);
        process.set("status", "running");
        Store.get().save(process);
    }

    public static boolean inProcess(String businessKey) {
        return running(businessKey).length > 0;
    }

    public static void abandonProcess(String businessKey) {
        for (DynamicObject process : running(businessKey)) {
            process.set("status", "abandoned");
            Store.get().save(process);
        }
    }
}
