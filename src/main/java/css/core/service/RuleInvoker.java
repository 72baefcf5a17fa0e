package css.core.service;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Resolves the names of the rule tables on a screen by reflection: a dotted path goes through
 * public fields ("m_alignOsc.m_alignBtn"), its last part names a public method when called
 * ("m_alignOsc.startAlignment"). Arguments are converted to the parameter types of the chosen
 * overload (byte[] and numbers to Integer or int and Byte or byte; null stays null for reference types).
 */
final class RuleInvoker {

	/** Marks a value that cannot be converted to a parameter type. */
	private static final Object NO_MATCH = new Object();

	private RuleInvoker() {
	}

	/**
	 * @return the object the field path leads to (null when a field on the way is null).
	 */
	static Object resolveField(Object root, String path) throws ReflectiveOperationException {
		Object current = root;
		// A path without dots names one field. A null on the way gives null rather than an
		// exception. Only public fields, inherited ones included, are found.
		for (String part : path.split("\\.")) {
			if (current == null) {
				return null;
			}
			current = field(current, part);
		}
		return current;
	}

	/**
	 * Calls the method the path names with the arguments converted to its parameter types.
	 *
	 * @throws NoSuchMethodException when the path or a method taking the arguments is missing
	 * @throws InvocationTargetException when the method threw
	 */
	static Object invoke(Object root, String path, Object... args) throws ReflectiveOperationException {
		int dot = path.lastIndexOf('.');
		// The part before the last dot is a field path, and the part after it is the method name.
		Object target = dot < 0 ? root : resolveField(root, path.substring(0, dot));
		String name = path.substring(dot + 1);
		if (target == null) {
			throw new NoSuchMethodException(path + ": no object to call it on");
		}
		Method best = null;
		Object[] bestArgs = null;
		int bestCost = Integer.MAX_VALUE;
		// getMethods sees only public methods, inherited ones included. Bridge methods are skipped
		// so a generic override is not counted twice.
		for (Method method : target.getClass().getMethods()) {
			if (!method.getName().equals(name) || method.isBridge()
					|| method.getParameterCount() != args.length) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] converted = new Object[args.length];
			int cost = 0;
			// Cost counts the arguments that needed converting; nulls cost nothing. One
			// unconvertible argument rules the overload out.
			for (int i = 0; i < args.length && cost < Integer.MAX_VALUE; i++) {
				converted[i] = convert(args[i], types[i]);
				if (converted[i] == NO_MATCH) {
					cost = Integer.MAX_VALUE;
				} else if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
					cost++;
				}
			}
			// Strictly less: on equal cost the first overload in getMethods order wins, and that
			// order is unspecified.
			if (cost < bestCost) {
				best = method;
				bestArgs = converted;
				bestCost = cost;
			}
		}
		if (best == null) {
			throw new NoSuchMethodException(target.getClass().getName() + "." + name
					+ " taking " + args.length + " matching argument(s)");
		}
		// A public method of a non-public class needs access to be invoked. If trySetAccessible
		// fails, invoke throws IllegalAccessException.
		if (!Modifier.isPublic(best.getDeclaringClass().getModifiers())) {
			best.trySetAccessible();
		}
		return best.invoke(target, bestArgs);
	}

	/**
	 * Converts a value for a command's data by the type name of its rule row.
	 */
	static Object convert(Object value, String typeName) {
		Class<?> type;
		if ("Byte".equals(typeName)) {
			type = Byte.class;
		} else if ("int".equals(typeName) || "Integer".equals(typeName)) {
			type = Integer.class;
		} else {
			// Other type names ("Integer[]", "Object", null) leave the value as it is; an
			// unconvertible value is also passed unchanged.
			return value;
		}
		Object converted = convert(value, type);
		return converted == NO_MATCH ? value : converted;
	}

	/**
	 * @return the value converted to the type, or NO_MATCH.
	 */
	private static Object convert(Object value, Class<?> type) {
		if (value == null) {
			// null cannot fill a primitive parameter.
			return type.isPrimitive() ? NO_MATCH : null;
		}
		Class<?> wrapped = wrap(type);
		if (wrapped.isInstance(value)) {
			return value;
		}
		// A byte[] is first read as a big-endian signed number, e.g. {0x01, 0x00} becomes 256.
		Object number = value instanceof byte[] ? Convert.toInteger((byte[]) value) : value;
		if (!(number instanceof Number)) {
			return NO_MATCH;
		}
		Number n = (Number) number;
		if (wrapped == Integer.class) {
			return Integer.valueOf(n.intValue());
		} else if (wrapped == Byte.class) {
			// Narrowing keeps the low 8 bits: 300 becomes 44.
			return Byte.valueOf(n.byteValue());
		}
		return NO_MATCH;
	}

	private static Class<?> wrap(Class<?> type) {
		// Primitive types map to their wrappers (int to Integer); other types stay as they are.
		return MethodType.methodType(type).wrap().returnType();
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getField(name);
		if (!Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
			field.trySetAccessible();
		}
		return field.get(owner);
	}
}
