// Stand-in for the host platform's validator base: the operation driver hands in the bills.
package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    private String entityKey;

    private OperateOption option;

    private ExtendedDataEntity[] dataEntities;

    public void initialize(String entityKey, OperateOption option, ExtendedDataEntity[] dataEntities) {
        this.entityKey = entityKey;
        this.option = option;
        this.dataEntities = dataEntities;
    }

    public abstract void validate();

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public OperateOption getOption() {
        return option;
    }

    protected void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        dataEntity.getErrors().add(message);
    }

    protected void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        dataEntity.getWarnings().add(message);
    }
}
