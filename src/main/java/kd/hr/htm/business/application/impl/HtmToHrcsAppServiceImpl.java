/*
 * Flags quit bills whose person's phone or email is already held in hrpi_percontact by another
 * person who is still incumbent. It first picks the contact fields to check. For each field it
 * loads the contact rows matching any bill value, then asks IQuitApplyValidateService once which
 * of those rows' persons hold an active primary post. The loaded rows and that incumbency map are
 * shared by every bill when its tip text is built.
 */
package kd.hr.htm.business.application.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.htm.business.application.IHtmToHrcsAppService;
import kd.hr.htm.business.domain.repository.CommonRepository;
import kd.hr.htm.business.domain.service.apply.IQuitApplyValidateService;

/**
 * The one implementation of {@link IHtmToHrcsAppService}.
 */
public class HtmToHrcsAppServiceImpl implements IHtmToHrcsAppService {

    public static final HtmToHrcsAppServiceImpl INSTANCE = new HtmToHrcsAppServiceImpl();

    /** Contact field to the bill field holding the person's value. */
    private static final String[][] FIELDS = {{"phone", "bphone"}, {"peremail", "bemail"}};

    @Override
    public Map<Long, String> checkAndTipByPersonFields(List<DynamicObject> bills, List<String> fields) {
        // A null field list keeps both pairs. A list naming neither gives no checks, so every bill
        // maps to an empty text, and unknown names are ignored.
        List<String[]> checked = Arrays.stream(FIELDS).filter(f -> fields == null || fields.contains(f[0]))
            .collect(Collectors.toList());
        List<DynamicObject> contacts = new ArrayList<>();
        for (String[] field : checked) {
            // Empty bill values are dropped and duplicates removed to keep the in-filter small. A
            // field with no values skips its query entirely.
            List<String> values = bills.stream().map(bill -> bill.getString(field[1])).filter(HRStringUtils::isNotEmpty)
                .distinct().collect(Collectors.toList());
            if (!values.isEmpty()) {
                contacts.addAll(Arrays.asList(CommonRepository.queryDynamicObjects("hrpi_percontact",
                    "person,phone,peremail", new QFilter[]{new QFilter(field[0], "in", values)})));
            }
        }
        // A person may appear in rows from both queries, so distinct keeps one incumbency entry
        // per person.
        List<Long> personIds = contacts.stream().map(c -> c.getLong("person.id")).distinct().collect(Collectors.toList());
        // An empty person list skips the incumbency lookup and leaves an empty map, so no contact
        // counts as incumbent.
        Map<Long, Boolean> incumbentMap = personIds.isEmpty() ? new HashMap<>()
            : IQuitApplyValidateService.getInstance().isIncumbentEmployee(personIds);
        Map<Long, String> result = new HashMap<>(bills.size());
        for (DynamicObject bill : bills) {
            long personId = bill.getLong("person.id");
            List<String> tips = new ArrayList<>();
            for (String[] field : checked) {
                String value = bill.getString(field[1]);
                // A value counts as shared only when a contact row belongs to a different person,
                // holds exactly that value in the contact field, and that person maps to true. A
                // person missing from the map counts as not incumbent. Example: a bill of person 1
                // with bphone 13800000000 and a row of incumbent person 2 with that phone yields
                // the phone tip.
                boolean shared = HRStringUtils.isNotEmpty(value) && contacts.stream()
                    .anyMatch(c -> c.getLong("person.id") != personId && value.equals(c.getString(field[0]))
                        && Boolean.TRUE.equals(incumbentMap.get(c.getLong("person.id"))));
                if (shared) {
                    tips.add(String.format(label(field[0]), value));
                }
            }
            // Tips are joined with 、, with phone before email as ordered in FIELDS. A bill with no
            // shared value still gets an entry with an empty text.
            result.put(bill.getLong("id"), String.join("、", tips));
        }
        return result;
    }

    private static String label(String field) {
        // Any field other than phone gets the email label, and String.format fills the value into
        // the %s.
        return "phone".equals(field)
            ? ResManager.loadKDString("手机号码“%s”", "HtmToHrcsAppService_0", "hr-htm-business", new Object[0])
            : ResManager.loadKDString("邮箱“%s”", "HtmToHrcsAppService_1", "hr-htm-business", new Object[0]);
    }
}
