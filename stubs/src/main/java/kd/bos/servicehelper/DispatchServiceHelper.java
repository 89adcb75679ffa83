// Stand-in for the host platform's class: calls another app's service. register() is stand-in-only: the host's
// part registers a handler for a service and method; with none, the call fails.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import kd.bos.exception.KDBizException;

public class DispatchServiceHelper {
    private static final Map<String, Function<Object[], Object>> HANDLERS = new ConcurrentHashMap<>();

    public static void register(String service, String method, Function<Object[], Object> handler) {
        HANDLERS.put(service + "." + method, handler);
    }

    public static Object invokeBizService(String cloudId, String appId, String service, String method, Object... args) {
        Function<Object[], Object> handler = HANDLERS.get(service + "." + method);
        if (handler == null) {
            throw new KDBizException("No service " + cloudId + "/" + appId + " " + service + "." + method);
        }
        return handler.apply(args);
    }
}
