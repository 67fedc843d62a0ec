// Stand-in for the HR base layer's extension proxy factory; see HRPluginProxy.
package kd.hr.hbp.business.service.diff;

public class HRPlugInProxyFactory {

    public static <T> HRPluginProxy<T> create(Object defaultImpl, Class<T> type, String extensionPoint, Object filter) {
        return new HRPluginProxy<>();
    }
}
