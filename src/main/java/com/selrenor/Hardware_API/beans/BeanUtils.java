package com.selrenor.Hardware_API.beans;

import com.selrenor.i18n.ApplicationMessages;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * The Class BeanUtils.
 */
public class BeanUtils {

	/**
	 * Pretty print.
	 * 
	 * @param message
	 *            the message
	 * @return the string
	 */
	public static String prettyPrint(final String message) {
		final StringBuffer result = new StringBuffer(message);
		// An empty message throws StringIndexOutOfBoundsException. For example, "disk failed"
		// becomes "Disk failed.".
		if (Character.isLowerCase(message.charAt(0))) {
			result.setCharAt(0, Character.toUpperCase(message.charAt(0)));
		}
		if (!message.endsWith(".")) {
			result.append(".");
		}
		return result.toString();
	}

	/**
	 * Gets the property.
	 * 
	 * @param object
	 *            the object
	 * @param propertyName
	 *            the property name
	 * @return the property
	 * @throws Exception
	 *             the exception
	 */
	public static Object getProperty(final Object object, final String propertyName) throws Exception {
		Method method;
		try {
			// The getter is tried first, then the "is" form used for booleans. If both are
			// missing, the second NoSuchMethodException propagates. Only public methods are found.
			method = object.getClass().getMethod("get" + propertyToMethodSuffix(propertyName));
		} catch (final NoSuchMethodException e) {
			method = object.getClass().getMethod("is" + propertyToMethodSuffix(propertyName));
		}
		return method.invoke(object);
	}

	/**
	 * Sets the property.
	 * 
	 * @param object
	 *            the object
	 * @param propertyName
	 *            the property name
	 * @param newValue
	 *            the new value
	 * @throws Exception
	 *             the exception
	 */
	@SuppressWarnings("unchecked")
	public static void setProperty(final Object object, final String propertyName, final Object newValue) throws Exception {
		// The value is wrapped in a one-element array of its own type,
		// which is then passed to invoke() as the argument list.

		final Class valueClass = newValue.getClass();
		final Object valueArray = Array.newInstance(valueClass, 1);
		Method method;
		Array.set(valueArray, 0, newValue);
		final Class[] types = { valueClass };
		try {
			// getMethod needs the exact parameter type, so a setter declared with a superclass or
			// interface of the value's class is not found.
			method = object.getClass().getMethod("set" + propertyToMethodSuffix(propertyName), types);
		} catch (final NoSuchMethodException e) {
			// A second NoSuchMethodException propagates to the caller.
			types[0] = convertToPrimitive(valueClass, propertyName);
			method = object.getClass().getMethod("set" + propertyToMethodSuffix(propertyName), types);
		}
		method.invoke(object, (Object[]) valueArray);
	}

	/**
	 * Convert to primitive.
	 * 
	 * @param valueClass
	 *            the value class
	 * @param propertyName
	 *            the property name
	 * @return the class
	 * @throws Exception
	 *             the exception
	 */
	private static Class<?> convertToPrimitive(final Class<?> valueClass, final String propertyName) throws Exception {
		// Reflection lookups need exact signatures, so a setter taking a
		// primitive must be looked up with the primitive type rather than
		// its wrapper class
		if (valueClass == Boolean.class) {
			return Boolean.TYPE;
		} else if (valueClass == Integer.class) {
			return Integer.TYPE;
		} else if (valueClass == Float.class) {
			return Float.TYPE;
		} else if (valueClass == Double.class) {
			return Double.TYPE;
		} else if (valueClass == Long.class) {
			return Long.TYPE;
		} else {
			// Only these five wrappers are mapped; Short, Byte or Character values end up here.
			throw new Exception(ApplicationMessages.getFormattedString("BeanUtils.propertyNotFoundError", (new Object[] { propertyName, valueClass })));
		}
	}

	/**
	 * Load property value.
	 * 
	 * @param classType
	 *            the class type
	 * @param objectString
	 *            the object string
	 * @return the object
	 * @throws Exception
	 *             the exception
	 */
	@SuppressWarnings("unchecked")
	public static Object loadPropertyValue(final Class<?> classType, final String objectString) throws Exception {
		Object object = null;
		Class[] argTypes = null;
		Object[] args = null;
		Constructor constructor;

		// First, see if a constructor can be found that takes a single String
		try {
			argTypes = new Class[1];
			argTypes[0] = String.class;
			args = new Object[1];
			args[0] = objectString;
			// A public constructor that takes one String is preferred; exceptions thrown by that
			// constructor propagate.
			constructor = classType.getConstructor(argTypes);
			object = constructor.newInstance(args);
		} catch (final NoSuchMethodException e) {
			// If there was no constructor, and the class implements
			// StringLoadable, then use the loadString method.
			argTypes = new Class[0];
			args = new Object[0];
			// The fallback needs a public no-argument constructor, otherwise this
			// NoSuchMethodException propagates.
			constructor = classType.getConstructor(argTypes);
			object = constructor.newInstance(args);
			// The instance is created before the check, so the constructor runs even when the type
			// then turns out not to be loadable.
			if (object instanceof StringLoadable) {
				final StringLoadable stringLoadable = (StringLoadable) object;
				stringLoadable.loadString(objectString);
			} else {
				throw new Exception(ApplicationMessages.getString("BeanUtils.notStringLoadableError"));
			}
		}

		return object;
	}

	/**
	 * Property to method suffix.
	 * 
	 * @param propertyName
	 *            the property name
	 * @return the string
	 */
	private static String propertyToMethodSuffix(final String propertyName) {
		final StringBuffer property = new StringBuffer();
		// An empty property name throws here; "log" becomes "Log".
		property.append(Character.toUpperCase(propertyName.charAt(0)));
		property.append(propertyName.substring(1));
		return property.toString();
	}

	/**
	 * Creates the array.
	 * 
	 * @param vector
	 *            the vector
	 * @param arrayType
	 *            the array type
	 * @return the object
	 */
	public static Object createArray(final Vector<?> vector, final Class<?> arrayType) {
		final int arrayLength = vector.size();
		// arrayType is the element type, e.g. String.class gives String[]. Elements that cannot be
		// stored in it make Array.set throw IllegalArgumentException.
		final Object result = Array.newInstance(arrayType, arrayLength);
		for (int i = 0; i < arrayLength; i++) {
			final Object newElem = vector.elementAt(i);
			Array.set(result, i, newElem);
		}
		return result;
	}
}
