// Stand-in for the host platform's operation service: runs a form operation's plug-ins and validators on bills.
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Steps: field keys, validators (a bill with a fatal error drops out; a warning stops the
 * operation unless the option ignorewarn is true), before (stops when cancelled), begin, the save
 * of a save-type operation, after. A failure keeps nothing of the operation.
 */
public final class OperationService {

    private OperationService() {
    }

    /**
     * The outcome of an operation: its messages, per request bill, and the bills it ran on.
     */
    public static final class Result {

        private boolean success;

        private String outcome;

        private final List<String> messages = new ArrayList<>();

        private final Map<Integer, List<String>> errors = new HashMap<>();

        private DynamicObject[] bills = new DynamicObject[0];

        public boolean isSuccess() {
            return success;
        }

        public String getOutcome() {
            return outcome;
        }

        public List<String> getMessages() {
            return messages;
        }

        /**
         * The fatal errors of the request's bill at this index.
         */
        public List<String> getErrors(int index) {
            return errors.computeIfAbsent(index, i -> new ArrayList<>());
        }

        public DynamicObject[] getBills() {
            return bills;
        }
    }

    /**
     * Runs the operation on the targets: ids of stored bills, or bills as the form holds them
     * (maps; one with an id is laid over the stored bill, one without is new).
     */
    public static Result execute(String entity, String operation, List<?> targets, OperateOption option) {
        Result result = new Result();
        Store store = Store.get();
        String snapshot = store.snapshot();
        try {
            List<String> definition = Metadata.operation(entity, operation);
            MainEntityType type = MetadataServiceHelper.getDataEntityType(entity);
            List<DynamicObject> bills = new ArrayList<>();
            for (Object target : targets) {
                bills.add(bill(type, target));
            }
            List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
            for (String className : definition.subList(1, definition.size())) {
                AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) Class.forName(className).newInstance();
                plugin.initialize(type, option);
                plugins.add(plugin);
            }
            PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
            AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
            plugins.forEach(plugin -> plugin.onPreparePropertys(prepare));
            plugins.forEach(plugin -> plugin.onAddValidators(addValidators));
            ExtendedDataEntity[] extended = new ExtendedDataEntity[bills.size()];
            for (int i = 0; i < extended.length; i++) {
                extended[i] = new ExtendedDataEntity(bills.get(i), i);
            }
            for (AbstractValidator validator : addValidators.getValidators()) {
                validator.initialize(entity, option, extended);
                validator.validate();
            }
            List<DynamicObject> passed = new ArrayList<>();
            boolean warned = false;
            for (ExtendedDataEntity bill : extended) {
                String label = label(bill);
                bill.getErrors().forEach(text -> result.messages.add("fatal   " + label + ": " + text));
                bill.getWarnings().forEach(text -> result.messages.add("warning " + label + ": " + text));
                result.getErrors(bill.getDataEntityIndex()).addAll(bill.getErrors());
                if (bill.getErrors().isEmpty()) {
                    passed.add(bill.getDataEntity());
                    warned |= !bill.getWarnings().isEmpty();
                }
            }
            result.bills = passed.toArray(new DynamicObject[0]);
            if (passed.isEmpty()) {
                return end(result, store, snapshot, false, "failed: no bill passed the checks");
            }
            if (warned && !Boolean.parseBoolean(option.getVariableValue("ignorewarn", "false"))) {
                return end(result, store, snapshot, false, "stopped on warnings: run it again with ignorewarn=true to go on");
            }
            BeforeOperationArgs before = new BeforeOperationArgs(operation, result.bills);
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.beforeExecuteOperationTransaction(before);
            }
            if (before.isCancel()) {
                return end(result, store, snapshot, false, "cancelled");
            }
            BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(operation, result.bills);
            // No database transaction is opened in this stub; a failure is undone only by
            // restoring the store's snapshot.
            plugins.forEach(plugin -> plugin.beginOperationTransaction(begin));
            if ("save".equals(definition.get(0))) {
                SaveServiceHelper.save(result.bills);
            }
            AfterOperationArgs after = new AfterOperationArgs(operation, result.bills);
            // An exception from this step still restores the snapshot and undoes the save, unlike
            // the host platform, which runs this step after the transaction commits.
            plugins.forEach(plugin -> plugin.afterExecuteOperationTransaction(after));
            return end(result, store, null, true, "succeeded");
        } catch (Exception e) {
            if (!(e instanceof KDBizException)) {
                e.printStackTrace();
            }
            return end(result, store, snapshot, false, "failed: " + e.getMessage());
        }
    }

    private static Result end(Result result, Store store, String snapshot, boolean success, String outcome) {
        if (snapshot != null) {
            store.restore(snapshot);
        }
        result.success = success;
        result.outcome = outcome;
        return result;
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject bill(MainEntityType type, Object target) {
        Map<String, Object> request = target instanceof Map ? (Map<String, Object>) target : null;
        Object id = request == null ? target : request.get("id");
        DynamicObject bill;
        if (id == null) {
            bill = Store.toObject(type, Metadata.newBill(type.getName()));
        } else {
            DynamicObject[] stored = Store.get().load(type.getName(), new QFilter("id", "=", id));
            if (stored.length == 0) {
                throw new KDBizException("The bill " + id + " is not in " + type.getName() + ".");
            }
            bill = stored[0];
        }
        if (request != null) {
            request.forEach(bill::set);
            Store.bind(bill);
        }
        return bill;
    }

    private static String label(ExtendedDataEntity bill) {
        String billNo = bill.getDataEntity().getString("billno");
        return billNo != null ? billNo : "#" + (bill.getDataEntityIndex() + 1);
    }

    /**
     * The stored rows of the given bills, for a look at what the operation left.
     */
    public static DynamicObject[] reload(DynamicObject[] bills) {
        return Arrays.stream(bills).map(bill -> {
            DynamicObject[] stored = Store.get().load(bill.getDataEntityType().getName(),
                new QFilter("id", "=", bill.getLong("id")));
            return stored.length > 0 ? stored[0] : bill;
        }).toArray(DynamicObject[]::new);
    }
}
