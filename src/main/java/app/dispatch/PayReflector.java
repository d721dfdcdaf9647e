/*
 * Looks up GameGPay's declared method c(Object[], boolean) by reflection, makes it accessible and
 * calls it on GameGPay.getAPI(); every failure yields null.
 */
package app.dispatch;

import com.flyplay.c.GameGPay;

import java.lang.reflect.Method;

public class PayReflector {

    // 通过反射调用 GameGPay 的非公开方法 c，失败时返回 null
    public static Object invokeGameApi(Object[] callArgs, boolean direction) {
        try {
            Method method = GameGPay.class.getDeclaredMethod("c", Object[].class, boolean.class);
            method.setAccessible(true);
            return method.invoke(GameGPay.getAPI(), callArgs, direction);
        } catch (Throwable t) {
        }
        return null;
    }
}
