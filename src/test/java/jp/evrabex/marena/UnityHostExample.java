package jp.evrabex.marena;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The start: does the Unity engine's part and no more. It starts MainActivity as the launcher
 * would, then calls what -Dcalls names, as the game's scripts do: "method|arg|arg;method|arg", where
 * "Class.method" reaches a public static method of the project. Each argument is converted to its
 * parameter's type ("null" for none), the main looper runs after each call, and what the call
 * returns is printed. Run through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static final String[] PACKAGES = {"jp.evrabex.marena", "jp.evrabex.marena.utils",
            "jp.evrabex.nativegame.core.adr.utils", "jp.evrabex.nativegame.core.adr.common"};

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] parts = call.split("\\|", -1);
            String name = parts[0];
            Object target = activity;
            Class<?> type = MainActivity.class;
            int dot = name.lastIndexOf('.');
            if (dot > 0) {
                type = findClass(name.substring(0, dot));
                target = null;
                name = name.substring(dot + 1);
            }
            Method method = findMethod(type, name, parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = convert(parts[i + 1], method.getParameterTypes()[i]);
            }
            Object result = method.invoke(target, args);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call + " -> " + (method.getReturnType() == void.class ? "(void)"
                    : result instanceof byte[] ? Arrays.toString((byte[]) result) : result));
        }
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + "." + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        return Class.forName(name);
    }

    private static Method findMethod(Class<?> type, String name, int arity) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arity) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " with " + arity + " arguments");
    }

    private static Object convert(String text, Class<?> type) {
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == double.class) return Double.parseDouble(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        return "null".equals(text) ? null : text;
    }
}
