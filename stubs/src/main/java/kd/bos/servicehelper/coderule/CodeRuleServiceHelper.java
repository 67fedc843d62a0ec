// Stand-in for the host platform's code rules: numbers per entity from a counter row in the store (bos_coderule).
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;

public class CodeRuleServiceHelper {

    /**
     * Numbers are the rule's prefix (the entity's name and "-" when the row gives none) and the
     * counter in five digits.
     */
    public static String[] getBatchNumber(String entity, DynamicObject dataEntity, String orgId, int count) {
        DynamicObject[] rules = Store.get().load("bos_coderule", new QFilter("entity", "=", entity));
        DynamicObject rule = rules.length > 0 ? rules[0]
            : new DynamicObject(MetadataServiceHelper.getDataEntityType("bos_coderule"));
        rule.set("entity", entity);
        String prefix = rule.getString("prefix") == null ? entity + "-" : rule.getString("prefix");
        String[] numbers = new String[count];
        long counter = rule.getLong("counter");
        for (int i = 0; i < count; i++) {
            numbers[i] = prefix + String.format("%05d", ++counter);
        }
        rule.set("counter", counter);
        Store.get().save(rule);
        return numbers;
    }
}
