/*
 * Reads, writes and edits bean properties by reflection, deriving accessor names from the property
 * name, so "count" maps to getCount, isCount or setCount. Array properties are edited by reading
 * the whole array through its getter, building a resized copy and writing it back through
 * setProperty. loadPropertyValue turns a string into a value through a String constructor or
 * through StringLoadable. Reflection failures reach the caller as exceptions.
 */
package com.selrenor.scc.nus.beans;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * This class provides the reflection services for beans.
 */
public class BeanUtils
{
    private BeanUtils()
    {
    }

    /**
     * Tries get<P>() and falls back to is<P>() only on NoSuchMethodException; if both are missing,
     * the second lookup's exception is thrown.
     */
    public static Object getProperty(Object bean, String property) throws Exception
    {
        Object[] args = {};
        Method m = null;
        String methodName;
        try
        {
            methodName = "get" + propertyToMethodSuffix(property);
            m = bean.getClass().getMethod(methodName);
        }
        catch (NoSuchMethodException e)
        {
            methodName = "is" + propertyToMethodSuffix(property);
            m = bean.getClass().getMethod(methodName);
        }
        return m.invoke(bean, args);
    }

    public static Object getIndexedProperty(Object bean, String property, int index) throws Exception
    {
        Integer i = new Integer(index);
        Object[] args = { i };
        Class[] argTypes = { int.class };
        Method m = null;
        String methodName;
        try {
            methodName = "get" + propertyToMethodSuffix(property);
            m = bean.getClass().getMethod(methodName, argTypes);
        } catch (NoSuchMethodException e) {
            methodName = "is" + propertyToMethodSuffix(property);
            m = bean.getClass().getMethod(methodName, argTypes);
        }
        return m.invoke(bean, args);
    }

    /**
     * getMethod matches parameter types exactly, so the setter is found by the value's own class
     * and one declared for a supertype is missed. Example: an Integer tries setX(Integer), then
     * setX(int). value must be non-null.
     */
    public static void setProperty(Object bean, String property, Object value) throws Exception
    {
        Class valueClass = value.getClass();
        Object[] args = (Object[])Array.newInstance(valueClass, 1);
        Array.set(args, 0, value);
        Class[] argTypes = new Class[1];
        argTypes[0] = valueClass;
        Method m = null;
        String methodName;
        try {
            methodName = "set" + propertyToMethodSuffix(property);
            m = bean.getClass().getMethod(methodName, argTypes);
        } catch (NoSuchMethodException e) {
            // retry with the primitive parameter type
            argTypes[0] = convertToPrimitive(valueClass, property);
            methodName = "set" + propertyToMethodSuffix(property);
            m = bean.getClass().getMethod(methodName, argTypes);
        }
        m.invoke(bean, args);
    }

    /**
     * Only Boolean, Integer, Float, Double and Long map to primitives; any other class, such as
     * Short, ends in an exception naming the property.
     */
    private static Class convertToPrimitive(Class valueClass, String property) throws Exception
    {
        if (valueClass == Boolean.class)
            return boolean.class;
        if (valueClass == Integer.class)
            return int.class;
        if (valueClass == Float.class)
            return float.class;
        if (valueClass == Double.class)
            return double.class;
        if (valueClass == Long.class)
            return long.class;
        throw new Exception("property: " + property + " of " + valueClass + "not found");
    }

    public static int getIndexedPropertyLength(Object bean, String property) throws Exception
    {
        Object arrObj = getProperty(bean, property);
        return Array.getLength(arrObj);
    }

    /**
     * No primitive retry here, so the setter's second parameter must be exactly the value's class.
     */
    public static void setIndexedProperty(Object bean, String property, int index, Object value)
                                                                                 throws Exception
    {
        Class valueClass = value.getClass();
        Object[] args = (Object[])Array.newInstance(Object.class, 2);
        Array.set(args, 0, new Integer(index));
        Array.set(args, 1, value);
        Class[] argTypes = new Class[2];
        argTypes[0] = int.class;
        argTypes[1] = valueClass;
        Method m = bean.getClass().getMethod("set" + propertyToMethodSuffix(property), argTypes);
        m.invoke(bean, args);
    }

    /**
     * Example: a getter returning a String[] of length 3 gives a new String[4] with the value at
     * index 3, which needs a setter taking String[].
     */
    public static void addToIndexedProperty(Object bean, String property, Object value) throws Exception
    {
        Object newArr = null;
        Object arrObj = getProperty(bean, property);
        int length = Array.getLength(arrObj);
        newArr = Array.newInstance(arrObj.getClass().getComponentType(), length+1);
        System.arraycopy(arrObj, 0, newArr, 0, length);
        Array.set(newArr, length, value);
        setProperty(bean, property, newArr);
    }

    /**
     * Example: length 5 and indexes {1, 3} give a length 3 array holding old elements 0, 2 and 4.
     * The new length is length minus indexes.length, so indexes must be distinct and in range; a
     * duplicate leaves too few slots and copying throws ArrayIndexOutOfBoundsException.
     */
    public static void deleteFromIndexedProperty(Object bean, String property, int[] indexes) throws Exception
    {
        Object newArr = null;
        Object arrObj = getProperty(bean, property);
        int length = Array.getLength(arrObj);
        newArr = Array.newInstance(arrObj.getClass().getComponentType(), length-indexes.length);
        for (int i=0,j=0; i<length; i++)
        {
            if (!indexFound(i, indexes))
            {
                Array.set(newArr, j, Array.get(arrObj, i));
                j++;
            }
        }
        setProperty(bean, property, newArr);
    }

    private static boolean indexFound(int j, int[] indexes)
    {
        for (int index : indexes)
        {
            if (j == index)
                return(true);
        }
        return(false);
    }

    /**
     * Only a missing String constructor triggers the fallback; an exception thrown by an existing
     * one propagates. Example: Integer.class with "42" gives new Integer("42").
     */
    public static Object loadPropertyValue(Class c, String propString) throws Exception
    {
        Object ret = null;
        Constructor cons = null;
        Class[] consArgs = null;
        Object[] consVals = null;
        try
        {
            consArgs = new Class[1];
            consArgs[0] = String.class;
            consVals = new Object[1];
            consVals[0] = propString;
            cons = c.getConstructor(consArgs);
            ret = cons.newInstance(consVals);
        }
        catch (NoSuchMethodException e)
        {
            consArgs = new Class[0];
            consVals = new Object[0];
            cons = c.getConstructor(consArgs);
            ret = cons.newInstance(consVals);
            if (ret instanceof StringLoadable)
                ((StringLoadable)ret).loadString(propString);
            else
                throw new Exception("Object not StringLoadable");
        }
        return(ret);
    }

    /**
     * Returns one string per name in props, in the same order, for devices[i]; each property value
     * must be non-null.
     */
    public static String[] getBeanAsArray(int i, Object[] devices, String[] props) throws Exception
    {
        int size = props.length;
        String[] ret = new String[size];
        for (int j=0; j<size; j++)
        {
            ret[j] = getProperty(devices[i], props[j]).toString();
        }
        return(ret);
    }

    /**
     * Upper-cases only the first character; an empty name throws StringIndexOutOfBoundsException.
     */
    private static String propertyToMethodSuffix(String property)
    {
        StringBuffer result = new StringBuffer();
        result.append(Character.toUpperCase(property.charAt(0)));
        result.append(property.substring(1));
        return(result.toString());
    }

    public static Object createArray(Vector v, Class cls)
    {
        int size = v.size();
        Object arr = Array.newInstance(cls, size);
        for (int i=0; i<size; i++)
        {
            Array.set(arr, i, v.elementAt(i));
        }
        return(arr);
    }

    /**
     * Returns the first index whose item, or the item's valueProp when that is non-null, equals
     * value; an Integer 5 never equals "5". No match throws.
     */
    public static int findIndexByProperty(Object bean, String arrayProp, String valueProp, String value)
                                                                              throws Exception
    {
        Object listObj = getProperty(bean, arrayProp);
        if (!listObj.getClass().isArray())
            throw new Exception("Property is not indexed");
        int length = Array.getLength(listObj);
        for (int i=0; i<length; i++)
        {
            Object arrItemVal;
            if (valueProp == null)
                arrItemVal = Array.get(listObj, i);
            else
                arrItemVal = getProperty(Array.get(listObj, i), valueProp);
            if (arrItemVal.equals(value))
            {
                return(i);
            }
        }
        throw new Exception("Index not found for value '" + value + "'");
    }
}
