package com.milerel.external.kclientv60;

/**
 * Contract for running SQL and walking the result set one record at a time; errors are reported
 * through return values and GetLastErrorMessage rather than exceptions.
 */
public interface KDBAccessorI {
	
	
	
	/**
	 * Execute a SQL query
	 * 
	 * @param sqlQuery
	 */
	public boolean Execute(String sqlQuery);
	
	
	/**
	 * Connects to the database, if not already connected
	 */
	public boolean ReConnect();
	
	
	/**
	 * Disconnects from the database, and frees up resources
	 */
	public void FreeConnection();
	
	
	/**
	 * Get the most recent error message
	 */
	public String GetLastErrorMessage();

	
	/**
	 * Get the number of columns in the current dataset
	 */
	public int GetColumnCount();
	
	
	/**
	 * 
	 * Move to the first record in the result set
	 */
	public boolean MoveFirst();
	
	
	/**
	 * 
	 * Go to the next record in the result set
	 */
	public boolean MoveNext();
	
	
	
	/**
	 * Return true if we are at the end of the result set and there are no more
	 * records
	 */
	public boolean IsEOF();
	

	
	/**
	 * Get the value of the field in the result set at the 0-based position
	 * 
	 * @param index 0-based field number
	 * @return String value of the field
	 */
	public String GetFieldValueString(int index);
	
	
	
	/**
	 * 
	 * Get the number of records in the result set
	 */
	public int GetRecordCount();
	
}
