// Stand-in for the personnel-file app (hspm): employee files from hspm_ermanfile rows.
package kd.hr.hbp.business.servicehelper.apps;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class Hspm {

    /**
     * The persons' primary files, keyed by person id.
     */
    public static Object listPrimaryErmanFile(Object[] args) {
        Map<Long, DynamicObject> files = new HashMap<>();
        for (DynamicObject file : Store.get().load("hspm_ermanfile",
            new QFilter("person", "in", (Collection<?>) args[0]).and(new QFilter("isprimary", "=", true)))) {
            files.put(file.getLong("person.id"), file);
        }
        return files;
    }

    public static Object getCardFields(Object[] args) {
        return AppRows.flat("hspm_ermanfile", "id", (Collection<?>) args[0]);
    }
}
