// Stand-in for the HR base layer's call to another HR app: it runs that app's stand-in in package apps.
package kd.hr.hbp.business.servicehelper;

import java.lang.reflect.InvocationTargetException;

import kd.bos.exception.KDBizException;

public class HRMServiceHelper {

    /**
     * Calls the static method of that name, taking the arguments as one array, of the class named
     * after the app (hrpi: apps.Hrpi).
     */
    public static Object invokeHRService(String app, String service, String method, Object[] args) {
        try {
            String className = HRMServiceHelper.class.getPackage().getName() + ".apps."
                + Character.toUpperCase(app.charAt(0)) + app.substring(1);
            return Class.forName(className).getMethod(method, Object[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new KDBizException("The service " + app + "." + service + "." + method + " is not available.");
        }
    }

    public static Object invokeHRMPService(String app, String service, String method, Object[] args) {
        return invokeHRService(app, service, method, args);
    }
}
