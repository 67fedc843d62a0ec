// Stand-in for the HR base layer's extension proxy: no extension is installed, so nothing is called.
package kd.hr.hbp.business.service.diff;

import java.util.function.Function;

public class HRPluginProxy<T> {

    public <R> R callReplace(Function<T, R> call) {
        return null;
    }
}
