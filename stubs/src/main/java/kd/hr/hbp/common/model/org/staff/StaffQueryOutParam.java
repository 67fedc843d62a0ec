// Stand-in for the HR base layer's staff query answer: why no staff is free.
package kd.hr.hbp.common.model.org.staff;

import java.util.ArrayList;
import java.util.List;

public class StaffQueryOutParam {

    private final List<String> reasonList = new ArrayList<>();

    public List<String> getReasonList() {
        return reasonList;
    }

    @Override
    public String toString() {
        return "StaffQueryOutParam" + reasonList;
    }
}
