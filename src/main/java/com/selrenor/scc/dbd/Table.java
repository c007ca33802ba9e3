package com.selrenor.scc.dbd;

import com.selrenor.i18n.ApplicationMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to format & hold the contents of a DBD message table
 *
 */
public class Table {

	/** The number of columns in the table. **/
	int _nColumns;

	/** An array of the TableColumn(s) in the table. There is one TableColumn per column in the table. **/
	TableColumn[] _tableColumns;

	/** The number of Table Rows (not counting the row labels) in the table. **/
	int _nRows;

	/** An array used to hold the TableRow(s) in the table. There is one TableRow per row in the table. **/
	TableRow[] _tableRows;

	/**
	 * Inner class used to form simple array row of inner class Table objects, e.g. used as _tableRows[0] etc.
	 * This more simply matches order of Row in dbd message body, the _rows, one after other. In other words
	 * messageBody -- row 0 ... row 1 ... row 2 ... etc
	 */

	class TableRow {
		/**
		 * Sized once to the column count. Reads and writes outside 0..length-1 never throw here.
		 */
		private Object[] _rowData;

		//Constructor. Used internally to setup the oo structures under the Table class.
		public TableRow (int nColumns) { _rowData = new Object[nColumns]; }

		// The next several methods are for getting and setting the individual data items in this row.

		//Access method for setting a data item at the indicated column position.
		public void setData (Object data, int columnToSet) {
			if (_rowData != null) {
				// A write to a column outside the row is dropped silently, so a wrong index loses
				// the value without an error.
				if (columnToSet >= 0 && columnToSet <= _rowData.length - 1) {
					 _rowData[columnToSet] = data;
				}
			}
		}

		//Access method for getting a data item at the indicated column position.
		public Object getData (int columnToGet) {
			if (_rowData != null) {
				// An out-of-range column reads as null, and the typed getters then report it as a
				// wrong-type error.
				if (columnToGet >= 0 && columnToGet <= _rowData.length - 1) {
					return _rowData[columnToGet];
				}
				else {
					return null;
				}
			}
			else {
				return null;
			}
		}

	} // end of class TableRow

	/**
	 * Inner class for each of the _tableColumns entries (i.e. each column). Note: Columns & Rows are 0 indexed.
	 * @see Table#_tableColumns
	 */
	 class TableColumn {

		private DbString _name;
		/**
		 * The type decides how many bytes are popped for each cell in this column. Changing it
		 * after parsing does not re-read any data.
		 */
		private Type _type;	// The data type of the column, and correspondingly the data types of each row in the column.

		// The constructor.
		TableColumn (DbString name, Type type) {  _name = name; _type = type; }

		// Access methods for accessing this objects name.
		public DbString getName () { return _name; }

		public void setName (DbString name) { _name = name  ; }

		// Access methods for accessing this objects data type.
		public Type getType () { return _type; }

		/**
		 * Only changes the stored type. Cells already parsed keep their boxed class.
		 */
		public void setType (Type type) { _type = type; }

	} // end of class TableColumn

	// This enumeration defines the allowed data types for a data Table.
	public enum Type { STRING, INT8, INT16, INT32, INT64 };

	// Children can use these to map back and force between Type and its byte representation
	public static final int iSTRING = 0;   public static final int iINT8 = 1;  public static final int iINT16 = 2;
	/**
	 * These codes must match the switch in getType and the type byte on the wire. Renumbering them
	 * changes how every column parses.
	 */
	public static final int iINT32 = 3;  public static final int iINT64 = 4;

	/**
	 * Method to return the index to this data type. Children can then use iTYPE to set & get columnType byte.
	 * @param columnType - The Table.Type variable.
	 * @return byte - An index to Type according to the int values defined above.
	 */
	public static byte getColumnTypeByte (Type columnType) {
		// Inverse of getType, for example INT16 gives 2. No current Type value reaches the final
		// -1.
		if (columnType.equals(Type.STRING) ) return iSTRING;

		else if (columnType.equals(Type.INT8) ) return iINT8;

		else if (columnType.equals(Type.INT16) ) return iINT16;

		else if (columnType.equals(Type.INT32) ) return iINT32;

		else if (columnType.equals(Type.INT64) ) return iINT64;

		else return -1;
	}

	/**
	 * Access method for the number of columns in the table.
	 * @return int - The number of columns.
	 */
	public int getNumColumns() {
		return _nColumns;
	}

	/**
	 * Access method for the number of rows in the table.
	 * @return int - The number of rows.
	 */
	public int getNumRows() {
		return _nRows;
	}

	/**
	 * Access method to a column of the data table.
	 * @param columnIndex - The index of the Column. Columns are 0 indexed.
	 * @return String. A string representation of the data stored in the column with indicated index.
	 */
	public String getColumnName(int columnIndex) {
		// There is no null or range check, so a bad index throws ArrayIndexOutOfBoundsException.
		return _tableColumns[columnIndex].getName().toString();
	}

	/**
	 * Access method to a column of the data table.
	 * @param columnIndex - The index of the Column. Columns are 0 indexed.
	 * @return Table.Type - A instance of the Table.Type enumeration that indicates the data type for the
	 * column
	 * 		 with the indicated index.
	 */
	public Type getColumnType(int columnIndex) {
		// Null only when no header has been set. An out-of-range index still throws.
		if (_tableColumns == null) return null;

		return _tableColumns[columnIndex].getType();
	}

	/**
	 * Access method to a single piece of String data in the Table. Data is retrieved from the
	 * row position of rowIndex and column position of colIndex. If the data at that location is
	 * wrong declared type then an exception will be thrown.
	 * @param rowIndex - The index of the row to get the String data from. Rows are 0 indexed.
	 * @param colIndex - The index of the column to get the String data from. Columns are 0 indexed.
	 */
	public DbString getString(int rowIndex, int colIndex) throws Exception{

		// A missing row array is reported as an exception here, rather than as the null that
		// getTableData would return.
		if (_tableRows == null) {
			throw new Exception(ApplicationMessages.getString("Table.getStringTableRowsNullError"));
		}

		Object o;
		o = getTableData(rowIndex, colIndex);

		// A null cell, such as one from an out-of-range column, also fails this test and throws
		// the same wrong-type error.
		if (o instanceof DbString) {
			return ((DbString) o);
		}
		else {
			throw new Exception(ApplicationMessages.getString("Table.getStringDataObjectNotDbStringError"));
		}
	}
	/**
	 * Access method to a single piece of Id data in the Table. Data is retrieved from the
	 * row position of rowIndex and column position of colIndex. If the data at that location is
	 * wrong declared type then an exception will be thrown.
	 * @param rowIndex - The index of the row to get the Id data from. Rows are 0 indexed.
	 * @param colIndex - The index of the column to get the Id data from. Columns are 0 indexed.
	 */
	public Id getId(int rowIndex, int colIndex) throws Exception{

		if (_tableRows == null) {
			throw new Exception(ApplicationMessages.getString("Table.getIdTableRowsNullError"));
		}

		Object o;
		o = getTableData(rowIndex, colIndex);

		// Both INT32 and INT64 cells are stored as Long, so an Id can come from either width.
		if (o instanceof Long) {
			long l = ((Long) o).longValue();
			return new Id(l);
		}
		else {
			throw new Exception(ApplicationMessages.getString("Table.getIdDataObjectNotLongError"));
		}
	}
	/**
	 * Access method to a single piece of Time data in the Table. Data is retrieved from the
	 * row position of rowIndex and column position of colIndex. If the data at that location is
	 * wrong declared type then an exception will be thrown.
	 * @param rowIndex - The index of the row to get the Time data from. Rows are 0 indexed.
	 * @param colIndex - The index of the column to get the Time data from. Columns are 0 indexed.
	 */
	public Time getTime(int rowIndex, int colIndex) throws Exception{

		if (_tableRows == null) {
			throw new Exception(ApplicationMessages.getString("Table.getTimeTableRowsNullError"));
		}

		Object o;
		o = getTableData(rowIndex, colIndex);

		// The Long is taken as microseconds, the unit Time stores.
		if (o instanceof Long) {
			long l = ((Long) o).longValue();
			return new Time(l);
		}
		else {
			throw new Exception(ApplicationMessages.getString("Table.getTimeDataObjectNotLongError"));
		}
	}
	/**
	 * Access method to a single piece of Boolean data in the Table. Data is retrieved from the
	 * row position of rowIndex and column position of colIndex. If the data at that location is
	 * wrong declared type then an exception will be thrown.
	 * @param rowIndex - The index of the row to get the Boolean data from. Rows are 0 indexed.
	 * @param colIndex - The index of the column to get the Boolean data from. Columns are 0 indexed.
	 */
	public boolean getBoolean(int rowIndex, int colIndex) throws Exception{
		boolean b;

		if (_tableRows == null) {
			throw new Exception(ApplicationMessages.getString("Table.getBooleanTableRowsNullError"));
		}

		Object o;
		o = getTableData (rowIndex, colIndex);

		// INT8 cells are stored as Byte. Only 0 and 1 convert; any other byte throws.
		if (o instanceof Byte) {
			byte B = ((Byte) o).byteValue();
			b = getBoolean (B);
			return b;
		}

		else {
			throw new Exception(ApplicationMessages.getString("Table.getBooleanDataObjectNotByteError"));
		}
	}
	/**
	 *
	 * @param B - Byte representing a boolean value, 1 = true, 0 = false
	 * @return boolean
	 * @throws Exception if the byte is neither 0 nor 1
	 */
	private boolean getBoolean (byte B) throws Exception {
		if (B == 0) return false;

		else if (B == 1) return true;

		else throw new Exception(ApplicationMessages.getString("Table.badBooleanError"));
	}
	/**
	 * Access method to a single piece of Byte data in the Table. Data is retrieved from the
	 * row position of rowIndex and column position of colIndex. If the data at that location is
	 * wrong declared type then an exception will be thrown.
	 * @param rowIndex - The index of the row to get the Byte data from. Rows are 0 indexed.
	 * @param colIndex - The index of the column to get the Byte data from. Columns are 0 indexed.
	 */
	public byte getByte(int rowIndex, int colIndex) throws Exception{

		if (_tableRows == null) {
			throw new Exception(ApplicationMessages.getString("Table.getByteTableRowsNullError"));
		}

		Object o;
		o = getTableData(rowIndex, colIndex);

		if (o instanceof Byte) {
			return ((Byte) o).byteValue();
		}
		else {
			throw new Exception(ApplicationMessages.getString("Table.getByteDataObjectNotByteError"));
		}
	}
	/**
	 * Access method to a single piece of Integer data in the Table. Data is retrieved from the
	 * row position of rowIndex and column position of colIndex. If the data at that location is
	 * wrong declared type then an exception will be thrown.
	 * @param rowIndex - The index of the row to get the Integer data from. Rows are 0 indexed.
	 * @param colIndex - The index of the column to get the Integer data from. Columns are 0 indexed.
	 */
	public int getInt(int rowIndex, int colIndex) throws Exception{

		if (_tableRows == null) {
			throw new Exception(ApplicationMessages.getString("Table.getIntTableRowsNullError"));
		}

		Object o;
		o = getTableData(rowIndex, colIndex);

		// Only INT16 cells are stored as Integer. An INT32 cell holds a Long and fails this test.
		if (o instanceof Integer) {
			return ((Integer) o).intValue();
		}
		else {
			throw new Exception(ApplicationMessages.getString("Table.getIntDataObjectNotIntegerError"));
		}
	}
	/**
	 * Access method to a single piece of Long data in the Table. Data is retrieved from the
	 * row position of rowIndex and column position of colIndex. If the data at that location is
	 * wrong declared type then an exception will be thrown.
	 * @param rowIndex - The index of the row to get the Long data from. Rows are 0 indexed.
	 * @param colIndex - The index of the column to get the Long data from. Columns are 0 indexed.
	 */
	public long getLong(int rowIndex, int colIndex) throws Exception{

		if (_tableRows == null) {
			throw new Exception(ApplicationMessages.getString("Table.getLongTableRowsNullError"));
		}

		Object o;
		o = getTableData(rowIndex, colIndex);

		// Reads both INT32 and INT64 cells, since both are stored as Long.
		if (o instanceof Long) {
			return ((Long) o).longValue();
		}
		else {
			throw new Exception(ApplicationMessages.getString("Table.getLongDataObjectNotLongError"));
		}
	}
	/**
	 * Access method to a single piece of data in the Table. Data is retrieved from the
	 * row position of rowIndex and column position of colIndex.
	 * @param rowIndex - The index of the row to get the data from. Rows are 0 indexed.
	 * @param colIndex - The index of the column to get the data from. Columns are 0 indexed.
	 */
	public Object getTableData(int rowIndex, int colIndex) {
		if (_tableRows == null) return null;

		// rowIndex is not range-checked: a bad row throws ArrayIndexOutOfBoundsException, while a
		// bad column gives null.
		return _tableRows[rowIndex].getData(colIndex);
	}
//============================================ Secondary Methods ================================
	/**
	 * The class constructor.
	 * Parse the message to form the Table structure.
	 * The DbdMessage object passed in as a param has to be positioned at the start of the table.
	 */
	public Table (DbdMessage msg) throws Exception {

		// Order matters. The message is read in sequence, and each cell's width comes from its
		// column type, so the header must be parsed before the data.
		setTableHeader(msg);

		setTableData(msg);

	}
	/**
	 * Initializes the _tableColumns array with the name and data type of each column.
	 * This is necessary before the table data can be populated.
	 */
	private void setTableHeader(DbdMessage msg) throws Exception {
		// The count is unsigned 32-bit and held as a long, so the loop counter is long too. Zero
		// columns gives an empty array, not null.
		long nColumns = msg.pop_uint32();
		List<TableColumn> columns = new ArrayList<TableColumn>();

		for (long i = 0; i < nColumns; i++) {
			// Each column is a name followed by one type byte. An unknown type byte throws and
			// aborts the whole table.
			DbString name = new DbString(msg);
			Table.Type columnType = getType(msg.pop());
			columns.add(new TableColumn (name, columnType));
		}
		_tableColumns = columns.toArray(new TableColumn[columns.size()]);
		// Taken from the array length, so it always matches _tableColumns.
		_nColumns = _tableColumns.length;
	}
	/**
	 * Converts between data typeID values in a message & the corresponding Table.Type enumeration.
	 * Throws an exception if the value is not a valid type.
	 */
	private Table.Type getType(int macro) throws Exception {
		Table.Type result = null;

		switch(macro) {
			case iSTRING:
				result = Table.Type.STRING;
			break;

			case iINT8:
				result = Table.Type.INT8;
			break;

			case iINT16:
				result = Table.Type.INT16;
			break;

			case iINT32:
				result = Table.Type.INT32;
			break;

			case iINT64:
				result = Table.Type.INT64;
			break;

			default:
				// The message carries the offending code so the bad byte can be seen.
				throw new Exception(ApplicationMessages.getFormattedString("Table.invalidDataTypeError",  new Object[] {Integer.valueOf(macro)}) );
		}

		return result;
	}
	/**
	 * Populates the _tableRows array. This must be called after the column headers
	 * are initialized.
	 */
	private void setTableData(DbdMessage msg) throws Exception {

		// Enforces the header-before-data order described above.
		if (_tableColumns == null) {
			throw new Exception(ApplicationMessages.getString("Table.getTableDataNullColumnsError"));
		}

		// The row count follows directly after the last column header. Zero rows gives an empty
		// array, not null.
		long nRows = msg.pop_uint32();
		List<TableRow> rows = new ArrayList<TableRow>();

		for (long i = 0; i < nRows; i++) {
			// Cells are laid out row by row: every column of row 0, then every column of row 1,
			// and so on.
			TableRow row = new TableRow (_nColumns);

			for (int colIndex = 0; colIndex < _nColumns; colIndex++) {
				// Widths differ by type, so one wrong column type misaligns every field read after
				// it.
				Object o = getData(msg, _tableColumns[colIndex].getType());
				row.setData(o, colIndex);
			}
			rows.add(row);
		}
		_tableRows = rows.toArray(new TableRow[rows.size()]);
		_nRows = _tableRows.length;
	}
	/**
	 * Gets a piece of data (String, long, int, byte etc) from msg in format indicated by tableType.
	 * Throws an exception if tableType is not valid.
	 */
	private Object getData(DbdMessage msg, Table.Type tableType) throws Exception {

		Object result;

		if (tableType.equals(Table.Type.STRING)) {
			result = new DbString(msg);
			return result;
		}

		else if (tableType.equals(Table.Type.INT8)) {
			// The boxed classes chosen here (INT8 to Byte, INT16 to Integer, INT32 and INT64 to
			// Long) are what the typed getters test for.
			result = new Byte(msg.pop());
			return result;
		}

		else if (tableType.equals(Table.Type.INT16)) {
			result = new Integer(msg.pop_uint16());
			return result;
		}

		else if (tableType.equals(Table.Type.INT32)) {
			result = new Long(msg.pop_uint32());
			return result;
		}

		else if (tableType.equals(Table.Type.INT64)) {
			result = new Long(msg.pop_uint64());
			return result;
		}

		else {
			throw new Exception(ApplicationMessages.getFormattedString("Table.getDataInvalidDataTypeError", new Object[] {tableType}) );
		}
	}
} // end of Table
