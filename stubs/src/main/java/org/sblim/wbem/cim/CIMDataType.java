// Stand-in for the closed SBLIM CIM client library (package org.sblim.wbem), which no registry
// serves: the CIM data type of a value. Codes are the scalar types in the order the CIM-XML TYPE
// names list them below; an array type is its scalar code plus 16 (so 18 is uint16[], 24 string[]).
package org.sblim.wbem.cim;

public class CIMDataType
{
	public static final int UINT8 = 0;
	public static final int SINT8 = 1;
	public static final int UINT16 = 2;
	public static final int SINT16 = 3;
	public static final int UINT32 = 4;
	public static final int SINT32 = 5;
	public static final int UINT64 = 6;
	public static final int SINT64 = 7;
	public static final int STRING = 8;
	public static final int BOOLEAN = 9;
	public static final int REAL32 = 10;
	public static final int REAL64 = 11;
	public static final int DATETIME = 12;
	public static final int CHAR16 = 13;
	public static final int REFERENCE = 14;

	private static final int ARRAY_OFFSET = 16;

	/** CIM-XML TYPE names, indexed by scalar code. */
	private static final String[] NAMES = { "uint8", "sint8", "uint16", "sint16", "uint32", "sint32", "uint64",
			"sint64", "string", "boolean", "real32", "real64", "datetime", "char16", "reference" };

	private final int _type;

	public CIMDataType(int type)
	{
		_type = type;
	}

	public static CIMDataType getPredefinedType(int type)
	{
		return new CIMDataType(type);
	}

	public int getType()
	{
		return _type;
	}

	public boolean isArrayType()
	{
		return _type >= ARRAY_OFFSET;
	}

	/** The scalar code of this type or of its elements. */
	public int getBaseType()
	{
		return _type % ARRAY_OFFSET;
	}

	/** The CIM-XML TYPE name of this type or of its elements. */
	public String getTypeName()
	{
		int base = getBaseType();
		return base < NAMES.length ? NAMES[base] : "string";
	}

	/** The type for a CIM-XML TYPE name; an unknown name counts as string. */
	public static CIMDataType forTypeName(String name, boolean isArray)
	{
		int base = STRING;
		for (int i = 0; i < NAMES.length; i++)
		{
			if (NAMES[i].equalsIgnoreCase(name))
			{
				base = i;
				break;
			}
		}
		return new CIMDataType(isArray ? base + ARRAY_OFFSET : base);
	}

	public String toString()
	{
		return getTypeName() + (isArrayType() ? "[]" : "");
	}
}
